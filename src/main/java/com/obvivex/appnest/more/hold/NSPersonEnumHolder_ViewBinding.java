/*
 * Attaches the option holder's checkbox, label and container fields to their views by id, and
 * releases them on unbind.
 */
package com.obvivex.appnest.more.hold;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.more.R;

public class NSPersonEnumHolder_ViewBinding implements Unbinder {
  private NSPersonEnumHolder target;

  public NSPersonEnumHolder_ViewBinding(NSPersonEnumHolder target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has a different type, so a layout
    // change that drops one of these views fails while binding.
    target.nsMorePersonSettingEnumItemCheckbox = Utils.findRequiredViewAsType(source, R.id.ns_more_person_setting_enum_item_checkbox, "field 'nsMorePersonSettingEnumItemCheckbox'", CheckBox.class);
    target.nsMorePersonSettingEnumItemText = Utils.findRequiredViewAsType(source, R.id.ns_more_person_setting_enum_item_text, "field 'nsMorePersonSettingEnumItemText'", TextView.class);
    target.nsMorePersonSettingEnumItemLl = Utils.findRequiredViewAsType(source, R.id.ns_more_person_setting_enum_item_ll, "field 'nsMorePersonSettingEnumItemLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NSPersonEnumHolder target = this.target;
    // Calling unbind a second time throws. The target is cleared first, and only then are its
    // three fields set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsMorePersonSettingEnumItemCheckbox = null;
    target.nsMorePersonSettingEnumItemText = null;
    target.nsMorePersonSettingEnumItemLl = null;
  }
}
