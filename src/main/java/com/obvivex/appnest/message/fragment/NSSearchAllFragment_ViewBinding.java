/*
 * Fills the fragment's twelve annotated view fields from the inflated layout, and sets them back
 * to null on unbind. The constructor does every lookup at once, and unbind may succeed only once
 * per instance.
 */
package com.obvivex.appnest.message.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.message.R;

public class NSSearchAllFragment_ViewBinding implements Unbinder {
  private NSSearchAllFragment target;

  /**
   * Each lookup finds the view by id under source and casts it to the given type. The quoted text
   * names the field in the error raised when the view is missing or has another type.
   */
  public NSSearchAllFragment_ViewBinding(NSSearchAllFragment target, View source) {
    this.target = target;

    target.nsImSearchListContacts = Utils.findRequiredViewAsType(source, R.id.ns_im_search_list_contacts, "field 'nsImSearchListContacts'", ListView.class);
    target.nsImSearchListDepartment = Utils.findRequiredViewAsType(source, R.id.ns_im_search_list_department, "field 'nsImSearchListDepartment'", ListView.class);
    target.nsImSearchListChat = Utils.findRequiredViewAsType(source, R.id.ns_im_search_list_chat, "field 'nsImSearchListChat'", ListView.class);
    target.nsImSearchListMessages = Utils.findRequiredViewAsType(source, R.id.ns_im_search_list_messages, "field 'nsImSearchListMessages'", ListView.class);
    target.nsImSearchListFeature = Utils.findRequiredViewAsType(source, R.id.ns_im_search_list_feature, "field 'nsImSearchListFeature'", ListView.class);
    target.lineContacts = Utils.findRequiredViewAsType(source, R.id.line_contacts, "field 'lineContacts'", LinearLayout.class);
    target.lineDepartment = Utils.findRequiredViewAsType(source, R.id.line_department, "field 'lineDepartment'", LinearLayout.class);
    target.lineGroupChat = Utils.findRequiredViewAsType(source, R.id.line_group_chat, "field 'lineGroupChat'", LinearLayout.class);
    target.lineMessage = Utils.findRequiredViewAsType(source, R.id.line_message, "field 'lineMessage'", LinearLayout.class);
    target.nsMessageSearchAll = Utils.findRequiredViewAsType(source, R.id.ns_message_search_all, "field 'nsMessageSearchAll'", ScrollView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
    target.lineFeature = Utils.findRequiredViewAsType(source, R.id.line_feature, "field 'lineFeature'", LinearLayout.class);
  }

  /**
   * Clears target first, so a second call fails with IllegalStateException instead of clearing
   * again. After that, every bound field on the fragment is set to null.
   */
  @Override
  public void unbind() {
    NSSearchAllFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsImSearchListContacts = null;
    target.nsImSearchListDepartment = null;
    target.nsImSearchListChat = null;
    target.nsImSearchListMessages = null;
    target.nsImSearchListFeature = null;
    target.lineContacts = null;
    target.lineDepartment = null;
    target.lineGroupChat = null;
    target.lineMessage = null;
    target.nsMessageSearchAll = null;
    target.emptyView = null;
    target.lineFeature = null;
  }
}
