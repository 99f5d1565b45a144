/*
 * Binds NSTabSettingFragment's title bar and refresh list by id, and attaches a debounced click
 * listener on the default text that calls onMoreTabSettingDefaultRlClicked. unbind clears those
 * fields and the listener, and it can run only once.
 */
package com.obvivex.appnest.more.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView;
import com.obvivex.appnest.more.R;

public class NSTabSettingFragment_ViewBinding implements Unbinder {
    private NSTabSettingFragment target;

    /**
     * Holds the default-text view only so unbind can remove its click listener; it is not a
     * fragment field.
     */
    private View view7f0b025e;

    public NSTabSettingFragment_ViewBinding(final NSTabSettingFragment target, View source) {
        this.target = target;

        View view;
        target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
        target.nsMoreTabSettingRecy = Utils.findRequiredViewAsType(source, R.id.ns_more_tab_setting_recy, "field 'nsMoreTabSettingRecy'", NSRefreshRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.ns_more_tab_setting_default_text, "method 'onMoreTabSettingDefaultRlClicked'");
        view7f0b025e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoreTabSettingDefaultRlClicked();
            }
        });
    }

    /**
     * A second call throws at the guard, because the first call sets target to null before it
     * clears the fields and the listener.
     */
    @Override
    public void unbind() {
        NSTabSettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nsTitleBar = null;
        target.nsMoreTabSettingRecy = null;

        view7f0b025e.setOnClickListener(null);
        view7f0b025e = null;
    }
}
