/*
 * Shows the account and security screen: the login id, the bound phone number, switches for
 * fingerprint and pattern unlock, and entries for changing the password, changing the pattern and
 * viewing login records. initView binds the layout and fills each widget from NSGlobalSet and the
 * stored fingerprint and pattern settings, and onHiddenChanged refreshes the phone text when the
 * page is shown again. A switch click either writes the setting at once or opens a verification or
 * setup screen. NSSwitchFingerprintEvent and NSSwitchPatternEvent then set the switches to match
 * the result. The fragment registers with EventBus in onCreateView and unregisters in
 * onDestroyView, so each view lifetime has exactly one registration.
 */
package com.obvivex.appnest.more.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvivex.appnest.base.event.pwd.NSSwitchFingerprintEvent;
import com.obvivex.appnest.base.event.pwd.NSSwitchPatternEvent;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSLoginInfo;
import com.obvivex.appnest.base.net.getidentifycode.bean.NSGetIdentifyCodeBundleInfo;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.R2;
import com.obvivex.appnest.pwd.common.NSFingerprintUtil;
import com.obvivex.appnest.pwd.common.NSPatternUtil;
import com.obvivex.appnest.pwd.verification.dialog.NSFingerprintVerificationDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 账号与安全页面
 */

public class NSAccountSecureFragment extends NSBaseBackFragment {

    /**
     * Tag handed to setFragmentTag in onCreate.
     */
    public static String FRAGMENT_TAG = "NSAccountSecureFragment";

    @BindView(R2.id.ns_titlebar)
    NSTitleBar nsTitleBar;
    @BindView(R2.id.ns_more_account_and_secure_account_value)
    TextView nsMoreAccountAndSecureAccountValue;
    @BindView(R2.id.ns_more_account_and_secure_phone_mark)
    ImageView nsMoreAccountAndSecurePhoneMark;
    @BindView(R2.id.ns_more_account_and_secure_phone_value)
    TextView nsMoreAccountAndSecurePhoneValue;
    @BindView(R2.id.ns_more_account_and_secure_phone_arrow)
    ImageView nsMoreAccountAndSecurePhoneArrow;
    @BindView(R2.id.ns_more_account_and_secure_phone_rl)
    RelativeLayout nsMoreAccountAndSecurePhoneRl;
    @BindView(R2.id.fingerprint_switch)
    ToggleButton fingerprintSwitch;
    @BindView(R2.id.pattern_switch)
    ToggleButton patternSwitch;
    @BindView(R2.id.modify_pattern_layout)
    RelativeLayout modifyPatternLayout;
    @BindView(R2.id.ns_more_account_and_secure_part2_ll)
    LinearLayout nsMoreAccountAndSecurePart2Ll;
    @BindView(R2.id.first_divider)
    View firstDivider;
    @BindView(R2.id.fingerprint_layout)
    RelativeLayout fingerprintLayout;

    /**
     * Handle from ButterKnife.bind in initView; onDestroyView calls unbind on it, which sets every
     * bound view field to null, so those fields must not be used after the view is destroyed.
     */
    Unbinder unbinder;

    @Override
    protected String getPageName() {
        return NSUtils.getString(R.string.ns_sdk_event_account_safe);
    }

    /**
     * Attaches an empty argument Bundle; this fragment reads no arguments.
     */
    public static NSAccountSecureFragment newInstance() {
        Bundle args = new Bundle();
        NSAccountSecureFragment fragment = new NSAccountSecureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentTag(FRAGMENT_TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_account_and_secure_fragment, container, false);
        initView(view);
        // Registration comes after initView, so the @Subscribe handlers, which use the bound
        // switches, never run before those fields are set.
        EventBus.getDefault().register(this);
        return attachToSwipeBack(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-reads the phone from the shared login info each time the page becomes visible, so a
        // number changed on a screen opened from here shows up on return; only the text and mark
        // are refreshed, not the row layout that setBindPhone applies.
        if (!hidden) {
            // 页面重新显示时刷新绑定的手机号
            String phone = NSGlobalSet.getInstance().getLoginInfo().getBindPhoneNumber();
            nsMoreAccountAndSecurePhoneValue.setText(phone);
            // areNotEmpty false means no number: the mark is hidden and a placeholder text
            // replaces the blank value.
            if (!NSStringUtils.areNotEmpty(phone)) {
                nsMoreAccountAndSecurePhoneMark.setVisibility(View.GONE);
                nsMoreAccountAndSecurePhoneValue.setText(getResources().getString(R.string.ns_more_account_setting_unbind));
            }
        }
    }

    private void initView(View view) {
        // Binding must come first; every following line uses the injected fields.
        unbinder = ButterKnife.bind(this, view);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_more_account_setting_title);
        nsMoreAccountAndSecureAccountValue.setText(NSGlobalSet.getInstance().getUserInfo().getLoginId());

        setBindPhone();

        //根据是否允许修改密码的策略决定第二部分是否可见
        int modifyPwd = NSGlobalSet.getInstance().getPolicy().getIsAllowModifyPwd();
        // Only an explicit 0 hides the section: 1 shows it, and any other value, for example 2 or
        // -1, falls through to visible as well.
        if (modifyPwd == 1) {
            nsMoreAccountAndSecurePart2Ll.setVisibility(View.VISIBLE);
        } else if (modifyPwd == 0) {
            nsMoreAccountAndSecurePart2Ll.setVisibility(View.GONE);
        } else {
            nsMoreAccountAndSecurePart2Ll.setVisibility(View.VISIBLE);
        }

        // isSupportFP is the saved fingerprint choice, defaulting to false when never written;
        // isSetPattern is whether pattern unlock is currently on.
        boolean isSupportFP = NSFingerprintUtil.getPreference(mActivity, "fingerprint", false);
        boolean isSetPattern = NSPatternUtil.isPatternOn(mActivity);
        // When the device check fails, the fingerprint row and its divider are hidden and the
        // saved choice is forced to false, so if a later check passes the switch starts in the off
        // state.
        if (!NSFingerprintUtil.checkFingerprint(mActivity, false)) {
            fingerprintLayout.setVisibility(View.GONE);
            firstDivider.setVisibility(View.GONE);
            NSFingerprintUtil.savePreference(mActivity, "fingerprint", false);
        } else {
            fingerprintLayout.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.VISIBLE);
            if (isSupportFP) {
                fingerprintSwitch.setChecked(true);
            } else {
                fingerprintSwitch.setChecked(false);
            }
        }
        // This method only ever shows the modify-pattern row; when the pattern is off, the row
        // keeps the visibility the layout gives it.
        if (!isSetPattern) {
            patternSwitch.setChecked(false);
        } else {
            patternSwitch.setChecked(true);
            modifyPatternLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references and stops event delivery for this view; a new onCreateView
        // binds and registers again.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R2.id.ns_more_account_and_secure_phone_rl)
    public void onNsMoreAccountAndSecurePhoneRlClicked() {
        // bindStatus 0 does nothing, since setBindPhone hides this row for 0 anyway. 1 and 2 both
        // open the bind-new screen with type SETTING_BIND_NEW, 3 opens the change screen with no
        // bundle, and any other value does nothing.
        int bindStatus = NSGlobalSet.getInstance().getLoginInfo().getBindStatus();
        if (bindStatus == 0) {
            //啥都不做
        } else if (bindStatus == 1) {
            //跳转到绑定
            NSGetIdentifyCodeBundleInfo bundleInfo = new NSGetIdentifyCodeBundleInfo();
            bundleInfo.setType(NSGetIdentifyCodeBundleInfo.SETTING_BIND_NEW);
            NSRouter.navigateToFragment("/more/appnest/more/bind/new/fragment", bundleInfo);
        } else if (bindStatus == 2) {
            //跳转到绑定
            NSGetIdentifyCodeBundleInfo bundleInfo = new NSGetIdentifyCodeBundleInfo();
            bundleInfo.setType(NSGetIdentifyCodeBundleInfo.SETTING_BIND_NEW);
            NSRouter.navigateToFragment("/more/appnest/more/bind/new/fragment", bundleInfo);
        } else if (bindStatus == 3) {
            //跳转到change页面
            NSRouter.navigateToFragment("/more/appnest/more/bind/change/fragment", null);
        }
    }

    @OnClick(R2.id.ns_more_account_and_secure_modifypwd_rl)
    public void onNsMoreAccountAndSecureModifypwdRlClicked() {
        // Opens password change as an activity, while the other entries here open fragments.
        NSRouter.navigateToActivity(mActivity, "/more/appnest/more/modifypwd/activity");
    }

    /**
     * Fills the phone row from the login info and shows either the number or the unbound
     * placeholder. It hides the whole row when bindStatus is 0, and when bindType is 0 it turns
     * the row into a plain, non-tappable display.
     */
    private void setBindPhone() {
        NSLoginInfo loginInfo = NSGlobalSet.getInstance().getLoginInfo();
        String bindPhoneNumber = loginInfo.getBindPhoneNumber();
        nsMoreAccountAndSecurePhoneValue.setText(bindPhoneNumber);

        if (!NSStringUtils.areNotEmpty(bindPhoneNumber)) {
            nsMoreAccountAndSecurePhoneMark.setVisibility(View.GONE);
            nsMoreAccountAndSecurePhoneValue.setText(getResources().getString(R.string.ns_more_account_setting_unbind));
        }

        if (loginInfo.getBindStatus() == 0) {
            nsMoreAccountAndSecurePhoneRl.setVisibility(View.GONE);
        } else {
            if (loginInfo.getBindType() == 0) {
                // Copies the current layout params and pins the number to the right edge,
                // vertically centred, taking the place of the arrow that is hidden next.
                RelativeLayout.LayoutParams bindParams = new RelativeLayout.LayoutParams(nsMoreAccountAndSecurePhoneValue.getLayoutParams());
                bindParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                bindParams.addRule(RelativeLayout.CENTER_VERTICAL);
                nsMoreAccountAndSecurePhoneValue.setLayoutParams(bindParams);
                nsMoreAccountAndSecurePhoneArrow.setVisibility(View.GONE);
                nsMoreAccountAndSecurePhoneRl.setBackgroundResource(R.color.ns_sdk_white);
                // ButterKnife's setOnClickListener already made this row clickable during bind,
                // which runs before setBindPhone, so this call is what actually disables taps.
                nsMoreAccountAndSecurePhoneRl.setClickable(false);
            }
        }
    }

    /**
     * Does nothing; this screen posts no handler messages of its own.
     */
    @Override
    public void handleMessage(Message msg) {
    }

    @OnClick(R2.id.fingerprint_switch)
    public void onFingerprintSwitchClicked() {
        //开启指纹时先弹出指纹验证对话框
        boolean isSupportFP = NSFingerprintUtil.getPreference(mActivity, "fingerprint", false);
        // Three outcomes. If the device check fails, the switch goes off and false is saved. If
        // fingerprint is already on, the tap turns it off and saves false with no verification.
        // Otherwise the switch is shown on and the verification dialog opens, but nothing is saved
        // here.
        if (!NSFingerprintUtil.checkFingerprint(mActivity, true)) {
            fingerprintSwitch.setChecked(false);
            NSFingerprintUtil.savePreference(mActivity, "fingerprint", false);
        } else if (isSupportFP) {
            fingerprintSwitch.setChecked(false);
            NSFingerprintUtil.savePreference(mActivity, "fingerprint", false);
        } else {
            fingerprintSwitch.setChecked(true);
            // The dialog is shown through the child fragment manager under its simple class name
            // as tag.
            NSFingerprintVerificationDialogFragment dialogFragment = NSFingerprintVerificationDialogFragment.newInstance(false);
            dialogFragment.show(getChildFragmentManager(), NSFingerprintVerificationDialogFragment.class.getSimpleName());
        }
    }

    @OnClick(R2.id.pattern_switch)
    public void onPatternSwitchClicked() {
        // Turning off takes effect at once: the switch is cleared, the modify row hidden and the
        // pattern state written as off. Turning on only checks the switch and opens the
        // set-pattern activity; onReceiveSwitchPatternEvent reverts it if that fails.
        if (NSPatternUtil.isPatternOn(mActivity)) {
            patternSwitch.setChecked(false);
            modifyPatternLayout.setVisibility(View.GONE);
            NSPatternUtil.writeData(mActivity, false, "");
        } else {
            patternSwitch.setChecked(true);
            NSRouter.navigateToActivity(mActivity, "/pwd/set_pattern/activity");
        }
    }

    @OnClick(R2.id.modify_pattern_layout)
    public void onModifyPatternLayoutClicked() {
        NSRouter.navigateToFragment("/pwd/modify_pattern/fragment", null);
    }

    @OnClick(R2.id.login_logs)
    public void onLoginLogsClicked() {
        NSRouter.navigateToFragment("/more/appnest/more/loginrecords/fragment", null);
    }

    @Subscribe
    public void onReceiveSwitchFingerprintEvent(NSSwitchFingerprintEvent nsSwitchFFFEvent) {
        // Only a failed result while the saved choice is still false unchecks the switch. Example:
        // the user taps the off switch, it shows checked and the dialog opens; an event with
        // isResult false and the preference still false then unchecks it. A successful result
        // changes nothing here.
        boolean isSupportFP = NSFingerprintUtil.getPreference(mActivity, "fingerprint", false);
        if (nsSwitchFFFEvent == null) {
            return;
        }
        boolean isResult = nsSwitchFFFEvent.isResult();
        if (!isResult && !isSupportFP) {
            fingerprintSwitch.setChecked(false);
        }
    }

    @Subscribe
    public void onReceiveSwitchPatternEvent(NSSwitchPatternEvent eventSwitchPattern) {
        if (eventSwitchPattern == null) {
            return;
        }
        // A success shows the modify row. A failure resets the switch only if no pattern is on, so
        // a failed event while a pattern already exists leaves the switch on.
        if (eventSwitchPattern.isResult()) {
            modifyPatternLayout.setVisibility(View.VISIBLE);
        } else {
            if (!NSPatternUtil.isPatternOn(mActivity)) {
                patternSwitch.setChecked(false);
                modifyPatternLayout.setVisibility(View.GONE);
            }
        }
    }
}
