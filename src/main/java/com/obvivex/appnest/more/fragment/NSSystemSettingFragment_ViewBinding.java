/*
 * Connects NSSystemSettingFragment to its inflated layout. The constructor finds each required
 * view by id, stores four of them in the fragment's fields, and attaches debounced click listeners
 * to six rows that call the matching fragment method. It keeps its own reference to every
 * clickable view so that unbind can detach the listeners. unbind then nulls the fragment's view
 * fields and can run only once per binding.
 */
package com.obvivex.appnest.more.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.more.R;

public class NSSystemSettingFragment_ViewBinding implements Unbinder {
    /**
     * This stays set until unbind; a null value means the bindings have already been cleared.
     */
    private NSSystemSettingFragment target;

    /**
     * Each of these holds one clickable row so unbind can remove its listener; each is set exactly
     * once in the constructor.
     */
    private View view7f0b024a;
    private View view7f0b0257;
    private View view7f0b024d;
    private View view7f0b0254;
    private View view7f0b0250;
    private View view7f0b025c;

    public NSSystemSettingFragment_ViewBinding(final NSSystemSettingFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is not in the inflated layout or if the view is
        // not an NSTitleBar, so a layout mismatch fails during binding and not at first use.
        target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
        // The service row is looked up once and serves two purposes: it is the fragment's field,
        // which initView shows or hides, and it is a click target.
        view = Utils.findRequiredView(source, R.id.ns_more_system_setting_service_rl, "field 'nsMoreSystemSettingServiceRl' and method 'onNsMoreSystemSettingServiceRlClicked'");
        target.nsMoreSystemSettingServiceRl = Utils.castView(view, R.id.ns_more_system_setting_service_rl, "field 'nsMoreSystemSettingServiceRl'", RelativeLayout.class);
        view7f0b0257 = view;
        // DebouncingOnClickListener ignores a second click that comes right after the first, so a
        // quick double tap opens the target screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreSystemSettingServiceRlClicked();
            }
        });
        target.nsMoreSystemSettingLoginoutText = Utils.findRequiredViewAsType(source, R.id.ns_more_system_setting_loginout_text, "field 'nsMoreSystemSettingLoginoutText'", TextView.class);
        target.nsMoreSystemSettingTabText = Utils.findRequiredViewAsType(source, R.id.ns_more_system_setting_tab_text, "field 'nsMoreSystemSettingTabText'", TextView.class);
        // The account, push, language, tab and logout rows are click targets only, so they are
        // kept here and are never assigned to fragment fields.
        view = Utils.findRequiredView(source, R.id.ns_more_system_setting_account_rl, "method 'onNsMoreSystemSettingAccountRlClicked'");
        view7f0b024a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreSystemSettingAccountRlClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ns_more_system_setting_push_rl, "method 'onNsMoreSystemSettingPushRlClicked'");
        view7f0b0254 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreSystemSettingPushRlClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ns_more_system_setting_language_rl, "method 'onNsMoreSystemSettingLanguageRlClicked'");
        view7f0b024d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreSystemSettingLanguageRlClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ns_more_system_setting_tab_rl, "method 'onNsMoreSystemSettingTabRlClicked'");
        view7f0b025c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreSystemSettingTabRlClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ns_more_system_setting_loginout_rl, "method 'onNsMoreSystemSettingLoginoutRlClicked'");
        view7f0b0250 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreSystemSettingLoginoutRlClicked();
            }
        });
    }

    /**
     * Throws if called a second time. The target is nulled first, so a later call fails at the
     * guard instead of acting on views that are already cleared.
     */
    @Override
    public void unbind() {
        NSSystemSettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nsTitleBar = null;
        target.nsMoreSystemSettingServiceRl = null;
        target.nsMoreSystemSettingLoginoutText = null;
        target.nsMoreSystemSettingTabText = null;

        // Removing each listener drops the anonymous listener's reference to the fragment, so the
        // views no longer keep it reachable.
        view7f0b0257.setOnClickListener(null);
        view7f0b0257 = null;
        view7f0b024a.setOnClickListener(null);
        view7f0b024a = null;
        view7f0b0254.setOnClickListener(null);
        view7f0b0254 = null;
        view7f0b024d.setOnClickListener(null);
        view7f0b024d = null;
        view7f0b025c.setOnClickListener(null);
        view7f0b025c = null;
        view7f0b0250.setOnClickListener(null);
        view7f0b0250 = null;
    }
}
