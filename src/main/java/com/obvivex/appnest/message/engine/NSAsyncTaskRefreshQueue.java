/*
 * Runs refresh tasks on one background thread that starts in the constructor, coalescing bursts so
 * only one refresh runs at a time. add enqueues a task and wakes the thread if it is blocked in
 * wait. The loop takes the head task, discards everything else queued, runs the task's adapter
 * refresh, then sleeps 200 ms. destroy interrupts the thread, which ends the loop and then runs
 * the callback given to onThreadDead.
 */
package com.obvivex.appnest.message.engine;

import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.message.adapter.NSSwipeMessageAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 多线程锁队列，用于异步任务（刷新任务）
 */

public class NSAsyncTaskRefreshQueue<T extends NSAsyncTaskRefreshQueue.MessageRefreshTask> {

    public List<Long> receiveMessage = new ArrayList<>();
    private static final String TAG = "NSAsyncTaskQueue";
    private LinkedBlockingDeque<T> mMessageQueue;
    private LoopThread mLooperThread;
    private OnAllFinishListener mAllListener;
    private Runnable mThreadDeadAction;

    public NSAsyncTaskRefreshQueue() {
        mMessageQueue = new LinkedBlockingDeque<>();
        mLooperThread = new LoopThread();
        mLooperThread.start();
    }

    public void add(final T message) {
        // The deque's contains compares with equals, so a task equal to one already waiting is not
        // queued twice.
        if (mMessageQueue.contains(message)) {
            return;
        }
        mMessageQueue.add(message);
        // Enqueuing happens outside the lock, but waiting rechecks the size under this same
        // monitor before it waits. A task added just before the thread blocks is therefore seen,
        // and one added later finds the thread WAITING and notifies it.
        synchronized (mLooperThread) {
            if (isWaiting()) {
                mLooperThread.notify();
            }
        }
    }

    public void addAll(Collection<T> messages) {
        for (T message : messages) {
            add(message);
        }
    }


    // 移除一个元素如果有元素将元素移除，没元素移除直接成功
    public boolean remove(NSIMCommNormalMessage nsimCommNormalMessage) {
        if (nsimCommNormalMessage == null) {
            return true;
        }
        // Returns true for a null argument or when an equal entry was removed, and false when
        // nothing in the queue matched.
        if (mMessageQueue.remove(nsimCommNormalMessage)) {
            return true;
        }
        return false;
    }

    /**
     * 销毁队列
     */
    public void destroy() {
        // Interrupting wakes the thread from wait or sleep; the handlers there set the flag again
        // so the loop condition ends it.
        mLooperThread.interrupt();
    }

    /**
     * 设置全部任务完成监听
     *
     * @param l l
     */
    public void setAllListener(OnAllFinishListener l) {
        mAllListener = l;
    }


    public void onThreadDead(Runnable runnable) {
        mThreadDeadAction = runnable;
    }

    /**
     * 清空所有异步任务
     */
    public void stop() {
        // Drops pending tasks only; the loop thread keeps running and waits for new ones.
        mMessageQueue.clear();
    }

    /**
     * 循环线程处于 {@link Thread.State#TIMED_WAITING} 时视为任务已完成
     *
     * @return 是否完成
     */
    public boolean isAllTaskFinish() {
        // The thread is only in TIMED_WAITING during the 200 ms sleep after a task, so an idle
        // thread blocked in wait reports WAITING and this returns false.
        return mLooperThread.getState() == Thread.State.TIMED_WAITING;
    }

    public boolean isWaiting() {
        return mLooperThread.getState() == Thread.State.WAITING;
    }

    /**
     * 异步任务
     */
    public interface Task {
        void run() throws Exception;
    }

    public static class MessageRefreshTask<T> implements Task {
        NSSwipeMessageAdapter nsSwipeMessageAdapter;

        public NSSwipeMessageAdapter getNsSwipeMessageAdapter() {
            return nsSwipeMessageAdapter;
        }

        public void setNsSwipeMessageAdapter(NSSwipeMessageAdapter nsSwipeMessageAdapter) {
            this.nsSwipeMessageAdapter = nsSwipeMessageAdapter;
        }

        @Override
        public void run() throws Exception {

        }
    }


    private class LoopThread extends Thread {

        @Override
        public void run() {
            while (!isInterrupted()) {
                if (mMessageQueue != null && !mMessageQueue.isEmpty()) {
                    final T t = mMessageQueue.poll();
                    // This is the coalescing step: with tasks A, B and C queued, A runs and B and
                    // C are dropped, since one refresh covers them all.
                    if (mMessageQueue.size() > 0) {
                        mMessageQueue.clear();
                    }
                    if (t != null) {
                        working(t);
                        try {
                            // Tasks added during this pause pile up, and on the next pass again
                            // only the first one runs, so refreshes happen at most about once per
                            // 200 ms plus the work time.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            // 恢复中断标记，使循环退出
                            interrupt();
                            e.printStackTrace();
                        }
                    } else {
                        waiting();
                    }
                } else {
                    waiting();
                }
            }
            if (mThreadDeadAction != null) {
                mThreadDeadAction.run();
            }
        }

        private void waiting() {
            synchronized (mLooperThread) {
                if (mMessageQueue.size() <= 0) {
                    try {
                        mLooperThread.wait();
                    } catch (InterruptedException e) {
                        if (e instanceof InterruptedException) {
                            // 恢复中断标记，使循环退出
                            interrupt();
                        }
                        e.printStackTrace();
                    }
                }
            }
        }

        private void working(T t) {
            try {
                // The work for a task is its adapter's processLoadData; a task without an adapter
                // does nothing, and any exception is swallowed so the loop keeps going.
                final MessageRefreshTask task = (MessageRefreshTask) t;
                if (task.nsSwipeMessageAdapter != null)
                    task.nsSwipeMessageAdapter.processLoadData();
            } catch (Exception e) {
                //ignore
            }
        }
    }


    public interface OnAllFinishListener {
        void onAllFinish();
    }
}
