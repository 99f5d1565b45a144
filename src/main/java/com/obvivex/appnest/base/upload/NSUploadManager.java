package com.obvivex.appnest.base.upload;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obvivex.appnest.base.bean.NSFileSliceInfo;
import com.obvivex.appnest.base.db.dao.NSDBUploadManagerTools;
import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.base.util.NSStringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Uploads files to the CAS server in 1 MiB blocks (see NSUploadTask) and tells every observer of
 * each change on the main thread. One task per file path at a time; a task leaves the manager
 * once it is COMPLETE or ERROR, after its observers were told, and is kept among the ended tasks
 * of this session.
 */
public class NSUploadManager {

    private static final String TAG = NSUploadManager.class.getSimpleName();

    private static NSUploadManager instance = null;

    /**
     * With the unbounded queue, three files are handled at once and further files wait in the
     * queue.
     */
    private final int CORE_POOL_SIZE = 3;
    private final int MAX_POOL_SIZE = 5;
    private final long KEEP_ALIVE_TIME = 10;

    private final ThreadPoolExecutor executorPool;

    /** copy-on-write: observers remove themselves from inside update() */
    private final List<NSUploadFileObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * Guarded by its own monitor; endedTaskList is touched only under the same lock.
     */
    private final List<NSUploadTask> nsUploadTaskList = new ArrayList<>();

    private final List<NSUploadTask> endedTaskList = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NSUploadManager() {
        // Rows of an earlier run cannot be resumed.
        NSDBUploadManagerTools.getInstance().deleteAll();
        executorPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
    }

    public static synchronized NSUploadManager getInstance() {
        if (instance == null) {
            instance = new NSUploadManager();
        }
        return instance;
    }

    /**
     * Uploads a file with no type and no param (avatar, circle cover).
     */
    public void uploadFile(String filePath) {
        uploadFile(filePath, 0, null);
    }

    /**
     * Uploads a file; type and param travel with the task to the observers (document type and
     * folder id, or 0 and a caller tag). A missing or empty file, or a path that is already
     * being uploaded, is ignored.
     */
    public void uploadFile(String filePath, int type, String param) {
        if (NSStringUtils.isEmpty(filePath)) {
            return;
        }
        File f = new File(filePath);
        if (!f.exists() || f.length() == 0) {
            return;
        }
        // Early check only. WorkerThread checks again under the lock, because two calls can both
        // pass here before either task is listed.
        if (getTaskByFilePath(filePath) != null) {
            return;
        }
        try {
            // A failed submit is only logged. No task exists yet, so no observer hears of it.
            executorPool.execute(new WorkerThread(filePath, type, param));
        } catch (Exception e) {
            Log.e(TAG, "uploadFile: " + e.getMessage());
        }
    }

    public NSUploadTask getTaskByFilePath(String filePath) {
        // WorkerThread calls this while already holding this lock, which works because Java
        // monitors are reentrant.
        synchronized (nsUploadTaskList) {
            for (NSUploadTask task : nsUploadTaskList) {
                // The match is an exact string, so two different spellings of the same file count
                // as two uploads.
                if (task.nsUploadItemInfo != null && task.nsUploadItemInfo.filePath != null
                        && task.nsUploadItemInfo.filePath.equals(filePath)) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * The uploads of this session: the running ones, then the ended ones (oldest first).
     */
    public List<NSUploadTask> getTasks() {
        synchronized (nsUploadTaskList) {
            // Returns a copy, so callers can iterate it while tasks move between the lists.
            List<NSUploadTask> tasks = new ArrayList<>(nsUploadTaskList);
            tasks.addAll(endedTaskList);
            return tasks;
        }
    }

    public void addObserver(NSUploadFileObserver observer) {
        // Duplicates are ignored, so each observer is told once per change.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(NSUploadFileObserver observer) {
        observers.remove(observer);
    }

    /**
     * Tells every observer of the task's state as it is now, on the main thread. A notice whose
     * state has changed by the time it runs is left out, the change posted its own.
     */
    void notifyObservers(final NSUploadTask task) {
        final NSUploadTask.NSUploadState state = task.uploadState;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // For example, a progress notice queued while UPLOADING is dropped if the task
                // became COMPLETE before it ran; uploadEnd posts the end itself.
                if (task.uploadState != state) {
                    return;
                }
                for (NSUploadFileObserver observer : observers) {
                    observer.update(task);
                }
            }
        });
    }

    /**
     * The task has ended (COMPLETE or ERROR): its row goes, its observers are told, and then it
     * leaves the task list.
     */
    void uploadEnd(final NSUploadTask task) {
        // The row is removed on the calling thread, before any observer hears of the end.
        deleteRecord(task.nsUploadItemInfo);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Observers are told while the task is still in the running list, so getTasks()
                // inside update() still shows it there.
                for (NSUploadFileObserver observer : observers) {
                    observer.update(task);
                }
                synchronized (nsUploadTaskList) {
                    // remove() returning false means the task was already moved, which keeps
                    // endedTaskList free of duplicates.
                    if (nsUploadTaskList.remove(task)) {
                        endedTaskList.add(task);
                    }
                }
            }
        });
    }

    void deleteRecord(NSUploadItemInfo itemInfo) {
        // Without a fileid there is no key to delete by.
        if (itemInfo != null && itemInfo.fileid != null) {
            NSDBUploadManagerTools.getInstance().delete(itemInfo);
        }
    }

    /**
     * Builds the task off the main thread (hashing the file), lists it and sends block 0.
     */
    private class WorkerThread implements Runnable {
        private final String filePath;
        private final int type;
        private final String param;

        WorkerThread(String filePath, int type, String param) {
            this.filePath = filePath;
            this.type = type;
            this.param = param;
        }

        @Override
        public void run() {
            NSUploadTask task;
            synchronized (nsUploadTaskList) {
                // Second check, under the lock, closes the race left by the early check in
                // uploadFile.
                if (getTaskByFilePath(filePath) != null) {
                    return;
                }
                NSUploadItemInfo itemInfo = new NSUploadItemInfo();
                itemInfo.filePath = filePath;
                itemInfo.type = type;
                itemInfo.param = param;
                // The temporary client id keys the row and is sent as fileid in every block
                // request until the server returns its own.
                itemInfo.fileid = UUID.randomUUID().toString();
                task = new NSUploadTask(itemInfo);
                // The task is listed before hashing, so another call for the same path is turned
                // away while this file is still being read.
                nsUploadTaskList.add(task);
            }
            NSUploadItemInfo itemInfo = task.nsUploadItemInfo;
            try {
                File file = new File(filePath);
                itemInfo.fileName = file.getName();
                itemInfo.totalSize = file.length();
                itemInfo.slices = new ArrayList<NSFileSliceInfo>();
                itemInfo.fileMD5 = NSFileUtils.getFileMD5AndSlices(file, itemInfo.slices);
                itemInfo.blockNum = itemInfo.slices.size();
                // Example: 2,621,440 bytes gives (2,621,440 + 1,048,575) / 1,048,576 = 3 blocks.
                if (itemInfo.blockNum == 0) {
                    itemInfo.blockNum = (int) ((itemInfo.totalSize + NSUploadTask.BLOCK_SIZE - 1) / NSUploadTask.BLOCK_SIZE);
                }
                if (itemInfo.fileMD5 == null) {
                    throw new IllegalStateException("no md5");
                }
            } catch (Exception e) {
                Log.e(TAG, "cannot read " + filePath, e);
                // Ends the task as ERROR through uploadEnd. Observers hear of this task for the
                // first time as an error.
                task.fail();
                return;
            }
            // Stored only after every column is known, and before the first block is sent.
            NSDBUploadManagerTools.getInstance().insert(itemInfo, true);
            // Observers see the task at 0 percent before block 0 goes out.
            notifyObservers(task);
            task.sendRequest();
        }
    }
}
