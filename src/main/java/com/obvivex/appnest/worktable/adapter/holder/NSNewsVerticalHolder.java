package com.obvivex.appnest.worktable.adapter.holder;

import android.view.View;

import com.obvivex.appnest.worktable.adapter.NSWorktableItemAdapter;

/**
 * Holder for a news item with the picture above the title (type "0").
 */
public class NSNewsVerticalHolder extends NSNewsHolder {

    /**
     * Only the layout differs; binding and the tap come from NSNewsHolder.
     */
    public NSNewsVerticalHolder(View itemView, NSWorktableItemAdapter adapter) {
        super(itemView, adapter);
    }
}
