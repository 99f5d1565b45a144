package com.obvivex.appnest.worktable.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvivex.appnest.worktable.adapter.NSWorktableItemAdapter;
import com.obvivex.appnest.worktable.adapter.data.NSWorktableItem;

/**
 * Base of the workbench list holders: binds one NSWorktableItem; the adapter gives access to the
 * action listener and the edit mode.
 */
public abstract class NSWorktableVH extends RecyclerView.ViewHolder {
    /**
     * Holders read the listener and edit mode from the adapter when they are used, not when they
     * are created.
     */
    protected NSWorktableItemAdapter adapter;

    public NSWorktableVH(View itemView, NSWorktableItemAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
    }

    /**
     * Called on every bind of a reused holder; each holder resets every view it sets.
     */
    public abstract void bindView(NSWorktableItem worktableItem, int position);

    /** The view is about to be reused: stop any running work. */
    public void onRecycled() {
    }
}
