package com.obvivex.appnest.base.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Row holder used by {@link com.obvivex.appnest.base.adapter.NSRecyclerAdapter}: inflates its own
 * layout into the parent, then gets the row data on every bind and the row click from the adapter.
 *
 * @param <T> type of the row data
 */
public abstract class NSBaseViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * The parent must not be null; its context is used for inflating.
     */
    public NSBaseViewHolder(ViewGroup parent, int layoutRes) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // resolves the root's layout params from the XML.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    /**
     * Called once by the adapter right after the holder is created (after the subclass
     * constructor, so bound views are ready).
     */
    public void onInitializeView() {
    }

    /**
     * Called by the adapter on every bind with the row's data and adapter position.
     */
    public void setData(T data, int position) {
    }

    /**
     * Called by the adapter when the row view is clicked.
     */
    public void onItemViewClick(T data, int position) {
    }
}
