/*
 * Looks up the four department-header views of NSMemberInfoAdapter.Header in a layout by id and
 * assigns them to its fields, failing with an exception naming the field if a view is missing or
 * of the wrong type. unbind clears those fields and the stored target, so it can run only once.
 */
package com.obvivex.appnest.contact.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.contact.R;

public class NSMemberInfoAdapter$Header_ViewBinding implements Unbinder {
  private NSMemberInfoAdapter.Header target;

  public NSMemberInfoAdapter$Header_ViewBinding(NSMemberInfoAdapter.Header target, View source) {
    this.target = target;

    // Each lookup checks both presence and type; the string names the field in the error message.
    target.mMainDepartmentLayout = Utils.findRequiredViewAsType(source, R.id.ns_contact_rl_main_department, "field 'mMainDepartmentLayout'", ViewGroup.class);
    target.mMainDepartmentView = Utils.findRequiredViewAsType(source, R.id.ns_contact_tv_main_department, "field 'mMainDepartmentView'", TextView.class);
    target.mDepartmentArrow = Utils.findRequiredViewAsType(source, R.id.ns_contact_iv_department_arrow, "field 'mDepartmentArrow'", ImageView.class);
    target.mOtherDepartmentsView = Utils.findRequiredViewAsType(source, R.id.ns_contact_ll_other_departments, "field 'mOtherDepartmentsView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NSMemberInfoAdapter.Header target = this.target;
    // A second unbind finds the target already null and throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainDepartmentLayout = null;
    target.mMainDepartmentView = null;
    target.mDepartmentArrow = null;
    target.mOtherDepartmentsView = null;
  }
}
