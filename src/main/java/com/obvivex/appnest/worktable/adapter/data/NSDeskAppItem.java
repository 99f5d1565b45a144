/*
 * Tags a desk app as TYPE_DESK_APP. The adapter reaches the wrapped app through getDeskApp to
 * update its version and to-do count in place.
 */
package com.obvivex.appnest.worktable.adapter.data;

import com.obvivex.appnest.worktable.adapter.NSWorktableItemAdapter;
import com.obvivex.appnest.worktable.appmanage.NSDeskApp;

public class NSDeskAppItem extends NSWorktableItem {
    private NSDeskApp deskApp;

    public NSDeskAppItem(NSDeskApp deskApp) {
        super(NSWorktableItemAdapter.TYPE_DESK_APP);
        this.deskApp = deskApp;
    }

    public NSDeskApp getDeskApp() {
        return deskApp;
    }
}
