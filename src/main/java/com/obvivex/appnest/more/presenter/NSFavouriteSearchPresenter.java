/*
 * Connects the favourites search view to the repository. Each request passes the keyword and
 * paging timestamp straight through, and the two flags decide whether the returned page replaces
 * the shown list or is added to it. The repository's timestamp is handed to the view along with
 * the list for the next call.
 */
package com.obvivex.appnest.more.presenter;

import com.obvivex.appnest.base.common.NSApiCallback;
import com.obvivex.appnest.more.contract.NSFavouriteSearchContract;
import com.obvivex.appnest.more.data.NSFavouriteRepositoryHelper;
import com.obvivex.appnest.more.net.bean.NSCollectionListRspInfo;

/**
 * Loads favourites for the search page: a refresh replaces the list, a load-more appends the next
 * page; failures go to the view's error message.
 */
public class NSFavouriteSearchPresenter implements NSFavouriteSearchContract.Presenter {

    private final NSFavouriteRepositoryHelper repository;
    private final NSFavouriteSearchContract.View view;

    public NSFavouriteSearchPresenter(NSFavouriteRepositoryHelper repository, NSFavouriteSearchContract.View view) {
        this.repository = repository;
        this.view = view;
        // The presenter registers itself with the view in the constructor, so the view can call it
        // once it is built.
        view.setPresenter(this);
    }

    @Override
    public void getFavouriteList(String keyword, long timestamp, final boolean refresh, final boolean loadMore) {
        repository.getFavouriteList(keyword, timestamp, new NSApiCallback<NSCollectionListRspInfo>() {
            @Override
            public void onSuccess(NSCollectionListRspInfo result) {
                // A page is appended only when loadMore is true and refresh is false. If both are
                // true, refresh wins and the list is replaced.
                if (loadMore && !refresh) {
                    view.appendFavouriteList(result.getCollections(), result.getTimestamp());
                } else {
                    view.showFavouriteList(result.getCollections(), result.getTimestamp());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A null error is shown as an empty message.
                view.showErrorMessage(errorMsg == null ? "" : errorMsg);
            }
        });
    }
}
