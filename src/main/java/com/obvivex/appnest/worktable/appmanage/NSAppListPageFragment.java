/*
 * Base page for the app store lists. onCreateView builds the list and adapter before calling the
 * subclass's initPage, so initPage can already call showApps. It then registers for download
 * updates and app-change events. onDestroyView removes both registrations, so they last only as
 * long as the view. Any download update, row action or app change redraws the whole list. The
 * adapter works out each row's button state again when it redraws.
 */
package com.obvivex.appnest.worktable.appmanage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.download.DownloadObserver;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.worktable.R;
import com.obvivex.appnest.worktable.entity.NotifyAppChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Common page of the app store lists (store, category, search): title bar, a list of store
 * entries with their action buttons, an empty text. A row opens the app detail; the list follows
 * downloads and installs.
 */
public abstract class NSAppListPageFragment extends NSBaseBackFragment implements NSAppStoreAdapter.Listener {

    protected NSTitleBar titleBar;
    protected RecyclerView recyclerView;
    protected TextView emptyView;
    protected View searchLayout;
    protected NSAppStoreAdapter adapter;

    /**
     * Redraws every row on each download update of any task, which keeps the progress text in the
     * buttons current.
     */
    private final DownloadObserver downloadObserver = new DownloadObserver() {
        @Override
        public void update(NSDownloadTask task) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_worktable_appstore_fragment, container, false);
        titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        recyclerView = view.findViewById(R.id.ns_worktable_appstore_list);
        emptyView = view.findViewById(R.id.ns_worktable_appstore_empty);
        searchLayout = view.findViewById(R.id.ns_worktable_appstore_search_layout);
        adapter = new NSAppStoreAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        initPage(view);
        // Registration happens after the adapter exists, so an update arriving at once finds a
        // non-null adapter.
        NSDownloadManager.getInstance().addObserver(downloadObserver);
        EventBus.getDefault().register(this);
        return view;
    }

    /** Title, extra views and the first data of the page. */
    protected abstract void initPage(View view);

    protected void showApps(List<NSApplicationInfo> apps) {
        // setData treats a null list as empty, so the empty text also shows for null.
        adapter.setData(apps);
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(NSApplicationInfo info) {
        NSRouter.navigateToFragment("/worktable/appnest/worktable/appdetail/fragment", new NSAppDetailBundle(info));
    }

    @Override
    public void onActionClick(NSApplicationInfo info) {
        // NSAppStoreActions picks open, pause, resume, add or download from the app's current
        // state. The redraw right after it shows the new state, for example a paused download.
        NSAppStoreActions.act(mActivity, info);
        adapter.notifyDataSetChanged();
    }

    /**
     * Delivered on the main thread, because it touches the adapter; events come, for example, from
     * NSAppStoreActions after an online app is added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppChanged(NotifyAppChangeEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Balances the registrations made in onCreateView, so a recreated view does not register
     * twice.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NSDownloadManager.getInstance().removeObserver(downloadObserver);
        EventBus.getDefault().unregister(this);
    }
}
