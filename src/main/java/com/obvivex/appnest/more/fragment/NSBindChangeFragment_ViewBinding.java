/*
 * Connects NSBindChangeFragment to its views. The constructor finds the title bar and phone text
 * by id and sets a debouncing click listener on the button that calls onViewClicked. unbind clears
 * those fields and the listener, and can be called only once.
 */
package com.obvivex.appnest.more.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.more.R;

/**
 * Wires NSBindChangeFragment's fields and its button to views of ns_more_bind_change_fragment
 * (written by hand in the generated style).
 */
public class NSBindChangeFragment_ViewBinding implements Unbinder {
    private NSBindChangeFragment target;

    /**
     * Kept so unbind can remove the button's listener.
     */
    private View viewNsMoreBindChangeFragmentBt;

    public NSBindChangeFragment_ViewBinding(final NSBindChangeFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException, naming the field, if the id is
        // missing or the view has another type.
        target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
        target.nsMoreBindChangeFragmentPhoneValue = Utils.findRequiredViewAsType(source, R.id.ns_more_bind_change_fragment_phone_value, "field 'nsMoreBindChangeFragmentPhoneValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ns_more_bind_change_fragment_bt, "method 'onViewClicked'");
        viewNsMoreBindChangeFragmentBt = view;
        // DebouncingOnClickListener ignores a second tap until the first one's handling has been
        // posted, so rapid taps call onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        NSBindChangeFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nsTitleBar = null;
        target.nsMoreBindChangeFragmentPhoneValue = null;

        // Removing the listener drops the anonymous class's reference to the fragment, so the
        // button no longer keeps it alive.
        viewNsMoreBindChangeFragmentBt.setOnClickListener(null);
        viewNsMoreBindChangeFragmentBt = null;
    }
}
