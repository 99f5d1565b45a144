/*
 * Runs the login screen: it collects either an account and password or a phone number and SMS
 * code, encrypts the secret with NSKAesUtil and hands an NSLoginReqInfo to the presenter, which
 * reports back through the NSLoginFragmentView callbacks. A radio group picks the network path,
 * and that choice is stored in preferences and written into the shared NSOaSetInfo through
 * setLoginIp. On the direct path the request goes to the presenter at once. On the VPN path,
 * H3cVpnManager is given the handler first, and the same request is sent only when svpnCallback
 * reports state 0. A click guard, a permission request and a business-type switch sit in front of
 * every login attempt, and the settings page opens instead whenever no server ip is configured.
 */
package com.obvivex.appnest.fragment.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravaria.sslvpn.ISvpnDelegate;
import com.obvivex.appnest.R;
import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.bean.NSAppParam;
import com.obvivex.appnest.base.bean.NSSettingBundleInfo;
import com.obvivex.appnest.base.bean.NSWebviewBundle;
import com.obvivex.appnest.base.event.NSInitLoginFromThirdEvent;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSOaSetInfo;
import com.obvivex.appnest.base.mvp.NSBaseMvpFragment;
import com.obvivex.appnest.base.mvp.bean.NSLoginBean;
import com.obvivex.appnest.base.mvp.interactor.NSLoginFragmentInteractor;
import com.obvivex.appnest.base.net.getidentifycode.bean.NSGetIdentifyCodeRspInfo;
import com.obvivex.appnest.base.net.login.bean.NSLoginReqInfo;
import com.obvivex.appnest.base.net.modifypassword.bean.NSModifyPasswordBundleInfo;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.navigator.NSBarcodeScanner;
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.base.util.NSKAesUtil;
import com.obvivex.appnest.base.util.NSKeyboardUtil;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.h3cvpn.H3cVpnManager;
import com.obvivex.appnest.mvp.presenter.impl.NSLoginFragmentPresenterImpl;
import com.obvivex.appnest.mvp.view.fragment_view.NSLoginFragmentView;
import com.obvivex.appnest.permissionsdk.EasyPermissions;
import com.obvivex.appnest.permissionsdk.util.NSPermissionsUtils;
import com.obvivex.appnest.permissionsdk.util.NSStringUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts both as the MVP view for the login presenter and as the VPN delegate, so login can finish
 * in a UI callback or in a tunnel callback.
 */
public class NSLoginFragmentNew extends NSBaseMvpFragment<NSLoginFragmentPresenterImpl> implements NSLoginFragmentView<NSLoginBean>, ISvpnDelegate {
    @BindView(R.id.ns_login_et_account)
    EditText nsLoginEtAccount;
    @BindView(R.id.ns_login_et_password)
    EditText nsLoginEtPassword;
    @BindView(R.id.ns_login_password_ll)
    LinearLayout nsLoginPasswordLl;
    @BindView(R.id.ns_login_sms_phone_value)
    EditText nsLoginSmsPhoneValue;
    @BindView(R.id.ns_login_sms_code_value)
    EditText nsLoginSmsCodeValue;
    @BindView(R.id.ns_login_sms_code_time)
    TextView nsLoginSmsCodeTime;
    @BindView(R.id.ns_login_sms_ll)
    LinearLayout nsLoginSmsLl;
    @BindView(R.id.ns_login_type)
    TextView nsLoginType;
    @BindView(R.id.ns_login_button)
    TextView nsLoginButton;
    @BindView(R.id.ns_login_forget)
    TextView nsLoginForget;
    @BindView(R.id.ns_login_register)
    TextView nsLoginRegister;
    @BindView(R.id.rg_net_type)
    RadioGroup nsRgNetType;
    @BindView(R.id.radio0)
    RadioButton nsRbJinHong;
    @BindView(R.id.radio1)
    RadioButton nsRbInternet;

    @BindView(R.id.ns_img_back)
    TextView nsImgBack;
    @BindView(R.id.scan)
    ImageView scan;
    @BindView(R.id.sdtll)
    LinearLayout sdtll;
    @BindView(R.id.zwtll)
    LinearLayout zwtll;
    @BindView(R.id.sdt_tv)
    TextView sdt_tv;
    @BindView(R.id.zwt_tv)
    TextView zwt_tv;
    @BindView(R.id.sdt_iv)
    ImageView sdt_iv;
    @BindView(R.id.zwt_iv)
    ImageView zwt_iv;
    @BindView(R.id.ns_img_setting)
    TextView nsImgSetting;

    Unbinder unbinder;

    @BindView(R.id.domain_ll)
    LinearLayout domain_ll;
    /**
     * Built fresh by each initLoginData pass that finds settings; svpnCallback reuses it after the
     * tunnel comes up, and it stays null until the first pass.
     */
    NSLoginReqInfo mLoginInfo;
    TextView policy_text;
    String pwd;

    /**
     * Written by the radio listener and read in initLoginData to choose between a direct presenter
     * call and vpnConnect.
     */
    private int loginNetType = 0;//网络类型0：互联网；1：VPN

    private final static int USERNAME_TYPE = 0;
    private final static int SMS_TYPE = 1;
    /**
     * Toggled only by changeLoginType; it decides which input pair initLoginData validates and
     * which logintype value is sent.
     */
    private int loginType;

    private int countDownTime;
    /**
     * Taken from the identify-code response and sent as loginid in SMS mode in place of the phone
     * number, so it is null until a code has been requested.
     */
    private String requestId;
    /**
     * Assigned only when the register button is shown, so the register click opens a webview with
     * whatever value was copied here.
     */
    private String registerUrl;
    private String TAG = "NSLoginFragmentNew";
    /**
     * Kept so onDestroyView can cancel pending ticks; every startCountDown call replaces it with a
     * new instance.
     */
    CountDownTimer timer;

    @Override
    protected String getPageName() {
        return NSUtils.getString(R.string.ns_sdk_event_login);
    }

    /**
     * The argument bundle is empty, but setting it means getArguments() returns non-null after the
     * fragment is recreated.
     */
    public static NSLoginFragmentNew newInstance() {
        Bundle args = new Bundle();
        NSLoginFragmentNew fragment = new NSLoginFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Showing the fragment again undoes the disable that loginSuccess applies, so a user who
     * returns to this screen can log in again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            nsLoginButton.setClickable(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        nsLoginButton.setClickable(true);
    }

    @Override
    protected View createVSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_fragment_login, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        policy_text = view.findViewById(R.id.policy_text);
        policyMethod();
        return view;
    }

    /**
     * Keeps the styled string resource but puts an NSURLSpan over the range of each URLSpan, using
     * the same flags, so a tap opens the policy page in the app webview. LinkMovementMethod is
     * what makes those spans respond to taps; a plain string with no spans is set as it is.
     */
    private void policyMethod() {
        CharSequence text = getText(R.string.ns_policy_agree);
        if (text instanceof Spanned) {
            Spanned sp = (Spanned) text;
            URLSpan[] spans = sp.getSpans(0, sp.length(), URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (URLSpan span : spans) {
                NSURLSpan uRLSpan = new NSURLSpan();
                style.setSpan(uRLSpan, style.getSpanStart(span),
                        style.getSpanEnd(span),
                        style.getSpanFlags(span));
            }
            policy_text.setText(style);
            policy_text.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            policy_text.setText(text);
        }
    }

    /**
     * Both visibility flags and registerUrl are read from static NSSDKApplication fields once,
     * when the view is built.
     */
    private void initView(View view) {
        mPresenter.initData();
        loginType = USERNAME_TYPE;
        if (NSSDKApplication.editableServerInfo) {
            nsImgSetting.setVisibility(View.VISIBLE);
        } else {
            nsImgSetting.setVisibility(View.GONE);
        }
        if (NSSDKApplication.showRegisterButton) {
            nsLoginRegister.setVisibility(View.VISIBLE);
            registerUrl = NSSDKApplication.registerUrl;
        } else {
            nsLoginRegister.setVisibility(View.GONE);
        }
        // radio0 selects net type 1 and the VPN server URL; any other id closes the tunnel and
        // selects type 0 and the internet URL. Both branches save the choice so it comes back on
        // the next launch.
        nsRgNetType.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radio0) {
                loginNetType = 1;
                setLoginIp(NSSDKApplication.h3cvpn_serverurl);
            } else {
                H3cVpnManager.getVpnManager().closeSvpnTunel(getContext(), getHandler());
                loginNetType = 0;
                setLoginIp(NSSDKApplication.internet_serverurl);
            }
            NSAppPreferences.getInstance().saveOfficeDomainNetType(getContext(), loginNetType);
        });
        // The listener is attached first, so checking the saved button here can fire it as well.
        // The explicit setLoginIp makes sure the stored type is applied to the settings either
        // way.
        if (1 == NSAppPreferences.getInstance().getOfficeDomainNetType(getContext())) {
            nsRbJinHong.setChecked(true);
            setLoginIp(NSSDKApplication.h3cvpn_serverurl);
        } else {
            nsRbInternet.setChecked(true);
            setLoginIp(NSSDKApplication.internet_serverurl);
        }

        // Closes any tunnel at startup in both branches; with VPN selected, a tunnel is opened
        // again only by vpnConnect during a login.
        H3cVpnManager.getVpnManager().closeSvpnTunel(getContext(), getHandler());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected NSLoginFragmentPresenterImpl initInjector() {
        return new NSLoginFragmentPresenterImpl(this);
    }

    /**
     * Handles a few VPN status codes here and passes every other message to the presenter. Code
     * 11101 starts tunnel preparation with this fragment as delegate, which leads to svpnCallback.
     * Codes 11104 and 11105 end the spinner that initLoginData started and show a failure toast.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {//判断msg.what值
            case 11101:
                H3cVpnManager.getVpnManager().prepareBuildSvpnTunnel(getActivity(), this);
                break;
            case 11103:
                Log.d(TAG, "handleMessage VPN_CLOSEVPN_STATE");
                break;
            case 11104:
                hideProgressBar();
                NSToast.show(getContext().getString(R.string.ns_app_jinhongvpn_fail_connect));
                break;
            case 11105:
                hideProgressBar();
                NSToast.show(getContext().getString(R.string.ns_app_jinhongvpn_fail_login));
                break;
            default:
                mPresenter.handleMessage(msg);
        }
    }

    /**
     * Treats a result of 0 as granted for any request code, then initialises the mail service
     * before it builds and sends the login request.
     */
    @Override
    protected void requestPermissionRes(int reqCode, int result) {
        super.requestPermissionRes(reqCode, result);

        if (result == 0) {
            NSServiceProviders.getBemailService().initBemail();
            initLoginData();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Cancelling the timer here stops onTick from touching views that unbind has just cleared; the
     * null checks in the ticks cover any tick that is already queued.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        mPresenter.onDestroyView();
        if (null != timer) {
            timer.cancel();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        hideSoftInput();
    }

    /**
     * The login path runs in this order: check for a configured server ip, validate the inputs of
     * the current mode, encrypt the secret, then send directly or through the VPN. Each empty
     * input shows a toast, moves focus to that field and returns before any network call.
     */
    private void initLoginData() {
        NSOaSetInfo infoSet = NSGlobal.getInstance().getOaSetInfo();
        // A null settings object or an empty ip opens the settings page instead, so no request is
        // built without a server.
        if (infoSet == null || NSStringUtils.isEmpty(infoSet.getIp())) {
            goSetting();
        } else {
            mLoginInfo = new NSLoginReqInfo();
            if (loginType == USERNAME_TYPE) {
                String account = nsLoginEtAccount.getText().toString();
                pwd = nsLoginEtPassword.getText().toString();
                if (NSStringUtils.isEmpty(account)) {
                    NSToast.show(R.string.ns_sdk_no_account_text);
                    nsLoginEtAccount.requestFocus();
                    return;
                }
                if (NSStringUtils.isEmpty(pwd)) {
                    NSToast.show(R.string.ns_sdk_no_account_pwd_text);
                    nsLoginEtPassword.requestFocus();
                    return;
                }
                mLoginInfo.loginid = account;
                String encryptStr = "";
                try {
                    encryptStr = NSKAesUtil.encrypt(pwd);
                } catch (Exception e) {
                }
                mLoginInfo.password = encryptStr;
                mLoginInfo.logintype = USERNAME_TYPE;
            } else if (loginType == SMS_TYPE) {
                String phone = nsLoginSmsPhoneValue.getText().toString();
                String smsPwd = nsLoginSmsCodeValue.getText().toString();
                if (NSStringUtils.isEmpty(phone)) {
                    NSToast.show(R.string.ns_sdk_no_phone_text);
                    nsLoginSmsPhoneValue.requestFocus();
                    return;
                }
                if (NSStringUtils.isEmpty(smsPwd)) {
                    NSToast.show(R.string.ns_sdk_no_phone_pwd_text);
                    nsLoginSmsCodeValue.requestFocus();
                    return;
                }

                mLoginInfo.loginid = requestId;
                String encryptStr = "";
                try {
                    encryptStr = NSKAesUtil.encrypt(smsPwd);
                } catch (Exception e) {
                }
                mLoginInfo.password = encryptStr;
                mLoginInfo.logintype = SMS_TYPE;
            }

            // On the VPN path the login id is encrypted again with its own key. The password
            // passed on is the value that is already encrypted, and the actual login request waits
            // for svpnCallback state 0.
            if (loginNetType == 1) {
                setLoginIp(NSSDKApplication.h3cvpn_serverurl);
                showProgressBar();
                String encrypt = "";
                try {
                    encrypt = NSKAesUtil.encrypt(mLoginInfo.loginid, "VPN_AES_KEY_HERE");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                H3cVpnManager.getVpnManager().vpnConnect(getHandler(), encrypt, mLoginInfo.password);
            } else {
                if (mPresenter != null) {
                    setLoginIp(NSSDKApplication.internet_serverurl);
                    //正常发起登录
                    mPresenter.loginReq(mLoginInfo);
                    NSAppPreferences.getInstance().saveOfficeDomainNetType(getContext(), 0);
                }
            }
            Log.d(TAG, "网络类型=" + loginNetType);
        }
    }

    /**
     * Opens the settings fragment with type 0; it is reached both from the settings icon and
     * whenever the server ip is missing.
     */
    void goSetting() {
        NSSettingBundleInfo info = new NSSettingBundleInfo();
        info.type = 0;
        NSRouter.navigateToFragment("/more/appnest/more/setting/fragment", info);
    }

    private long lastClickTime = 0;

    /**
     * Ignores any call that comes within 1000 ms of the last accepted one. For example, with
     * accepted clicks at 5000 and 5600 ms, 600 is not greater than 1000, so the second click
     * returns; a click at 6200 gives 1200 and goes on. Only accepted clicks move lastClickTime.
     * The scan handler also calls this method, so it goes through the same guard.
     */
    void login() {
        NSKeyboardUtil.closeKeyboard(mActivity);
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime > 1000) {
            lastClickTime = currentTimeMillis;
        } else {
            return;
        }

        // Business type 1 launches the external app in place of a login, and no permission request
        // is made.
        if (mCurrentBusinessType == 1) {
            judgeSDT();
            return;
        }
        // The permission result comes back through requestPermissionRes, and only from there does
        // initLoginData run.
        requestPermission(getPermissions(), 121, NSUtils.getString(mActivity, R.string.ns_sdk_dialog_phone_content_permissions));

    }

    /**
     * Shows the same uninstall toast in two cases: when the package is not found, and when it is
     * found but has no launch intent.
     */
    private void judgeSDT() {
        if (checkApkExist(getActivity(), SHANDONGTONG_PACKAGENAME)) {
            PackageManager packageManager = getActivity().getPackageManager();
            Intent intent = new Intent();
            intent = packageManager.getLaunchIntentForPackage(SHANDONGTONG_PACKAGENAME);
            if (intent == null) {
                NSToast.show(getContext().getResources().getString(R.string.ns_sdt_uninstall));
                return;
            }
            startActivity(intent);
        } else {
            NSToast.show(getContext().getResources().getString(R.string.ns_sdt_uninstall));
        }
    }

    /**
     * Returns false for a null or empty name; otherwise the lookup either succeeds, giving true,
     * or throws NameNotFoundException, giving false.
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String SHANDONGTONG_PACKAGENAME = "com.sangfor.vpn.client.awork.std";

    /**
     * Builds one array from only the permission groups that are not yet fully granted. For
     * example, if the phone group is missing and storage is granted, the result holds only the
     * phone entries; if everything is granted, it is empty. Each missing group grows the array by
     * its own length, and then its entries are copied in at the old end.
     */
    String[] getPermissions() {
        ArrayList<String[]> permissionList = new ArrayList<>();
        permissionList.add(NSPermissionsUtils.PHONE);
        permissionList.add(NSPermissionsUtils.STORAGE);

        String[] permissions = new String[0];
        for (String[] p : permissionList) {
            if (!EasyPermissions.hasPermissions(mActivity, p)) {
                int i = permissions.length;
                permissions = Arrays.copyOf(permissions, i + p.length);
                System.arraycopy(p, 0, permissions, i, p.length);
            }
        }
        return permissions;
    }

    @Override
    public void getIdentifyCodeSuccess(NSLoginBean info) {
        NSGetIdentifyCodeRspInfo nsGetIdentifyCodeRspInfo = info.getNsGetIdentifyCodeRspInfo();
        requestId = nsGetIdentifyCodeRspInfo.getRequestid();
        countDownTime = nsGetIdentifyCodeRspInfo.getTime();

        startCountDown();
    }

    @Override
    public void getIdentifyCodeError(NSLoginBean info) {

    }

    @Override
    public boolean onBackPressedSupport() {
        if (NSLoginFragmentInteractor.sFromThirdPartyApp) {
            mActivity.moveTaskToBack(true);
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }

    /**
     * Posts an event on the default EventBus before finishing the activity, so subscribers are
     * told before this screen closes.
     */
    @Override
    public void backLastPage() {
        NSInitLoginFromThirdEvent event = new NSInitLoginFromThirdEvent();
        EventBus.getDefault().post(event);
        mActivity.finish();
    }

    /**
     * Prefills the account with the stored login id. When the screen is opened from a CA login
     * with a known id, the account field is locked and the keyboard opens on the password. In
     * every other case the keyboard opens on the account field.
     */
    @Override
    public void initData() {
        String loginId = NSAppPreferences.getInstance().getLoginId();
        if (NSStringUtils.areNotEmpty(loginId)) {
            nsLoginEtAccount.setText(loginId);
        }

        if (mModuleInfo != null && NSStringUtils.areNotEmpty(loginId)) {
            if (mModuleInfo.isFromCaLogin()) {
                nsLoginEtAccount.setEnabled(false);
                NSKeyboardUtil.openKeyboard(mActivity, nsLoginEtPassword);
            } else {
                NSKeyboardUtil.openKeyboard(mActivity, nsLoginEtAccount);
            }

        } else {
            NSKeyboardUtil.openKeyboard(mActivity, nsLoginEtAccount);
        }

        // From a CA login, a back control is shown and scanning is hidden; otherwise scanning
        // appears only when the server info can be edited.
        if (mModuleInfo != null && mModuleInfo.isFromCaLogin()) {
            nsImgBack.setVisibility(View.VISIBLE);
            scan.setVisibility(View.GONE);
        } else {
            nsImgBack.setVisibility(View.GONE);
            scan.setVisibility(NSSDKApplication.editableServerInfo ? View.VISIBLE : View.GONE);
        }

        // The SMS/password toggle stays visible only when settings exist and SMS login is enabled.
        if (NSGlobal.getInstance().getOaSetInfo() != null) {
            if (!NSSDKApplication.smsloginenable) {
                nsLoginType.setVisibility(View.GONE);
            }
        } else {
            nsLoginType.setVisibility(View.GONE);
        }
    }

    /**
     * Disables the button so a second request cannot start; onResume, onHiddenChanged and
     * releaseLoginButtonClick turn it back on.
     */
    @Override
    public void loginSuccess(NSLoginBean info) {
        nsLoginButton.setClickable(false);
    }

    @Override
    public void loginError(NSLoginBean info) {
    }

    /**
     * The null check covers calls from the presenter that arrive after the views have been
     * unbound.
     */
    @Override
    public void releaseLoginButtonClick(boolean flag) {
        if (null != nsLoginButton) {
            nsLoginButton.setClickable(flag);
        }
    }

    @Override
    public void gotoModifyPasswordPage() {
        NSModifyPasswordBundleInfo info = new NSModifyPasswordBundleInfo();
        info.type = 1;
        NSRouter.navigateToActivity(mActivity, "/more/appnest/more/modifypwd/activity", info);
    }

    /**
     * Set by switchBusinessType; 1 sends login() to the external app.
     */
    private int mCurrentBusinessType = 0;

    /**
     * Highlights the selected tab and greys out the other. Only type 1 changes domain_ll, which it
     * hides; any other value changes nothing.
     */
    private void switchBusinessType(int type) {
        switch (type) {
            case 0:
                mCurrentBusinessType = 0;
                zwt_tv.setTextColor(getActivity().getResources().getColor(R.color.ns_button_normal_background_color));
                zwt_iv.setBackgroundColor(getActivity().getResources().getColor(R.color.ns_button_normal_background_color));
                sdt_tv.setTextColor(getActivity().getResources().getColor(R.color.ns_sdk_sms_gray_text_color));
                sdt_iv.setBackgroundColor(getActivity().getResources().getColor(R.color.ns_im_default_clickable_color));
                break;
            case 1:
                mCurrentBusinessType = 1;
                sdt_tv.setTextColor(getActivity().getResources().getColor(R.color.ns_button_normal_background_color));
                sdt_iv.setBackgroundColor(getActivity().getResources().getColor(R.color.ns_button_normal_background_color));
                zwt_tv.setTextColor(getActivity().getResources().getColor(R.color.ns_sdk_sms_gray_text_color));
                zwt_iv.setBackgroundColor(getActivity().getResources().getColor(R.color.ns_im_default_clickable_color));
                domain_ll.setVisibility(View.GONE);
                break;
        }
    }

    @OnClick({R.id.ns_img_back, R.id.ns_img_setting, R.id.ns_login_button, R.id.ns_login_sms_code_time, R.id.ns_login_type, R.id.ns_login_register, R.id.ns_login_forget, R.id.scan, R.id.zwtll, R.id.sdtll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ns_img_back:
                gotoLoginPage();
                mActivity.finish();
                break;
            case R.id.scan:
                // Accepts only codes that start with the local login prefix. Host, port, ecid and
                // username are required; initialpwd may be missing.
                NSBarcodeScanner.show(getChildFragmentManager(), new NSBarcodeScanner.OnScanResultListener() {
                    @Override
                    public boolean onScanResult(String resultStr, String errorMessage) {
                        if (!TextUtils.isEmpty(resultStr) && resultStr.startsWith("local://qrconnect?appid=appnest_login")) {
                            //本地登录
                            if (loginType != USERNAME_TYPE) {
                                changeLoginType();
                            }
                            Uri uri = Uri.parse(resultStr);
                            String host = uri.getQueryParameter("host");
                            String port = uri.getQueryParameter("port");
                            String ecid = uri.getQueryParameter("ecid");
                            String username = uri.getQueryParameter("username");
                            String password = uri.getQueryParameter("initialpwd");
                            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port) || TextUtils.isEmpty(ecid) || TextUtils.isEmpty(username)) {
                                NSToast.show(R.string.ns_app_unknown_barcode);
                                return true;
                            }
                            // Fills only the settings fields that are empty or zero from the code,
                            // then demands that all three match. With an empty stored ip and port
                            // 0, both are copied from the code and the check passes; a stored ip
                            // that differs from host is rejected with a toast.
                            NSOaSetInfo oaSetInfo = NSGlobal.getInstance().getOaSetInfo();
                            if (oaSetInfo == null) {
                                oaSetInfo = new NSOaSetInfo();
                            }
                            if (TextUtils.isEmpty(oaSetInfo.getIp())) {
                                oaSetInfo.setIp(host);
                            }
                            if (TextUtils.isEmpty(oaSetInfo.getEcid())) {
                                oaSetInfo.setEcid(ecid);
                            }
                            if (oaSetInfo.getPort() <= 0) {
                                oaSetInfo.setPort(Integer.parseInt(port));
                            }
                            if (!oaSetInfo.getIp().equals(host) || !oaSetInfo.getEcid().equals(ecid) || oaSetInfo.getPort() != Integer.parseInt(port)) {
                                NSToast.show(R.string.ns_app_server_param_inconsistent);
                                return true;
                            }
                            // Saves the merged settings, fills in the credentials and logs in
                            // through the usual click guard and permission step.
                            NSGlobal.getInstance().saveSettingInfo(oaSetInfo);
                            nsLoginEtAccount.setText(username);
                            nsLoginEtPassword.setText(password);
                            login();
                        } else {
                            NSToast.show(R.string.ns_app_unknown_barcode);
                        }
                        // Every path returns true.
                        return true;
                    }
                });
                break;
            case R.id.ns_img_setting:
                goSetting();
                break;
            case R.id.ns_login_button:
                login();
                break;
            case R.id.ns_login_sms_code_time:
                // Requests a code only when settings exist and a phone number has been typed. An
                // empty phone field does nothing, with no toast.
                NSOaSetInfo infoSet = NSGlobal.getInstance().getOaSetInfo();
                if (infoSet == null || NSStringUtils.isEmpty(infoSet.getIp())) {
                    goSetting();
                } else {
                    if (mPresenter != null) {
                        String phone = nsLoginSmsPhoneValue.getText().toString();
                        if (NSStringUtils.areNotEmpty(phone)) {
                            mPresenter.getIdentifyCode(phone);
                        }
                    }
                }
                break;
            case R.id.ns_login_type:
                changeLoginType();
                break;
            case R.id.ns_login_register:
                NSWebviewBundle webviewBundle = new NSWebviewBundle(registerUrl);
                NSAppParam nsAppParam = new NSAppParam();
                nsAppParam.jssdkflag = 1;
                nsAppParam.hiddentitlebutton = 1;
                webviewBundle.nsAppParam = nsAppParam;
                NSRouter.navigateToActivity(mActivity, "/worktable/appnest/worktable/webview/activity", webviewBundle);
                break;
            case R.id.ns_login_forget:
                // The online reset page opens only when it is enabled and has a non-empty URL;
                // otherwise a tip toast is shown.
                if (NSSDKApplication.enableForgetPasswordOnline && NSStringUtils.isNotEmpty(NSSDKApplication.forgetPasswordUrl)) {
                    NSWebviewBundle webviewBundle1 = new NSWebviewBundle(NSSDKApplication.forgetPasswordUrl);
                    NSAppParam nsAppParam1 = new NSAppParam();
                    nsAppParam1.jssdkflag = 1;
                    nsAppParam1.hiddentitlebutton = 1;
                    webviewBundle1.nsAppParam = nsAppParam1;
                    NSRouter.navigateToActivity(mActivity, "/worktable/appnest/worktable/webview/activity", webviewBundle1);
                } else {
                    NSToast.show(R.string.ns_login_forget_tip);
                }
                break;
            case R.id.sdtll:
                switchBusinessType(1);
                break;
            case R.id.zwtll:
                switchBusinessType(0);
                break;
        }
    }

    /**
     * Swaps which input block is visible. The label is set to the mode the user can switch to
     * next, not the mode that is now active.
     */
    private void changeLoginType() {
        if (loginType == USERNAME_TYPE) {
            nsLoginType.setText(getText(R.string.ns_login_password_login));
            nsLoginPasswordLl.setVisibility(View.GONE);
            nsLoginSmsLl.setVisibility(View.VISIBLE);
            loginType = SMS_TYPE;
        } else if (loginType == SMS_TYPE) {
            nsLoginType.setText(getText(R.string.ns_login_sms_login));
            nsLoginPasswordLl.setVisibility(View.VISIBLE);
            nsLoginSmsLl.setVisibility(View.GONE);
            loginType = USERNAME_TYPE;
        }
    }

    /**
     * Opens the bundled policy page in the app webview route, and draws the link in a fixed blue
     * with no underline.
     */
    private class NSURLSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            NSWebviewBundle bundle = new NSWebviewBundle("file:///android_asset/policy.html");
            bundle.nsAppParam = new NSAppParam();
            NSRouter.navigateToActivity(getContext(), "/worktable/appnest/worktable/webview/activity", bundle);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#1890FF"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Counts down 60 seconds in steps of 1 second and keeps the control unclickable while ticking.
     * The label shows the seconds left, rounded down: with 42,800 ms left it reads 42. onFinish
     * turns the control back into a clickable resend button.
     */
    private void startCountDown() {
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (null != nsLoginSmsCodeTime) {
                    nsLoginSmsCodeTime.setText(millisUntilFinished / 1000 + getResources().getString(R.string.ns_login_sms_code_second));
                    nsLoginSmsCodeTime.setTextColor(getResources().getColor(R.color.ns_sdk_sms_gray_text_color));
                    nsLoginSmsCodeTime.setBackground(getResources().getDrawable(R.drawable.ns_sdk_sms_bg_gray));
                    nsLoginSmsCodeTime.setClickable(false);
                }
            }

            @Override
            public void onFinish() {
                if (null != nsLoginSmsCodeTime) {
                    nsLoginSmsCodeTime.setText(getResources().getString(R.string.ns_login_sms_code_resend));
                    nsLoginSmsCodeTime.setTextColor(getResources().getColor(R.color.ns_sdk_sms_dark_text_color));
                    nsLoginSmsCodeTime.setBackground(getResources().getDrawable(R.drawable.ns_sdk_sms_bg_dark));
                    nsLoginSmsCodeTime.setClickable(true);
                }
            }
        };
        timer.start();
    }

    /**
     * Only state 0 moves the login on: it sends the request that initLoginData prepared and
     * records net type 1. The other states are only logged, and the spinner started for the VPN
     * path is left as it is.
     */
    @Override
    public void svpnCallback(int state) {
        switch (state) {
            case 0:
                if (mPresenter != null && mLoginInfo != null) {
                    //调用sdk登录
                    mPresenter.loginReq(mLoginInfo);
                    NSAppPreferences.getInstance().saveOfficeDomainNetType(getContext(), 1);
                }
                Log.i(TAG, "svpnCallback VPN_RESULT_ESTABLISH_SUCCESS1");
                break;
            case 1:
                Log.i(TAG, "svpnCallback VPN_RESULT_ESTABLISH_FAILED2");
                break;
            case 2:
                Log.i(TAG, "svpnCallback VPN_RESULT_USER_CANCELED_PREPARE3");
                break;
            case 3:
                Log.i(TAG, "svpnCallback VPN_RESULT_TIME_OUT4");
                break;
            case 4:
                Log.i(TAG, "svpnCallback VPN_RESULT_VPN_LOGOUT_SUCCESS5");
                break;
        }

    }

    /**
     * Overwrites the ip in the shared settings object in place; nothing is set when
     * getOaSetInfo() is null.
     */
    private void setLoginIp(String url) {
        NSOaSetInfo oaSetInfo = NSGlobal.getInstance().getOaSetInfo();
        if (oaSetInfo == null) {
            return;
        }
        oaSetInfo.setIp(url);
    }
}
