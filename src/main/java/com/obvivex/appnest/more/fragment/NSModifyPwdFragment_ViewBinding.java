/*
 * Fills an NSModifyPwdFragment's title bar and three password EditText fields from views found
 * under a root view, and unbind sets those fields back to null. It registers no listeners, and
 * unbind may run only once.
 */
package com.obvivex.appnest.more.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.more.R;

public class NSModifyPwdFragment_ViewBinding implements Unbinder {
  private NSModifyPwdFragment target;

  @UiThread
  public NSModifyPwdFragment_ViewBinding(NSModifyPwdFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the requested
    // type, and the error names the field.
    target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
    target.nsMoreModifypwdOld = Utils.findRequiredViewAsType(source, R.id.ns_more_modifypwd_old_value, "field 'nsMoreModifypwdOld'", EditText.class);
    target.nsMoreModifypwdNew = Utils.findRequiredViewAsType(source, R.id.ns_more_modifypwd_new_value, "field 'nsMoreModifypwdNew'", EditText.class);
    target.nsMoreModifypwdNewConfirm = Utils.findRequiredViewAsType(source, R.id.ns_more_modifypwd_new_confirm_value, "field 'nsMoreModifypwdNewConfirm'", EditText.class);
  }

  @Override
  public void unbind() {
    NSModifyPwdFragment target = this.target;
    // A null target marks the binding as released, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsTitleBar = null;
    target.nsMoreModifypwdOld = null;
    target.nsMoreModifypwdNew = null;
    target.nsMoreModifypwdNewConfirm = null;
  }
}
