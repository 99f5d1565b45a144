/*
 * Carries no data, only TYPE_DIVIDER, so it produces a full-width divider row.
 */
package com.obvivex.appnest.worktable.adapter.data;

import com.obvivex.appnest.worktable.adapter.NSWorktableItemAdapter;

public class NSDividerItem extends NSWorktableItem {
    public NSDividerItem() {
        super(NSWorktableItemAdapter.TYPE_DIVIDER);
    }
}
