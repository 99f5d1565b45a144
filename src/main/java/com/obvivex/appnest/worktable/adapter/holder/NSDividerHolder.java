/*
 * Holder for a divider row of the workbench list; it has no fields, so binding leaves the view
 * unchanged.
 */
package com.obvivex.appnest.worktable.adapter.holder;

import android.view.View;

import com.obvivex.appnest.worktable.adapter.NSWorktableItemAdapter;
import com.obvivex.appnest.worktable.adapter.data.NSWorktableItem;

/**
 * Holder for a full-width divider; nothing to bind.
 */
public class NSDividerHolder extends NSWorktableVH {

    public NSDividerHolder(View itemView, NSWorktableItemAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bindView(NSWorktableItem worktableItem, int position) {
    }
}
