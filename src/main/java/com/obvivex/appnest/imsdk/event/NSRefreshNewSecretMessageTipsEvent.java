package com.obvivex.appnest.imsdk.event;

import com.obvivex.appnest.imsdk.store.bean.NSSecretMsgTipsInfo;

/**
 * Sticky EventBus event: the secret-message tip markers changed.
 */
public class NSRefreshNewSecretMessageTipsEvent {
    private final NSSecretMsgTipsInfo tipsInfo;

    /**
     * The field is final and has no getter here, so the constructor is the only way to set it.
     */
    public NSRefreshNewSecretMessageTipsEvent(NSSecretMsgTipsInfo tipsInfo) {
        this.tipsInfo = tipsInfo;
    }
}
