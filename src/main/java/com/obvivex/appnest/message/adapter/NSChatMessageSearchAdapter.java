/*
 * Adapts messages to rows for chat message search. Every row is a search holder created with the
 * adapter's current click listener.
 */
package com.obvivex.appnest.message.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.obvivex.appnest.base.adapter.NSRecyclerAdapter;
import com.obvivex.appnest.base.holder.NSBaseViewHolder;
import com.obvivex.appnest.base.listener.NSOnItemViewClickListener;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.message.holder.NSChatMessageSearchHolder;

public class NSChatMessageSearchAdapter extends NSRecyclerAdapter<NSIMCommNormalMessage> {
    /**
     * This listener is passed to each holder at creation. Changing it later does not reach holders
     * that already exist.
     */
    private NSOnItemViewClickListener onItemViewClickListener;

    public NSChatMessageSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public NSBaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewTypePosition) {
        // One holder type serves every view type.
        return new NSChatMessageSearchHolder(parent, onItemViewClickListener);
    }

    public void setOnItemViewClickListener(NSOnItemViewClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }
}
