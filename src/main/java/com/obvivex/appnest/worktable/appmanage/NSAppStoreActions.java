/*
 * Works out and carries out the store action for one application. stateOf checks the state in a
 * fixed order: a running or paused download first, then whether the app is installed locally, then
 * whether the store version is newer. act runs stateOf again, then either opens the app, pauses or
 * resumes the download, adds the record of an online app, or starts a download through
 * NSDownloadManager. The adapter uses stateOf for the button text, so the text and the action
 * follow the same rules.
 */
package com.obvivex.appnest.worktable.appmanage;

import android.app.Activity;

import com.obvivex.appnest.base.appmanager.NSApplication;
import com.obvivex.appnest.base.appmanager.NSApplicationTools;
import com.obvivex.appnest.base.download.NSDownloadItemInfo;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.event.NSOpenAppEvent;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.worktable.entity.NotifyAppChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * What the app store pages offer for one application, and doing it: open an installed, up-to-date
 * app; add an online (web) app to the local apps; download (install or update) any other app, or
 * pause / resume its running download. Installation after the download is the app manager's.
 */
public class NSAppStoreActions {
    public static final int STATE_INSTALL = 0;
    public static final int STATE_UPDATE = 1;
    public static final int STATE_OPEN = 2;
    public static final int STATE_DOWNLOADING = 3;
    public static final int STATE_PAUSED = 4;

    private NSAppStoreActions() {
    }

    /**
     * A download task outranks install status: an installed app with a paused update reports
     * STATE_PAUSED, not STATE_OPEN.
     */
    public static int stateOf(NSApplicationInfo info) {
        NSDownloadTask task = NSDownloadManager.getInstance().getTaskByAppid(info.appid);
        if (task != null && task.downloadState == NSDownloadTask.NSDownloadState.DOWNLOADING) {
            return STATE_DOWNLOADING;
        }
        if (task != null && task.downloadState == NSDownloadTask.NSDownloadState.PAUSE) {
            return STATE_PAUSED;
        }
        NSAppManager manager = NSAppManager.getInstance();
        if (!manager.isLocal(info.appid)) {
            return STATE_INSTALL;
        }
        NSApplication local = manager.getLocalAppById(info.appid);
        // Any missing version counts as up to date. Example: local "1.0" and store "1.2" give a
        // positive versionCompare and STATE_UPDATE; equal versions give STATE_OPEN.
        if (local != null && local.appversion != null && info.appversion != null
                && NSUtils.versionCompare(info.appversion, local.appversion) > 0) {
            return STATE_UPDATE;
        }
        return STATE_OPEN;
    }

    public static void act(Activity activity, NSApplicationInfo info) {
        int state = stateOf(info);
        NSDownloadTask task = NSDownloadManager.getInstance().getTaskByAppid(info.appid);
        switch (state) {
            case STATE_OPEN:
                NSOpenAppEvent event = new NSOpenAppEvent();
                event.appid = info.appid;
                event.appname = info.appname;
                event.apptype = info.apptype;
                NSAppManager.getInstance().openApp(activity, event);
                return;
            case STATE_DOWNLOADING:
                // The task is non-null here, because stateOf returned DOWNLOADING only after
                // finding it.
                task.pause();
                return;
            case STATE_PAUSED:
                task.start();
                return;
            // STATE_INSTALL and STATE_UPDATE continue below.
            default:
                break;
        }
        // Type 3 takes this path for an install and also for an update. The NotifyAppChangeEvent
        // lets the store lists and other subscribers redraw.
        if (info.apptype == 3) {
            // an online app only needs its local record
            NSApplicationTools.getInstance().insert(info.toLocalApplication(), true);
            NSAppManager.getInstance().refreshLocalApps();
            NotifyAppChangeEvent changeEvent = new NotifyAppChangeEvent(NotifyAppChangeEvent.TYPE_ADD);
            changeEvent.appid = info.appid;
            EventBus.getDefault().post(changeEvent);
            return;
        }
        // Downloads to the app directory; the app's id, name, type and version go with the
        // download item so the app manager can match and install it.
        NSDownloadItemInfo itemInfo = new NSDownloadItemInfo(info.downloadurl, NSUserFileAccessor.APP_PATH);
        itemInfo.appid = info.appid;
        itemInfo.appname = info.appname;
        itemInfo.apptype = info.apptype;
        itemInfo.appversion = info.appversion;
        // The app record goes with the download only when the app manager has the app in neither
        // its application list nor its desk apps.
        if (NSAppManager.getInstance().getApplicationInfoById(info.appid) == null
                && NSAppManager.getInstance().getDeskAppById(info.appid) == null) {
            // not in a list the app manager watches: it installs from the item
            itemInfo.nsApplication = info.toLocalApplication();
        }
        // The second argument marks the download as an update of an installed app.
        NSDownloadManager.getInstance().downloadApp(itemInfo, state == STATE_UPDATE);
    }
}
