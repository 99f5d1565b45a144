/*
 * Keeps download tasks in a concurrent map by tag and hands out one lazily built executor for
 * them. Adding a task under an existing tag replaces the old entry, and removeTask returns
 * whatever was stored under that tag, or null. getFolder returns the IM file folder's absolute
 * path.
 */
package com.obvivex.appnest.imsdk.net.download;

import com.obvivex.appnest.imsdk.net.util.NSFileAccessor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Registry of the IM media downloads: one NSDownloadTask per tag, run on a pool of three threads
 * ordered by priority, saving into the IM file folder.
 */
public class NSOkDownload {

    private static NSOkDownload instance;

    private final Map<String, NSDownloadTask> taskMap = new ConcurrentHashMap<>();
    private final ThreadPool threadPool = new ThreadPool();

    public static synchronized NSOkDownload getInstance() {
        if (instance == null) {
            instance = new NSOkDownload();
        }
        return instance;
    }

    public String getFolder() {
        // The trailing slash lets callers append a file name directly.
        return NSFileAccessor.getFilePathName().getAbsolutePath() + "/";
    }

    public ThreadPool getThreadPool() {
        return threadPool;
    }

    public void addTask(String tag, NSDownloadTask task) {
        taskMap.put(tag, task);
    }

    public NSDownloadTask getTask(String tag) {
        return taskMap.get(tag);
    }

    public NSDownloadTask removeTask(String tag) {
        return taskMap.remove(tag);
    }

    public static class ThreadPool {
        private ThreadPoolExecutor executor;

        /**
         * Synchronized, so concurrent first calls still share one executor.
         */
        public synchronized ThreadPoolExecutor getExecutor() {
            if (executor == null) {
                // Core and maximum size are both three, so at most three downloads run and the
                // rest wait in the queue by priority. A PriorityBlockingQueue orders its elements
                // by their natural order, so every queued Runnable must be comparable.
                executor = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
            }
            return executor;
        }
    }
}
