package com.obvivex.appnest.base.download;

/**
 * Told by NSDownloadManager of every state and progress change of any download task, on the main
 * thread. Observers compare task.nsDownloadItemInfo.id to pick their own task.
 */
public interface DownloadObserver {

    /**
     * Called for every task, so implementations must filter by item id; it runs on the main
     * thread.
     */
    void update(NSDownloadTask task);
}
