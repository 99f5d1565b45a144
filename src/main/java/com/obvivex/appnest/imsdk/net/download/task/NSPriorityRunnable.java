package com.obvivex.appnest.imsdk.net.download.task;

/**
 * A task of the download pool with its priority; higher runs first.
 */
public class NSPriorityRunnable implements Runnable, Comparable<NSPriorityRunnable> {
    public final int priority;
    private final Runnable runnable;

    public NSPriorityRunnable(int priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }

    @Override
    public int compareTo(NSPriorityRunnable other) {
        // The order is reversed so that a PriorityQueue, which hands out its smallest element
        // first, hands out the highest priority first.
        return other.priority - priority;
    }
}
