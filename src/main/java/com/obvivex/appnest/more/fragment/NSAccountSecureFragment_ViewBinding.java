/*
 * Connects the account-security fragment's view fields and click handlers to the views of its
 * inflated layout. The constructor looks up each view by id, casts it to the field's type and
 * assigns it. For six views it also installs a DebouncingOnClickListener that calls the matching
 * fragment method. Each clickable view is kept in its own field so unbind can detach its listener
 * later. unbind sets target and every view field to null, then removes the listeners; a second
 * call throws IllegalStateException.
 */
package com.obvivex.appnest.more.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.more.R;

public class NSAccountSecureFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views and click calls; unbind sets it to null, which marks this
   * binding as cleared.
   */
  private NSAccountSecureFragment target;

  /**
   * Clickable views saved for unbind. The first four are also stored in fragment fields; the last
   * two, the modify-password row and the login-logs row, only get listeners and have no field in
   * the fragment.
   */
  private View view2131427723;

  private View view2131427452;

  private View view2131428075;

  private View view2131427580;

  private View view2131427717;

  private View view2131427564;

  public NSAccountSecureFragment_ViewBinding(final NSAccountSecureFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted description if the id is absent or the view
    // has another type, so a layout change that drops or retypes one of these views fails here at
    // bind time.
    target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
    target.nsMoreAccountAndSecureAccountValue = Utils.findRequiredViewAsType(source, R.id.ns_more_account_and_secure_account_value, "field 'nsMoreAccountAndSecureAccountValue'", TextView.class);
    target.nsMoreAccountAndSecurePhoneMark = Utils.findRequiredViewAsType(source, R.id.ns_more_account_and_secure_phone_mark, "field 'nsMoreAccountAndSecurePhoneMark'", ImageView.class);
    target.nsMoreAccountAndSecurePhoneValue = Utils.findRequiredViewAsType(source, R.id.ns_more_account_and_secure_phone_value, "field 'nsMoreAccountAndSecurePhoneValue'", TextView.class);
    target.nsMoreAccountAndSecurePhoneArrow = Utils.findRequiredViewAsType(source, R.id.ns_more_account_and_secure_phone_arrow, "field 'nsMoreAccountAndSecurePhoneArrow'", ImageView.class);
    // A view that is both a field and a click target is found once and then cast, so the same
    // instance becomes the field and carries the listener.
    view = Utils.findRequiredView(source, R.id.ns_more_account_and_secure_phone_rl, "field 'nsMoreAccountAndSecurePhoneRl' and method 'onNsMoreAccountAndSecurePhoneRlClicked'");
    target.nsMoreAccountAndSecurePhoneRl = Utils.castView(view, R.id.ns_more_account_and_secure_phone_rl, "field 'nsMoreAccountAndSecurePhoneRl'", RelativeLayout.class);
    view2131427723 = view;
    // The debouncing listener drops rapid repeat clicks before calling the fragment handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNsMoreAccountAndSecurePhoneRlClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fingerprint_switch, "field 'fingerprintSwitch' and method 'onFingerprintSwitchClicked'");
    target.fingerprintSwitch = Utils.castView(view, R.id.fingerprint_switch, "field 'fingerprintSwitch'", ToggleButton.class);
    view2131427452 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFingerprintSwitchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.pattern_switch, "field 'patternSwitch' and method 'onPatternSwitchClicked'");
    target.patternSwitch = Utils.castView(view, R.id.pattern_switch, "field 'patternSwitch'", ToggleButton.class);
    view2131428075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPatternSwitchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_pattern_layout, "field 'modifyPatternLayout' and method 'onModifyPatternLayoutClicked'");
    target.modifyPatternLayout = Utils.castView(view, R.id.modify_pattern_layout, "field 'modifyPatternLayout'", RelativeLayout.class);
    view2131427580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModifyPatternLayoutClicked();
      }
    });
    target.nsMoreAccountAndSecurePart2Ll = Utils.findRequiredViewAsType(source, R.id.ns_more_account_and_secure_part2_ll, "field 'nsMoreAccountAndSecurePart2Ll'", LinearLayout.class);
    // firstDivider is a plain View, so it needs no cast.
    target.firstDivider = Utils.findRequiredView(source, R.id.first_divider, "field 'firstDivider'");
    target.fingerprintLayout = Utils.findRequiredViewAsType(source, R.id.fingerprint_layout, "field 'fingerprintLayout'", RelativeLayout.class);
    // This row has no fragment field, so the description names only the method and the view is
    // kept here only to clear its listener.
    view = Utils.findRequiredView(source, R.id.ns_more_account_and_secure_modifypwd_rl, "method 'onNsMoreAccountAndSecureModifypwdRlClicked'");
    view2131427717 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNsMoreAccountAndSecureModifypwdRlClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_logs, "method 'onLoginLogsClicked'");
    view2131427564 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginLogsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NSAccountSecureFragment target = this.target;
    // Guards against calling unbind twice; the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the fragment's view fields are null, so fragment code that runs after unbind
    // must not use them.
    target.nsTitleBar = null;
    target.nsMoreAccountAndSecureAccountValue = null;
    target.nsMoreAccountAndSecurePhoneMark = null;
    target.nsMoreAccountAndSecurePhoneValue = null;
    target.nsMoreAccountAndSecurePhoneArrow = null;
    target.nsMoreAccountAndSecurePhoneRl = null;
    target.fingerprintSwitch = null;
    target.patternSwitch = null;
    target.modifyPatternLayout = null;
    target.nsMoreAccountAndSecurePart2Ll = null;
    target.firstDivider = null;
    target.fingerprintLayout = null;

    // Removing each listener drops the anonymous listener objects, which hold a reference to the
    // fragment, from the views.
    view2131427723.setOnClickListener(null);
    view2131427723 = null;
    view2131427452.setOnClickListener(null);
    view2131427452 = null;
    view2131428075.setOnClickListener(null);
    view2131428075 = null;
    view2131427580.setOnClickListener(null);
    view2131427580 = null;
    view2131427717.setOnClickListener(null);
    view2131427717 = null;
    view2131427564.setOnClickListener(null);
    view2131427564 = null;
  }
}
