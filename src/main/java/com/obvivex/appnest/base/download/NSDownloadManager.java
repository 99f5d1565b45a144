package com.obvivex.appnest.base.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.db.dao.NSDBDownloadManagerTools;
import com.obvivex.appnest.base.db.dao.bean.NSDownloadItemInfoDao;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.util.NSStringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Downloads files and app packages from the CAS server ({base}/cas/downloadfile?fileid=), keeps
 * the tasks of this session, stores every item in the download table and tells the observers of
 * each change on the main thread.
 * <p>
 * A file task is found by file id and folder (also from the table after a restart); an app task
 * by appid, and it leaves the manager once it is complete (the package is then installed by its
 * observer).
 */
public class NSDownloadManager {

    private static final String TAG = NSDownloadManager.class.getSimpleName();

    private static NSDownloadManager instance = null;

    /**
     * With the unbounded queue below, ThreadPoolExecutor never grows past these 3 core threads;
     * further downloads wait in the queue.
     */
    private final int CORE_POOL_SIZE = 3;
    private final int MAX_POOL_SIZE = 5;
    /**
     * Seconds; it applies only to threads above the core size.
     */
    private final long KEEP_ALIVE_TIME = 10;

    private final ThreadPoolExecutor executorPool;

    /** copy-on-write: observers remove themselves from inside update() */
    private final List<DownloadObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * Guarded by synchronizing on the list itself; every access in this class does so.
     */
    private final List<NSDownloadTask> taskList = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NSDownloadManager() {
        // With AbortPolicy a rejection throws; execute() catches it and returns false to start().
        executorPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
    }

    public static synchronized NSDownloadManager getInstance() {
        if (instance == null) {
            instance = new NSDownloadManager();
        }
        return instance;
    }

    /**
     * File download address without the file id: https://ip:port/cas/downloadfile?fileid=
     */
    public static String getDownloadBaseUrl() {
        return NSSDKApplication.getDomainBaseUrl(NSConstants.getBaseUrl()) + NSConstants.GETPHOTO_FILEID_URL;
    }

    /**
     * Where the package of an android app (appid = package name) is saved.
     */
    public static String getApkPathByPackageName(String packageName) {
        // APP_PATH is used as a plain prefix, so it must end with a separator. For example,
        // com.a.b gives APP_PATH + "com.a.b.apk".
        return NSUserFileAccessor.APP_PATH + packageName + ".apk";
    }

    // ---------------------------------------------------------------- observers

    public void addObserver(DownloadObserver observer) {
        // Duplicates are skipped so one observer is not told twice of the same change.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(DownloadObserver observer) {
        observers.remove(observer);
    }

    /**
     * Tells the observers of the task's state as it is now. Observers read the task when the
     * notice runs: a notice whose state has changed by then is left out, the change posted its own.
     */
    void notifyObservers(final NSDownloadTask task) {
        // Progress notices keep the DOWNLOADING state and so are all delivered. A notice posted
        // before a pause is dropped because the state no longer matches. Completion goes through
        // onTaskComplete, which posts without this check.
        final NSDownloadTask.NSDownloadState state = task.downloadState;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (task.downloadState != state) {
                    return;
                }
                for (DownloadObserver observer : observers) {
                    observer.update(task);
                }
            }
        });
    }

    // ---------------------------------------------------------------- downloads

    /**
     * Downloads fileId into saveUrl + fileName and returns its task. An existing task is reused:
     * a complete one whose file is still there is returned as it is, a paused or failed one is
     * started again.
     */
    public NSDownloadTask downloadFile(String fileId, String fileName, String saveUrl) {
        return downloadFile(fileId, fileName, saveUrl, 0);
    }

    /**
     * As downloadFile(fileId, fileName, saveUrl); type is the document type of the file
     * (NSDocConstants.DOCUMENT_TYPE_*), kept with the item.
     */
    public NSDownloadTask downloadFile(String fileId, String fileName, String saveUrl, int type) {
        // Looks in the session first and then in the table, so a file finished before a restart is
        // not fetched again.
        NSDownloadTask task = getTaskByFileId(fileId, saveUrl);
        if (task == null) {
            NSDownloadItemInfo itemInfo = new NSDownloadItemInfo(fileId, saveUrl);
            itemInfo.fileName = fileName;
            itemInfo.saveFileFullPath = saveUrl + fileName;
            itemInfo.type = type;
            // A new task starts in STOP so that start() will queue it; start() refuses DOWNLOADING
            // and COMPLETE.
            task = new NSDownloadTask(itemInfo, NSDownloadTask.NSDownloadState.STOP);
        } else if (task.downloadState == NSDownloadTask.NSDownloadState.COMPLETE) {
            if (isFileComplete(task.nsDownloadItemInfo)) {
                return task;
            }
            // the file went away: download it again
            task.downloadState = NSDownloadTask.NSDownloadState.STOP;
        }
        // A DOWNLOADING task makes start() return false, so the running task comes back unchanged.
        // PAUSE, ERROR and STOP tasks are queued again.
        task.start();
        return task;
    }

    /**
     * Downloads the app's own update package fileId into saveUrl + fileName.
     */
    public NSDownloadTask downloadAppNestApk(String fileId, String fileName, String saveUrl) {
        return downloadFile(fileId, fileName, saveUrl);
    }

    /**
     * Downloads an app package (itemInfo from new NSDownloadItemInfo(downloadurl, APP_PATH) with
     * appid set) to getApkPathByPackageName(appid). A download of the app already running is
     * left alone, a paused one resumes; with restart a paused or failed download starts from
     * the beginning.
     */
    public void downloadApp(NSDownloadItemInfo itemInfo, boolean restart) {
        if (itemInfo == null) {
            return;
        }
        // An app item is keyed by appid, and its file name is the apk name, e.g. "com.a.b.apk".
        if (NSStringUtils.areNotEmpty(itemInfo.appid)) {
            itemInfo.id = itemInfo.appid;
            itemInfo.saveFileFullPath = getApkPathByPackageName(itemInfo.appid);
            itemInfo.fileName = new File(itemInfo.saveFileFullPath).getName();
        } else {
            // Without an appid the item is handled as a file named by its fileId; id keeps
            // whatever value it was built with.
            itemInfo.fileName = itemInfo.fileId;
            itemInfo.saveFileFullPath = itemInfo.saveUrl + itemInfo.fileId;
        }

        NSDownloadTask task = findTask(itemInfo.id);
        // A running download is left as it is even when the caller's item differs.
        if (task != null && task.downloadState == NSDownloadTask.NSDownloadState.DOWNLOADING) {
            return;
        }
        // A new task always replaces the old one, so the caller's item is the one that gets
        // stored.
        NSDownloadTask newTask = new NSDownloadTask(itemInfo, NSDownloadTask.NSDownloadState.STOP);
        if (task != null) {
            // The old task leaves the list before the new one is added, so the list holds one task
            // per id.
            removeCompleteTask(task);
        }
        // Only a paused task keeps its sizes, and these are for observers only: download() resumes
        // from the length of the part file. Restart, ERROR, STOP and COMPLETE all discard the
        // part.
        if (!restart && task != null && task.downloadState == NSDownloadTask.NSDownloadState.PAUSE) {
            // resume from the bytes on disk with the caller's (newer) item
            itemInfo.totalSize = task.nsDownloadItemInfo.totalSize;
            itemInfo.downloadedSize = task.nsDownloadItemInfo.downloadedSize;
        } else {
            // a part left from another download of this app may be of another version
            newTask.deleteTmpFile();
        }
        // newTask is in STOP, so start() always queues it.
        newTask.start();
    }

    /**
     * The task of this session for an app, or null.
     */
    public NSDownloadTask getTaskByAppid(String appid) {
        // An empty appid returns null, so file tasks (whose appid is null) are never matched.
        if (NSStringUtils.isEmpty(appid)) {
            return null;
        }
        // Searches only this session's tasks, never the table, and returns the first match.
        synchronized (taskList) {
            for (NSDownloadTask task : taskList) {
                if (appid.equals(task.nsDownloadItemInfo.appid)) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * The task for fileId in folder saveUrl: from this session, else rebuilt from the download
     * table (COMPLETE when the file is there in full, PAUSE when part of it is). A stored item
     * whose file is gone is forgotten and null returned.
     */
    public NSDownloadTask getTaskByFileId(String fileId, String saveUrl) {
        String id = NSDownloadItemInfo.buildId(fileId, saveUrl);
        NSDownloadTask task = findTask(id);
        if (task != null) {
            return task;
        }
        // Not in the session: the task is rebuilt from the stored row so a download survives a
        // restart.
        NSDownloadItemInfo itemInfo = NSDBDownloadManagerTools.getInstance().queryTaskInfo(id);
        if (itemInfo == null) {
            return null;
        }
        NSDownloadTask.NSDownloadState state;
        // A full file takes precedence over a leftover part file.
        if (isFileComplete(itemInfo)) {
            state = NSDownloadTask.NSDownloadState.COMPLETE;
        } else if (new File(itemInfo.saveFileFullPath + NSDownloadTask.TMP_SUFFIX).exists()) {
            state = NSDownloadTask.NSDownloadState.PAUSE;
        } else {
            // Neither the file nor a part is there, so the row is deleted and will not be rebuilt
            // again.
            NSDBDownloadManagerTools.getInstance().delete(itemInfo);
            return null;
        }
        task = new NSDownloadTask(itemInfo, state);
        // A rebuilt task joins the session list, so the next lookup finds it without reading the
        // table.
        addTask(task);
        return task;
    }

    /**
     * The tasks of this session (running, paused, failed and complete ones), oldest first.
     */
    public List<NSDownloadTask> getTasks() {
        synchronized (taskList) {
            // Returns a copy, so callers can iterate while tasks are added or removed.
            return new ArrayList<>(taskList);
        }
    }

    /**
     * True when fileId has been downloaded into saveUrl and the file is still there.
     */
    public boolean isDownloadComplete(String fileId, String saveUrl) {
        NSDownloadTask task = getTaskByFileId(fileId, saveUrl);
        // The file is checked again because a session task can be COMPLETE after its file was
        // deleted.
        return task != null && task.downloadState == NSDownloadTask.NSDownloadState.COMPLETE
                && isFileComplete(task.nsDownloadItemInfo);
    }

    /**
     * Forgets the download of fileId into saveUrl: stops it, deletes its row and its file.
     */
    public void deleteTaskByFileId(String fileId, String saveUrl) {
        // This also finds tasks that exist only in the table, so their rows and files are removed
        // too.
        NSDownloadTask task = getTaskByFileId(fileId, saveUrl);
        if (task == null) {
            return;
        }
        deleteTask(task);
    }

    /**
     * Forgets every download saved as filePath: its task, row and file.
     */
    public void deleteCompleteTaskByFilepath(String filePath) {
        if (NSStringUtils.isEmpty(filePath)) {
            return;
        }
        // Matches are collected first because deleteTask removes from taskList, which would break
        // this loop.
        List<NSDownloadTask> found = new ArrayList<>();
        synchronized (taskList) {
            for (NSDownloadTask task : taskList) {
                if (filePath.equals(task.nsDownloadItemInfo.saveFileFullPath)) {
                    found.add(task);
                }
            }
        }
        for (NSDownloadTask task : found) {
            deleteTask(task);
        }
        // Rows that were never loaded into this session are matched by path in the table.
        List<NSDownloadItemInfo> rows = NSDBDownloadManagerTools.getInstance()
                .query(NSDownloadItemInfoDao.Properties.SaveFileFullPath.eq(filePath));
        if (rows != null) {
            for (NSDownloadItemInfo row : rows) {
                NSDBDownloadManagerTools.getInstance().delete(row);
            }
        }
        // The file is deleted even when no task or row referred to it.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Takes the task out of this session's list; its row and file stay.
     */
    public void removeCompleteTask(NSDownloadTask task) {
        synchronized (taskList) {
            // Only the list changes; a running task keeps running and comes back into the list on
            // its next start().
            taskList.remove(task);
        }
    }

    /**
     * Pauses every running download and forgets this session's tasks (logout). Observers stay.
     */
    public void release() {
        List<NSDownloadTask> tasks;
        synchronized (taskList) {
            // The list is copied and cleared under the lock, and pause() is called outside it.
            tasks = new ArrayList<>(taskList);
            taskList.clear();
        }
        for (NSDownloadTask task : tasks) {
            // pause() acts only on DOWNLOADING tasks; the others are simply dropped from the
            // session, and their rows stay.
            task.pause();
        }
    }

    // ---------------------------------------------------------------- for NSDownloadTask

    void addTask(NSDownloadTask task) {
        synchronized (taskList) {
            // contains compares by identity, since NSDownloadTask does not override equals.
            if (!taskList.contains(task)) {
                taskList.add(task);
            }
        }
    }

    boolean execute(Runnable runnable) {
        try {
            executorPool.execute(runnable);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "execute: " + e.getMessage());
            return false;
        }
    }

    /**
     * A task has its file in full. An app task takes the real version of its package and leaves
     * the manager and the table once the observers were told.
     */
    void onTaskComplete(final NSDownloadTask task) {
        final NSDownloadItemInfo itemInfo = task.nsDownloadItemInfo;
        // Whether the item is an app is decided by a non-empty appid, the same test downloadApp
        // uses.
        final boolean isApp = NSStringUtils.areNotEmpty(itemInfo.appid);
        if (isApp) {
            // The version is read from the package itself; if it cannot be read, the caller's
            // appversion stays.
            String version = getApkVersion(itemInfo.saveFileFullPath);
            if (NSStringUtils.areNotEmpty(version)) {
                itemInfo.appversion = version;
            }
            // App rows are deleted at once, while the package file stays on disk for the
            // installer.
            NSDBDownloadManagerTools.getInstance().delete(itemInfo);
        } else {
            // File rows are saved as COMPLETE so that getTaskByFileId restores them after a
            // restart.
            task.saveState();
        }
        // Posted without the state check of notifyObservers, so observers always see the
        // completion.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadObserver observer : observers) {
                    observer.update(task);
                }
                // The task is removed only after the observers ran, so they can still find it by
                // appid while handling it.
                if (isApp) {
                    removeCompleteTask(task);
                }
            }
        });
    }

    // ---------------------------------------------------------------- helpers

    private NSDownloadTask findTask(String id) {
        // A null id never matches.
        if (id == null) {
            return null;
        }
        synchronized (taskList) {
            for (NSDownloadTask task : taskList) {
                if (id.equals(task.nsDownloadItemInfo.id)) {
                    return task;
                }
            }
        }
        return null;
    }

    private void deleteTask(NSDownloadTask task) {
        // stop() ignores COMPLETE tasks, so the row and file deletes below are what remove a
        // finished download.
        task.stop();
        removeCompleteTask(task);
        NSDBDownloadManagerTools.getInstance().delete(task.nsDownloadItemInfo);
        String path = task.nsDownloadItemInfo.saveFileFullPath;
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private static boolean isFileComplete(NSDownloadItemInfo itemInfo) {
        if (itemInfo == null || itemInfo.saveFileFullPath == null) {
            return false;
        }
        File file = new File(itemInfo.saveFileFullPath);
        // A totalSize of 0 or less means any existing file counts as complete. With totalSize
        // 1000, the file needs exactly 1000 bytes.
        return file.exists() && (itemInfo.totalSize <= 0 || file.length() == itemInfo.totalSize);
    }

    /**
     * versionName of an apk file, null when it is no package.
     */
    private static String getApkVersion(String path) {
        try {
            Context context = NSSDKApplication.getApplicationContext();
            // Only paths ending in ".apk" are parsed.
            if (context == null || path == null || !path.endsWith(".apk")) {
                return null;
            }
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
            return info == null ? null : info.versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
