/*
 * Takes the NSApplicationInfo from the window bundle. Without one, only the action button is
 * hidden and nothing is requested. Otherwise the list entry's name and version show at once, then
 * getAppDetail is requested and its reply overwrites name, version line and summary. The button
 * text comes from NSAppStoreAdapter.actionText and is recomputed at start, after each click and on
 * each update from the download manager. The observer is added in onCreateView and removed in
 * onDestroyView.
 */
package com.obvivex.appnest.worktable.appmanage;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvivex.appnest.base.download.DownloadObserver;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.worktable.R;
import com.obvivex.appnest.worktable.net.NSGetAppDetailReqEvent;
import com.obvivex.appnest.worktable.net.NSGetAppDetailReqInfo;
import com.obvivex.appnest.worktable.net.NSGetAppDetailRsp;
import com.obvivex.appnest.worktable.net.NSGetAppDetailRspInfo;

/**
 * App detail (window data NSAppDetailBundle): name, version, category, size and the summary from
 * getAppDetail, with the store action button (install, update, open, progress).
 */
public class NSWorktableAppDetailFragment extends NSBaseBackFragment {

    /**
     * The entry shown. loadDetail may replace its downloadurl, and clicks pass this same object to
     * NSAppStoreActions.act.
     */
    private NSApplicationInfo info;
    private TextView nameView;
    private TextView versionView;
    private TextView summaryView;
    private Button actionButton;

    /**
     * Refreshes the button for every task update it receives, whatever app the task belongs to.
     */
    private final DownloadObserver downloadObserver = new DownloadObserver() {
        @Override
        public void update(NSDownloadTask task) {
            refreshAction();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_worktable_appdetail_fragment, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(R.string.ns_worktable_appdetail_title);
        nameView = view.findViewById(R.id.ns_worktable_appdetail_name);
        versionView = view.findViewById(R.id.ns_worktable_appdetail_version);
        summaryView = view.findViewById(R.id.ns_worktable_appdetail_summary);
        actionButton = view.findViewById(R.id.ns_worktable_appdetail_action);
        // A bundle of any other type leaves info null.
        if (mNSBaseBundleInfo instanceof NSAppDetailBundle) {
            info = ((NSAppDetailBundle) mNSBaseBundleInfo).applicationInfo;
        }
        // Returns before the click listener, the observer and the detail request are set up.
        if (info == null) {
            actionButton.setVisibility(View.GONE);
            return view;
        }
        nameView.setText(info.appname);
        versionView.setText(info.appversion);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NSAppStoreActions.act(mActivity, info);
                // Refreshes at once so the button shows the state act left behind without waiting
                // for a download update.
                refreshAction();
            }
        });
        refreshAction();
        // Added only after the views and info are set, so refreshAction never runs on missing
        // fields from here.
        NSDownloadManager.getInstance().addObserver(downloadObserver);
        loadDetail();
        return view;
    }

    private void loadDetail() {
        NSGetAppDetailReqInfo reqInfo = new NSGetAppDetailReqInfo();
        reqInfo.appid = info.appid;
        // The request carries the id, version and type of the list entry, not values from an
        // earlier reply.
        reqInfo.appversion = info.appversion;
        reqInfo.apptype = info.apptype;
        NSHttpHandler.getInstance().request(new NSGetAppDetailReqEvent(reqInfo), new NSGetAppDetailRsp(), mActivity)
                .compose(this.<NSGetAppDetailRsp>bindToDestroy())
                .subscribe(new NSObserver<NSGetAppDetailRsp>() {
                    @Override
                    public void onNext(NSGetAppDetailRsp rsp) {
                        NSGetAppDetailRspInfo detail = rsp.nsGetAppDetailRspInfo;
                        nameView.setText(detail.appname);
                        // Version line: version "2.1", category "Office" and filesize 0 give "2.1
                        // Office". A positive size adds two spaces and the size formatted for the
                        // device's locale.
                        StringBuilder version = new StringBuilder();
                        // A null version becomes empty text, so "null" is never shown.
                        version.append(detail.appversion == null ? "" : detail.appversion);
                        if (NSStringUtils.isNotEmpty(detail.appcategoryname)) {
                            version.append("  ").append(detail.appcategoryname);
                        }
                        if (detail.filesize > 0) {
                            version.append("  ").append(Formatter.formatFileSize(getContext(), detail.filesize));
                        }
                        versionView.setText(version.toString());
                        summaryView.setText(detail.summary == null ? "" : detail.summary);
                        // Only a non-empty address replaces the entry's own. It changes the info
                        // object in place, so later clicks download from the reply's address.
                        if (NSStringUtils.isNotEmpty(detail.downloadurl)) {
                            info.downloadurl = detail.downloadurl;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        NSToast.show(e.getMessage());
                    }
                });
    }

    private void refreshAction() {
        // Both checks are needed: the button is null before onCreateView, and info is null when
        // the bundle held no entry.
        if (actionButton != null && info != null) {
            actionButton.setText(NSAppStoreAdapter.actionText(actionButton, info));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops download updates from reaching a button whose view is gone.
        NSDownloadManager.getInstance().removeObserver(downloadObserver);
    }
}
