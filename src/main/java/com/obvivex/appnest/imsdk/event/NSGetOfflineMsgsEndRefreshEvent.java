package com.obvivex.appnest.imsdk.event;

import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIThreadInfo;

import java.util.List;

/**
 * EventBus event: stored messages changed (offline sync done or a message arrived); the
 * conversations that changed, when known.
 */
public class NSGetOfflineMsgsEndRefreshEvent {
    private List<NSIThreadInfo> updateNSIThreadInfoList;

    /**
     * The list stays null when the changed conversations are not known.
     */
    public NSGetOfflineMsgsEndRefreshEvent() {
    }

    /**
     * The list is kept as passed, not copied.
     */
    public void setUpdateNSIThreadInfoList(List<NSIThreadInfo> list) {
        this.updateNSIThreadInfoList = list;
    }
}
