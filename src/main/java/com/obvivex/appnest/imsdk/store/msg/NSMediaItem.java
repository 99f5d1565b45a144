package com.obvivex.appnest.imsdk.store.msg;

import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;

import java.io.Serializable;

/**
 * A media message handed to a preview screen (Intent extra).
 */
public class NSMediaItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Serializing the item also serializes the message, so a non-serializable message makes the
     * Intent extra fail.
     */
    private final NSIMCommNormalMessage message;

    public NSMediaItem(NSIMCommNormalMessage message) {
        this.message = message;
    }

    public NSIMCommNormalMessage getMessage() {
        return message;
    }
}
