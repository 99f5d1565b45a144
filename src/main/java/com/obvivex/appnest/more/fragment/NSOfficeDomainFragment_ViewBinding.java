/*
 * Wires NSOfficeDomainFragment's annotated fields to views found in the inflated layout, and
 * routes clicks on the two rows to the fragment's handlers. Each lookup fails fast if a view is
 * missing or has the wrong type. unbind undoes everything, clearing the fields and detaching the
 * click listeners, and it can run only once.
 */
package com.obvivex.appnest.more.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.more.R;

public class NSOfficeDomainFragment_ViewBinding implements Unbinder {
    private NSOfficeDomainFragment target;

    /**
     * Keeps the two clickable rows so that unbind can remove their listeners after the fragment's
     * fields are cleared.
     */
    private View view2131427841;
    private View view2131427840;

    public NSOfficeDomainFragment_ViewBinding(final NSOfficeDomainFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
        target.nsInternetCb = Utils.findRequiredViewAsType(source, R.id.ns_more_domain_fragment_internet_checkbox, "field 'nsInternetCb'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.ns_more_officedomain_fragment_internet_layout, "field 'nsInternetLayout' and method 'onNsMoreLanguageFragmentCnLayoutClicked'");
        target.nsInternetLayout = Utils.castView(view, R.id.ns_more_officedomain_fragment_internet_layout, "field 'nsInternetLayout'", RelativeLayout.class);
        view2131427841 = view;
        // DebouncingOnClickListener filters rapid repeat clicks, so a double tap runs the handler
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreLanguageFragmentCnLayoutClicked();
            }
        });
        target.nsJinHongCb = Utils.findRequiredViewAsType(source, R.id.ns_more_officedomain_fragment_JinHong_checkbox, "field 'nsJinHongCb'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.ns_more_officedomain_fragment_JinHong_layout, "field 'nsJinHongLayout' and method 'onNsMoreLanguageFragmentEnLayoutClicked'");
        target.nsJinHongLayout = Utils.castView(view, R.id.ns_more_officedomain_fragment_JinHong_layout, "field 'nsJinHongLayout'", RelativeLayout.class);
        view2131427840 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreLanguageFragmentEnLayoutClicked();
            }
        });
    }

    @Override
    public void unbind() {
        NSOfficeDomainFragment target = this.target;
        // A second unbind call throws instead of failing later on the nulled listener fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nsTitleBar = null;
        target.nsInternetCb = null;
        target.nsInternetLayout = null;
        target.nsJinHongCb = null;
        target.nsJinHongLayout = null;

        // Removing the listeners stops these views from holding a reference back to the fragment
        // after unbinding.
        view2131427841.setOnClickListener(null);
        view2131427841 = null;
        view2131427840.setOnClickListener(null);
        view2131427840 = null;
    }
}
