/*
 * Butter Knife binding for NSScanLoginFragment. The constructor finds five required views in the
 * inflated layout and assigns them to the fragment's fields. unbind clears those fields and the
 * target.
 */
package com.obvivex.appnest.scan;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.R;
import com.obvivex.appnest.base.view.NSTitleBar;

public class NSScanLoginFragment_ViewBinding implements Unbinder {
    private NSScanLoginFragment target;

    /**
     * findRequiredViewAsType throws an exception naming the field if an id is missing from the
     * layout or has an incompatible type.
     */
    public NSScanLoginFragment_ViewBinding(NSScanLoginFragment target, View source) {
        this.target = target;

        target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
        target.nsTxtScanDes = Utils.findRequiredViewAsType(source, R.id.ns_txt_scan_des, "field 'nsTxtScanDes'", TextView.class);
        target.nsTxtCancelLogin = Utils.findRequiredViewAsType(source, R.id.ns_txt_cancel_login, "field 'nsTxtCancelLogin'", TextView.class);
        target.nsTxtClose = Utils.findRequiredViewAsType(source, R.id.ns_txt_close, "field 'nsTxtClose'", TextView.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
    }

    @Override
    public void unbind() {
        NSScanLoginFragment target = this.target;
        // target is cleared on the first call, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nsTitleBar = null;
        target.nsTxtScanDes = null;
        target.nsTxtCancelLogin = null;
        target.nsTxtClose = null;
        target.btnConfirm = null;
    }
}
