package com.obvivex.appnest.worktable.adapter.holder;

import android.view.View;

import com.obvivex.appnest.worktable.adapter.NSWorktableItemAdapter;

/**
 * Holder for a news item without picture (other types).
 */
public class NSNewsNoneHolder extends NSNewsHolder {

    /**
     * The layout has no icon view, so NSNewsHolder skips the picture.
     */
    public NSNewsNoneHolder(View itemView, NSWorktableItemAdapter adapter) {
        super(itemView, adapter);
    }
}
