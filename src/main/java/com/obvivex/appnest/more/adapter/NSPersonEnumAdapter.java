/*
 * Adapter for the choices of an enumerated profile field. The base adapter holds the
 * NSPersonEnumInfo list, and each holder is built with the one listener given to the constructor.
 */
package com.obvivex.appnest.more.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.obvivex.appnest.base.adapter.NSRecyclerAdapter;
import com.obvivex.appnest.base.holder.NSBaseViewHolder;
import com.obvivex.appnest.base.listener.NSOnItemViewClickListener;
import com.obvivex.appnest.more.hold.NSPersonEnumHolder;
import com.obvivex.appnest.more.info.NSPersonEnumInfo;

/**
 * Choices of an enumerated profile field; each row is an {@link NSPersonEnumHolder}.
 */
public class NSPersonEnumAdapter extends NSRecyclerAdapter<NSPersonEnumInfo> {
    /**
     * Final and set once, so every row reports clicks to the same listener, including null if one
     * was passed.
     */
    private final NSOnItemViewClickListener<NSPersonEnumInfo> listener;

    public NSPersonEnumAdapter(Context context, NSOnItemViewClickListener<NSPersonEnumInfo> listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public NSBaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewTypePosition) {
        // Every row uses one layout, so viewTypePosition is ignored.
        return new NSPersonEnumHolder(parent, listener);
    }
}
