package com.obvivex.appnest.channel.adapter;

import android.content.Context;

/**
 * History of a channel: the same content cards, older pages appended at the end.
 */
public class NSChannelHistoryContentAdapter extends NSChannelContentAdapter {

    /**
     * Adds nothing to NSChannelContentAdapter; all behaviour comes from the parent class.
     */
    public NSChannelHistoryContentAdapter(Context context) {
        super(context);
    }
}
