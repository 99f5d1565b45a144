/*
 * Favourites list page. The view holds a RecyclerView filled by one repository call made while the
 * view is built. It extends the favourites search fragment to reuse that class's
 * onItemClickListener, so tapping an item here opens it the same way as from search results. Every
 * adapter event is forwarded to that inherited listener except delete, which is handled here
 * against the adapter. The adapter's observer is released when the view is destroyed.
 */
package com.obvivex.appnest.more.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvivex.appnest.base.common.NSApiCallback;
import com.obvivex.appnest.base.view.NSSearchEditText;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.adapter.NSFavouriteListAdapter;
import com.obvivex.appnest.more.data.NSFavouriteRepositoryHelper;
import com.obvivex.appnest.more.net.bean.NSCollectionListRspInfo;

/**
 * My favourites (/more/appnest/more/favourite_list/fragment): every favourite, newest first, with
 * the search bar on top (opens the favourites search). A tap on a favourite opens it through the
 * search page's handlers; a swipe deletes it.
 */
public class NSFavouriteListFragment extends NSFavouriteSearchFragment {

    /**
     * Created in onCreateView; the delete callback and onSuccess both work on this instance.
     */
    private NSFavouriteListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_fragment_favourite_list, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(R.string.ns_more_favourite_title);
        // The search page focuses its keyword box when shown again; this page has none on screen.
        mSearchView = new NSSearchEditText(mActivity);
        RecyclerView list = view.findViewById(R.id.favourite_list);
        adapter = new NSFavouriteListAdapter(mActivity, false);
        adapter.setOnItemClickListener(listener);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        list.setAdapter(adapter);
        // Loaded once per view creation; nothing here reloads the list while the page stays open.
        load();
        return attachToSwipeBack(view);
    }

    private void load() {
        NSFavouriteRepositoryHelper.newInstance().getFavouriteList("", 0, new NSApiCallback<NSCollectionListRspInfo>() {
            @Override
            public void onSuccess(NSCollectionListRspInfo result) {
                if (adapter != null) {
                    // The whole adapter content is replaced by the fetched collection list.
                    adapter.setData(result.getCollections());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A null error text gives an empty toast.
                NSToast.show(errorMsg == null ? "" : errorMsg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // The adapter's observer is removed with the view, while the field still references
            // the adapter.
            adapter.removeObserver();
        }
    }

    /**
     * Each callback passes straight through to onItemClickListener, inherited from the search
     * fragment, so opening items behaves the same on both pages. Only deleteActionClicked works on
     * this page's own adapter.
     */
    private final NSFavouriteListAdapter.OnItemClickListener listener = new NSFavouriteListAdapter.OnItemClickListener() {
        @Override
        public void searchBarClicked() {
            onItemClickListener.searchBarClicked();
        }

        @Override
        public void itemTouched() {
            onItemClickListener.itemTouched();
        }

        @Override
        public void imageViewClicked(String fileId, ImageView imageView) {
            onItemClickListener.imageViewClicked(fileId, imageView);
        }

        @Override
        public void videoLayoutClicked(String fileId, String snapFileId) {
            onItemClickListener.videoLayoutClicked(fileId, snapFileId);
        }

        @Override
        public void voiceViewClicked(String saveFileFullPath, ImageView imageView) {
            onItemClickListener.voiceViewClicked(saveFileFullPath, imageView);
        }

        @Override
        public void articleViewClicked(String url) {
            onItemClickListener.articleViewClicked(url);
        }

        @Override
        public void contactCardClicked(String contactName, String contactId) {
            onItemClickListener.contactCardClicked(contactName, contactId);
        }

        @Override
        public void textViewClicked(CharSequence charSequence) {
            onItemClickListener.textViewClicked(charSequence);
        }

        @Override
        public void locationViewClicked(double longitude, double latitude, String poiName, String address) {
            onItemClickListener.locationViewClicked(longitude, latitude, poiName, address);
        }

        @Override
        public void fileViewClicked(String cacheFileCode, String cacheFileName, int cacheFileEncrypted) {
            onItemClickListener.fileViewClicked(cacheFileCode, cacheFileName, cacheFileEncrypted);
        }

        @Override
        public void shareViewClicked(String link) {
            onItemClickListener.shareViewClicked(link);
        }

        @Override
        public void deleteActionClicked(String collectionId) {
            // The item is removed from the adapter by its collection id. When none remain, the
            // callback resets the adapter's data to null.
            adapter.deleteData(collectionId, new NSFavouriteListAdapter.OnNoDataListener() {
                @Override
                public void onNoData() {
                    adapter.setData(null);
                }
            });
        }
    };
}
