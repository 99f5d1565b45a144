/*
 * Adapter for the "More" tab list of my apps. The base adapter owns the data, and this class only
 * creates each row's holder, passing it the click listener stored at that moment.
 */
package com.obvivex.appnest.more.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.obvivex.appnest.base.adapter.NSRecyclerAdapter;
import com.obvivex.appnest.base.holder.NSBaseViewHolder;
import com.obvivex.appnest.base.listener.NSOnItemViewClickListener;
import com.obvivex.appnest.base.model.NSMyAppInfo;
import com.obvivex.appnest.more.hold.NSMoreMyAppHolder;

/**
 * "More" tab list of my micro-apps; each row is an {@link NSMoreMyAppHolder}.
 */
public class NSMoreMyAppAdapter extends NSRecyclerAdapter<NSMyAppInfo> {
    /**
     * Not final and starts as null; rows built before it is set get no listener.
     */
    private NSOnItemViewClickListener onItemViewClickListener;

    public NSMoreMyAppAdapter(Context context) {
        super(context);
    }

    @Override
    public NSBaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewTypePosition) {
        // The listener is read when a holder is made, so setOnItemViewClickListener must be called
        // before the first rows are built.
        return new NSMoreMyAppHolder(parent, onItemViewClickListener);
    }

    /**
     * Affects only holders created afterwards; existing rows keep the value they were given.
     */
    public void setOnItemViewClickListener(NSOnItemViewClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }
}
