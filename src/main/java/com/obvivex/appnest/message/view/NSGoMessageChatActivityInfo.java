package com.obvivex.appnest.message.view;

import java.io.Serializable;

/**
 * Who a chat window is with: group (fromGroup 1) or person, the page it was opened from, the IM
 * account (or group id) and its name.
 */
public class NSGoMessageChatActivityInfo implements Serializable {
    /**
     * A fixed id keeps serialized chat info readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All fields are final, so the chat partner cannot change after the info is built.
     */
    private final int fromGroup;
    private final String from;
    private final long imAccount;
    private final String username;

    public NSGoMessageChatActivityInfo(int fromGroup, String from, long imAccount, String username) {
        this.fromGroup = fromGroup;
        this.from = from;
        this.imAccount = imAccount;
        this.username = username;
    }

    public int getFromGroup() { return fromGroup; }

    public String getFrom() { return from; }

    public long getImAccount() { return imAccount; }

    public String getUsername() { return username; }
}
