package com.obvivex.appnest.worktable.adapter.holder;

import android.view.View;

import com.obvivex.appnest.worktable.adapter.NSWorktableItemAdapter;

/**
 * Holder for a news item with the picture beside the title (type "1").
 */
public class NSNewsHorizontalHolder extends NSNewsHolder {

    /**
     * Only the layout differs; binding and the tap come from NSNewsHolder.
     */
    public NSNewsHorizontalHolder(View itemView, NSWorktableItemAdapter adapter) {
        super(itemView, adapter);
    }
}
