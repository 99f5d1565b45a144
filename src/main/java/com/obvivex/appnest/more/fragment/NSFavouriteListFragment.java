package com.obvivex.appnest.more.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvivex.appnest.base.common.NSApiCallback;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.adapter.NSFavouriteListAdapter;
import com.obvivex.appnest.more.data.NSFavouriteRepositoryHelper;
import com.obvivex.appnest.more.info.NSFileDetailBundleInfo;
import com.obvivex.appnest.more.net.bean.NSCollectionListRspInfo;
import com.obvivex.appnest.photoalbumtrans.NSImageTrans;
import com.obvivex.appnest.photoalbumtrans.NSScaleType;
import com.obvivex.appnest.videorecord.activity.NSRealTimeVideoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * My favourites (/more/appnest/more/favourite_list/fragment): every favourite, newest first, with
 * the search bar on top (opens the favourites search). Pictures, videos and files open as on the
 * search page.
 */
public class NSFavouriteListFragment extends NSBaseBackFragment {

    private NSFavouriteListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_fragment_favourite_list, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(R.string.ns_more_favourite_title);
        RecyclerView list = view.findViewById(R.id.favourite_list);
        adapter = new NSFavouriteListAdapter(mActivity, false);
        adapter.setOnItemClickListener(listener);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        list.setAdapter(adapter);
        load();
        return attachToSwipeBack(view);
    }

    private void load() {
        NSFavouriteRepositoryHelper.newInstance().getFavouriteList("", 0, new NSApiCallback<NSCollectionListRspInfo>() {
            @Override
            public void onSuccess(NSCollectionListRspInfo result) {
                if (adapter != null) {
                    adapter.setData(result.getCollections());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                NSToast.show(errorMsg == null ? "" : errorMsg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.removeObserver();
        }
    }

    private final NSFavouriteListAdapter.OnItemClickListener listener = new NSFavouriteListAdapter.OnItemClickListener() {
        @Override
        public void searchBarClicked() {
            NSRouter.navigateToFragment("/more/appnest/more/favourite_search/fragment", null);
        }

        @Override
        public void itemTouched() {
            hideSoftInput();
        }

        @Override
        public void imageViewClicked(final String fileId, final ImageView imageView) {
            List<String> list = new ArrayList<>();
            list.add(NSConstants.getPhotoUrlByFileId(fileId));
            NSImageTrans.with(mActivity).setImageList(list).setScaleType(NSScaleType.CENTER_CROP).setNowIndex(0).show();
        }

        @Override
        public void videoLayoutClicked(String fileId, String snapFileId) {
            Intent intent = new Intent(mActivity, NSRealTimeVideoActivity.class);
            intent.putExtra("video", fileId);
            intent.putExtra("snapshot", snapFileId);
            intent.putExtra("fromtype", 2);
            startActivity(intent);
        }

        @Override
        public void voiceViewClicked(String saveFileFullPath, ImageView imageView) {
            searchBarClicked();
        }

        @Override
        public void articleViewClicked(String url) {
            searchBarClicked();
        }

        @Override
        public void contactCardClicked(String contactName, String contactId) {
            searchBarClicked();
        }

        @Override
        public void textViewClicked(CharSequence charSequence) {
            searchBarClicked();
        }

        @Override
        public void locationViewClicked(double longitude, double latitude, String poiName, String address) {
            searchBarClicked();
        }

        @Override
        public void fileViewClicked(String cacheFileCode, String cacheFileName, int cacheFileEncrypted) {
            NSRouter.navigateToFragment("/more/appnest/more/file_detail/fragment",
                    new NSFileDetailBundleInfo(cacheFileCode, cacheFileName, cacheFileEncrypted == 1));
        }

        @Override
        public void shareViewClicked(String link) {
            searchBarClicked();
        }

        @Override
        public void deleteActionClicked(String collectionId) {
            adapter.deleteData(collectionId, new NSFavouriteListAdapter.OnNoDataListener() {
                @Override
                public void onNoData() {
                    adapter.setData(null);
                }
            });
        }
    };
}
