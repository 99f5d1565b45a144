/*
 * Builds the download list once, when the page is set up. Candidates are the app manager's store
 * entries plus every desk app that has no store entry with its appid, copied into a store entry by
 * storeEntry. Each candidate is kept only if the download manager holds a task for its appid in
 * the DOWNLOADING or PAUSE state, and the kept entries go to showApps in candidate order, store
 * entries first.
 */
package com.obvivex.appnest.worktable.appmanage;

import android.view.View;

import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.worktable.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Download manager: the store and desk applications with a running or paused download of this
 * session; the button pauses or resumes it. Finished downloads leave the list when it is next
 * shown.
 */
public class NSDownloadManagerFragment extends NSAppListPageFragment {

    @Override
    protected void initPage(View view) {
        titleBar.title.setText(R.string.ns_worktable_download_manager);
        List<NSApplicationInfo> downloads = new ArrayList<>();
        // A copy, so the desk entries added below do not go into the list the app manager
        // returned.
        List<NSApplicationInfo> candidates = new ArrayList<>(NSAppManager.getInstance().getApplicationInfoList());
        for (NSDeskCategory category : NSAppManager.getInstance().getNsDeskCategoryList()) {
            // A null category or a category without an app list is skipped instead of failing the
            // page.
            if (category == null || category.deskapps == null) {
                continue;
            }
            for (NSDeskApp deskApp : category.deskapps) {
                // A desk app that already has a store entry with the same appid is left out, so it
                // is not a candidate twice.
                if (NSAppManager.getInstance().getApplicationInfoById(deskApp.appid) == null) {
                    candidates.add(storeEntry(deskApp));
                }
            }
        }
        for (NSApplicationInfo info : candidates) {
            NSDownloadTask task = NSDownloadManager.getInstance().getTaskByAppid(info.appid);
            // No task, or a task in any other state, leaves the entry out of the list.
            if (task != null && (task.downloadState == NSDownloadTask.NSDownloadState.DOWNLOADING
                    || task.downloadState == NSDownloadTask.NSDownloadState.PAUSE)) {
                downloads.add(info);
            }
        }
        showApps(downloads);
    }

    private static NSApplicationInfo storeEntry(NSDeskApp deskApp) {
        NSApplicationInfo info = new NSApplicationInfo();
        info.appid = deskApp.appid;
        info.appname = deskApp.appname;
        info.appversion = deskApp.appversion;
        info.downloadurl = deskApp.downloadurl;
        info.appcategoryid = deskApp.appcategoryid;
        info.appcategoryname = deskApp.appcategoryname;
        info.apptype = deskApp.apptype;
        info.updateflag = deskApp.updateflag;
        info.installedtosandbox = deskApp.installedtosandbox;
        info.filesize = deskApp.filesize;
        return info;
    }
}
