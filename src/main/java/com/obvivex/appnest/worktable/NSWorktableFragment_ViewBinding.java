/*
 * Binds the fragment's title bar field from the inflated view hierarchy and later releases it. The
 * constructor fails if the required view is absent, and unbind may run only once, throwing on a
 * second call.
 */
package com.obvivex.appnest.worktable;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;

public class NSWorktableFragment_ViewBinding implements Unbinder{
    private NSWorktableFragment target;

    public NSWorktableFragment_ViewBinding(NSWorktableFragment target, View source) {
        this.target = target;
        target.nsTitleBar = Utils.findRequiredViewAsType(source,R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
    }

    @Override
    public void unbind() {
        NSWorktableFragment target = this.target;
        if(target==null){
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.nsTitleBar = null;
    }
}
