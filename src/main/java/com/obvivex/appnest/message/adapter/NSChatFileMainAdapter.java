/*
 * Adapts a list of messages to rows, each built by a chat-file holder. The holder gets whatever
 * click listener the adapter holds at the moment it is created.
 */
package com.obvivex.appnest.message.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.obvivex.appnest.base.adapter.NSRecyclerAdapter;
import com.obvivex.appnest.base.holder.NSBaseViewHolder;
import com.obvivex.appnest.base.listener.NSOnItemViewClickListener;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.message.holder.NSChatFileMainHolder;

public class NSChatFileMainAdapter extends NSRecyclerAdapter<NSIMCommNormalMessage> {
    /**
     * This listener is read only when a holder is created. Set it before the rows are first built,
     * because holders made earlier keep the value they were given, which may be null.
     */
    private NSOnItemViewClickListener onItemViewClickListener;

    public NSChatFileMainAdapter(Context context) {
        super(context);
    }

    @Override
    public NSBaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewTypePosition) {
        // The same holder type is built for every view type.
        return new NSChatFileMainHolder(parent, onItemViewClickListener);
    }

    public void setOnItemViewClickListener(NSOnItemViewClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }
}
