/*
 * Base of all list items. It only carries the int view-type code that the adapter switches on.
 */
package com.obvivex.appnest.worktable.adapter.data;

public abstract class NSWorktableItem {
    protected int type;

    public NSWorktableItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
