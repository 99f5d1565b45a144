/*
 * Connects NSPersonEnumFragment's title bar and list fields to views in the inflated layout. Each
 * lookup throws if the view is missing or has the wrong type. unbind nulls both fields and throws
 * IllegalStateException if it is called a second time.
 */
package com.obvivex.appnest.more.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView;
import com.obvivex.appnest.more.R;

public class NSPersonEnumFragment_ViewBinding implements Unbinder {
    private NSPersonEnumFragment target;

    public NSPersonEnumFragment_ViewBinding(NSPersonEnumFragment target, View source) {
        this.target = target;

        target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
        target.nsMorePersonSettingEnumRecy = Utils.findRequiredViewAsType(source, R.id.ns_more_person_setting_enum_recy, "field 'nsMorePersonSettingEnumRecy'", NSRefreshRecyclerView.class);
    }

    @Override
    public void unbind() {
        NSPersonEnumFragment target = this.target;
        // A cleared target means unbind already ran, so a repeat call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nsTitleBar = null;
        target.nsMorePersonSettingEnumRecy = null;
    }
}
