/*
 * Keeps a list of observers of type T for subclasses to notify, and ignores null and duplicate
 * registrations. Every change to the list happens while holding the list's own lock, so a subclass
 * that iterates mObservers sees a consistent list only if it takes the same lock.
 */
package com.obvivex.appnest.db.storage;

import java.util.ArrayList;

/**
 * 观察者模式的被观察者父类（观察者同时持有多个对象的引用）
 */

public abstract class NSECObservable<T> {
    /*所有的观察者*/
    protected final ArrayList<T> mObservers = new ArrayList<T>();

    public NSECObservable() {
    }

    /**
     * 注册观察者
     *
     * @param observer 被注册的观察者
     */
    public void registerObserver(T observer) {
        if (observer == null) {
            return;
        }
        synchronized (mObservers) {
            // The contains check and the add run under one lock, so two threads registering the
            // same observer still store it only once.
            if (mObservers.contains(observer)) {
                return;
            }
            mObservers.add(observer);
        }
    }

    /**
     * 反注册观察者
     *
     * @param observer 需要反注册的观察者
     */
    public void unregisterObserver(T observer) {
        if (observer == null) {
            return;
        }
        synchronized (mObservers) {
            int index = mObservers.indexOf(observer);
            if (index == -1) {
                return;
            }
            mObservers.remove(index);
        }
    }

    /**
     * 反注册所有的观察者
     */
    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }
}
