package com.obvivex.appnest.contact.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.appnest.contact.adapter.data.NSBaseItemData;

/**
 * Base holder of the contact lists: every row binds one {@link NSBaseItemData}.
 */
public abstract class NSBaseViewHolder extends RecyclerView.ViewHolder {

    public NSBaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Inflates a row layout into the list without attaching it.
     */
    protected static View inflate(ViewGroup parent, int layoutId) {
        // Passing the parent supplies its layout params; false leaves attaching to the
        // RecyclerView, which adds the view itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public abstract void bindView(NSBaseItemData data);
}
