/*
 * Sends message-related events to every registered NSOnMessageChange. Each public method calls the
 * matching callback with the same arguments on each observer in turn, on the caller's thread.
 */
package com.obvivex.appnest.db.storage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息变化的被观察者：把每种变化转发给所有已注册的 NSOnMessageChange
 */
public class NSMessageObservable extends NSECObservable<NSOnMessageChange> {

    /**
     * Copies the observer collection while holding its lock, so each notify loop runs over a
     * private snapshot outside the lock. Observers added or removed during a callback take effect
     * from the next notification, and a callback can register or unregister without disturbing the
     * current loop.
     */
    private List<NSOnMessageChange> observers() {
        synchronized (mObservers) {
            return new ArrayList<NSOnMessageChange>(mObservers);
        }
    }

    public void notifyChanged() {
        for (NSOnMessageChange observer : observers()) {
            observer.onChanged();
        }
    }

    public void notifyChanged(Object chatInfo, boolean changeFlag) {
        for (NSOnMessageChange observer : observers()) {
            observer.onChanged(chatInfo, changeFlag);
        }
    }

    public void notifyChanged(List<Long> list, boolean changeFlag) {
        for (NSOnMessageChange observer : observers()) {
            observer.onChanged(list, changeFlag);
        }
    }

    public void onClearMessageNotify(long sessionId) {
        for (NSOnMessageChange observer : observers()) {
            observer.onClearMessageNotify(sessionId);
        }
    }

    public void notifySessionReaded(long localSession, long readState1, long readState2, int lastReadTime) {
        for (NSOnMessageChange observer : observers()) {
            observer.notifySessionReaded(localSession, readState1, readState2, lastReadTime);
        }
    }

    public void notifyUpdateRevokeChanged(long localSN) {
        for (NSOnMessageChange observer : observers()) {
            observer.notifyUpdateRevokeChanged(localSN);
        }
    }

    public void onTimeChanged() {
        for (NSOnMessageChange observer : observers()) {
            observer.onTimeChanged();
        }
    }
}
