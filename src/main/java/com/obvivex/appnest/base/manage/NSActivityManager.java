/*
 * Keeps one process-wide list of live activities in creation order, with the last entry as the
 * top; all list access is synchronized on the single instance. Lookups scan from the top down, and
 * the closing methods remove activities from the list under the lock but call finish() outside it.
 */
package com.obvivex.appnest.base.manage;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈。Activity 创建时入栈、销毁时出栈（NSSDKApplication 的生命周期回调自动完成，
 * 基类 Activity 也可以显式调用 {@link #pushActivity}），栈顶是最近创建且未销毁的 Activity。
 */
public class NSActivityManager {

    public static final String MAIN_ACTIVITY_CLASS = "com.obvivex.appnest.activity.main.NSMainActivity";

    /**
     * Created lazily on the first getScreenManager call; that method is synchronized, so only one
     * instance is ever made.
     */
    private static NSActivityManager instance;

    private final List<Activity> activityStack = new ArrayList<>();

    private NSActivityManager() {
    }

    public static synchronized NSActivityManager getScreenManager() {
        if (instance == null) {
            instance = new NSActivityManager();
        }
        return instance;
    }

    /**
     * 入栈；已在栈中时不重复加入。
     */
    public synchronized void pushActivity(Activity activity) {
        // The contains check lets both the lifecycle callback and a base Activity push the same
        // instance without duplicating it.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 出栈但不关闭（Activity 已销毁时用）。
     */
    public synchronized void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 关闭并出栈。
     */
    public void popActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (this) {
            activityStack.remove(activity);
        }
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 当前（栈顶）Activity，栈空时为 null。
     */
    public synchronized Activity currentActivity() {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            // Activities already finishing are passed over, so the result is the topmost one still
            // running.
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        // If every entry is finishing, the top entry is returned anyway rather than null.
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    /**
     * 按类的全名查找栈中最上面的同类 Activity。
     */
    public synchronized Activity getActivityByTag(String className) {
        if (className == null) {
            return null;
        }
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            // Exact class-name match: a subclass of the named class is not found.
            if (className.equals(activity.getClass().getName())) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 主界面 Activity（NSMainActivity），不在栈中时为 null。
     */
    public Activity getMainActivity() {
        return getActivityByTag(MAIN_ACTIVITY_CLASS);
    }

    /**
     * 关闭栈中全部 Activity。
     */
    public void popAllActivity() {
        List<Activity> all;
        synchronized (this) {
            // Copied and cleared under the lock, then finished outside it, so finish() never runs
            // while the lock is held.
            all = new ArrayList<>(activityStack);
            activityStack.clear();
        }
        // Finishes from the top down.
        for (int i = all.size() - 1; i >= 0; i--) {
            Activity activity = all.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public synchronized int size() {
        return activityStack.size();
    }
}
