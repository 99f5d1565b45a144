/*
 * Holds the broadcast info for one row and tags it TYPE_BROADCAST. The broadcast holder compares
 * this info object by reference to decide whether to restart its rotating text.
 */
package com.obvivex.appnest.worktable.adapter.data;

import com.obvivex.appnest.worktable.adapter.NSWorktableItemAdapter;
import com.obvivex.appnest.worktable.net.NSGetTemplateRsp;

public class NSBroadcastItem extends NSWorktableItem {
    private NSGetTemplateRsp.BroadcastInfo broadcastInfo;

    public NSBroadcastItem(NSGetTemplateRsp.BroadcastInfo broadcastInfo) {
        super(NSWorktableItemAdapter.TYPE_BROADCAST);
        this.broadcastInfo = broadcastInfo;
    }

    public NSGetTemplateRsp.BroadcastInfo getBroadcastInfo() {
        return broadcastInfo;
    }
}
