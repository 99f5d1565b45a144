/*
 * Connects the login fragment's fields to views in its inflated layout and routes clicks on ten of
 * those views to the fragment's single onViewClicked method. The constructor finds each view by id
 * in the source view, casts it to the declared widget type and stores it on the fragment. Where a
 * click handler is needed, it also attaches a debouncing listener. unbind undoes this: it clears
 * the fragment's view fields, detaches every listener and drops its own reference to the fragment,
 * so it may run only once per binding.
 */
package com.obvivex.appnest.fragment.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.R;

public class NSLoginFragmentNew_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. It is nulled there so that a second unbind can be detected and
   * rejected.
   */
  private NSLoginFragmentNew target;

  /**
   * Each of these keeps a view that was given a click listener, so that unbind can detach the
   * listener later. Nothing else reads them.
   */
  private View imgSettingClickView;
  private View loginButtonClickView;
  private View forgetClickView;
  private View typeClickView;
  private View smsCodeTimeClickView;
  private View imgBackClickView;
  private View scanClickView;
  private View registerClickView;
  private View zwtllClickView;
  private View sdtllClickView;

  /**
   * Every lookup is required: if an id is missing from the layout, or the view is not of the
   * expected type, the library throws, and the quoted description names the field (and method) in
   * the error. source must be the root of the fragment's inflated layout.
   */
  public NSLoginFragmentNew_ViewBinding(final NSLoginFragmentNew target, View source) {
    this.target = target;

    target.nsLoginEtAccount = Utils.findRequiredViewAsType(source, R.id.ns_login_et_account, "field 'nsLoginEtAccount'", EditText.class);
    target.nsLoginEtPassword = Utils.findRequiredViewAsType(source, R.id.ns_login_et_password, "field 'nsLoginEtPassword'", EditText.class);
    target.nsLoginSmsPhoneValue = Utils.findRequiredViewAsType(source, R.id.ns_login_sms_phone_value, "field 'nsLoginSmsPhoneValue'", EditText.class);
    target.nsLoginSmsCodeValue = Utils.findRequiredViewAsType(source, R.id.ns_login_sms_code_value, "field 'nsLoginSmsCodeValue'", EditText.class);
    // A reused scratch variable: for clickable views the raw View is fetched first, so the same
    // object can be cast into the field and also given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.ns_img_setting, "field 'nsImgSetting' and method 'onViewClicked'");
    // Declared as a TextView, so castView fails if the layout's view with this id is not a
    // TextView or a subclass of it.
    target.nsImgSetting = Utils.castView(view, R.id.ns_img_setting, "field 'nsImgSetting'", TextView.class);
    imgSettingClickView = view;
    // The debouncing listener drops a click that arrives before the previous one has been let
    // through, so a quick double tap reaches onViewClicked once. Every handler passes the clicked
    // view on, so onViewClicked must tell the ten sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ns_login_button, "field 'nsLoginButton' and method 'onViewClicked'");
    target.nsLoginButton = Utils.castView(view, R.id.ns_login_button, "field 'nsLoginButton'", TextView.class);
    loginButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ns_login_forget, "field 'nsLoginForget' and method 'onViewClicked'");
    target.nsLoginForget = Utils.castView(view, R.id.ns_login_forget, "field 'nsLoginForget'", TextView.class);
    forgetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ns_login_type, "field 'nsLoginType' and method 'onViewClicked'");
    target.nsLoginType = Utils.castView(view, R.id.ns_login_type, "field 'nsLoginType'", TextView.class);
    typeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ns_login_sms_code_time, "field 'nsLoginSmsCodeTime' and method 'onViewClicked'");
    target.nsLoginSmsCodeTime = Utils.castView(view, R.id.ns_login_sms_code_time, "field 'nsLoginSmsCodeTime'", TextView.class);
    smsCodeTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // These two containers are bound without listeners; the fragment only gets plain references to
    // them.
    target.nsLoginPasswordLl = Utils.findRequiredViewAsType(source, R.id.ns_login_password_ll, "field 'nsLoginPasswordLl'", LinearLayout.class);
    target.nsLoginSmsLl = Utils.findRequiredViewAsType(source, R.id.ns_login_sms_ll, "field 'nsLoginSmsLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ns_img_back, "field 'nsImgBack' and method 'onViewClicked'");
    target.nsImgBack = Utils.castView(view, R.id.ns_img_back, "field 'nsImgBack'", TextView.class);
    imgBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan, "field 'scan' and method 'onViewClicked'");
    target.scan = Utils.castView(view, R.id.scan, "field 'scan'", ImageView.class);
    scanClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ns_login_register, "field 'nsLoginRegister' and method 'onViewClicked'");
    target.nsLoginRegister = Utils.castView(view, R.id.ns_login_register, "field 'nsLoginRegister'", TextView.class);
    registerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.nsRgNetType = Utils.findRequiredViewAsType(source, R.id.rg_net_type, "field 'nsRgNetType'", RadioGroup.class);
    // The field names do not follow the ids here: radio0 goes to nsRbJinHong and radio1 to
    // nsRbInternet. Swapping these ids in the layout swaps which button each field refers to.
    target.nsRbJinHong = Utils.findRequiredViewAsType(source, R.id.radio0, "field 'nsRbJinHong'", RadioButton.class);
    target.nsRbInternet = Utils.findRequiredViewAsType(source, R.id.radio1, "field 'nsRbInternet'", RadioButton.class);
    // zwtll and sdtll are LinearLayouts used as click targets, so their cast type is LinearLayout
    // rather than a text widget.
    view = Utils.findRequiredView(source, R.id.zwtll, "field 'zwtll' and method 'onViewClicked'");
    target.zwtll = Utils.castView(view, R.id.zwtll, "field 'zwtll'", LinearLayout.class);
    zwtllClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.sdtll, "field 'sdtll' and method 'onViewClicked'");
    target.sdtll = Utils.castView(view, R.id.sdtll, "field 'sdtll'", LinearLayout.class);
    sdtllClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The remaining views get no listeners and are bound as plain references.
    target.zwt_tv = Utils.findRequiredViewAsType(source, R.id.zwt_tv, "field 'zwt_tv'", TextView.class);
    target.sdt_tv = Utils.findRequiredViewAsType(source, R.id.sdt_tv, "field 'sdt_tv'", TextView.class);
    target.zwt_iv = Utils.findRequiredViewAsType(source, R.id.zwt_iv, "field 'zwt_iv'", ImageView.class);
    target.sdt_iv = Utils.findRequiredViewAsType(source, R.id.sdt_iv, "field 'sdt_iv'", ImageView.class);
    target.domain_ll = Utils.findRequiredViewAsType(source, R.id.domain_ll, "field 'domain_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NSLoginFragmentNew target = this.target;
    // The guard works because target is cleared just below. A second call throws instead of
    // quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment code that touches any of these fields sees null instead of a view from
    // the old layout.
    target.nsLoginEtAccount = null;
    target.nsLoginEtPassword = null;
    target.nsLoginSmsPhoneValue = null;
    target.nsLoginSmsCodeValue = null;
    target.nsImgSetting = null;
    target.nsLoginButton = null;
    target.nsLoginForget = null;
    target.nsLoginType = null;
    target.nsLoginSmsCodeTime = null;
    target.nsLoginPasswordLl = null;
    target.nsLoginSmsLl = null;
    target.nsImgBack = null;
    target.scan = null;
    target.nsLoginRegister = null;
    target.nsRgNetType = null;
    target.nsRbJinHong = null;
    target.nsRbInternet = null;
    target.zwtll = null;
    target.sdtll = null;
    target.zwt_tv = null;
    target.sdt_tv = null;
    target.zwt_iv = null;
    target.sdt_iv = null;
    target.domain_ll = null;

    // Each anonymous listener captures the fragment, so leaving it on its view would keep the
    // fragment referenced from the old view tree.
    imgSettingClickView.setOnClickListener(null);
    imgSettingClickView = null;
    loginButtonClickView.setOnClickListener(null);
    loginButtonClickView = null;
    forgetClickView.setOnClickListener(null);
    forgetClickView = null;
    typeClickView.setOnClickListener(null);
    typeClickView = null;
    smsCodeTimeClickView.setOnClickListener(null);
    smsCodeTimeClickView = null;
    imgBackClickView.setOnClickListener(null);
    imgBackClickView = null;
    scanClickView.setOnClickListener(null);
    scanClickView = null;
    registerClickView.setOnClickListener(null);
    registerClickView = null;
    zwtllClickView.setOnClickListener(null);
    zwtllClickView = null;
    sdtllClickView.setOnClickListener(null);
    sdtllClickView = null;
  }
}
