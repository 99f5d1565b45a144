package com.obvivex.appnest.more.contract;

import com.obvivex.appnest.base.common.NSBasePresenter;
import com.obvivex.appnest.base.common.NSBaseView;
import com.obvivex.appnest.more.net.bean.NSCollectionInfo;

import java.util.List;

/**
 * Favourites search: the view shows a first page or appends a further one (with the timestamp
 * of the next page); the presenter loads by keyword and page timestamp.
 */
public interface NSFavouriteSearchContract {

    interface View extends NSBaseView<Presenter> {
        /**
         * queryTimestamp is the value to pass as timestamp when asking for the following page.
         */
        void showFavouriteList(List<NSCollectionInfo> favouriteInfoList, long queryTimestamp);

        void appendFavouriteList(List<NSCollectionInfo> favouriteInfoList, long queryTimestamp);
    }

    interface Presenter extends NSBasePresenter {
        /**
         * A timestamp of 0 asks for the newest page, as in NSFavouriteRepositoryHelper.
         */
        void getFavouriteList(String keyword, long timestamp, boolean refresh, boolean loadMore);
    }
}
