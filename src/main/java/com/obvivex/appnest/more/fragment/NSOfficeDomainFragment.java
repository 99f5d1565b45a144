/*
 * Lets the user switch the office network between two modes, 0 (internet) and 1 (the VPN), and
 * applies the change. The pending choice lives in mOfficedomain: it starts from the stored
 * preference and the two row handlers flip it. Only the visible checkmark shows which mode is
 * chosen. Save either just closes, or starts a tunnel close or a VPN connect and waits. The
 * outcome arrives through handleMessage, which reacts to messages 11101, 11102 and 11103, or
 * through svpnCallback. Only message 11103 and svpnCallback result 0 persist a new mode, update
 * the login IP, re-run IM login and push, and close the page.
 */
package com.obvivex.appnest.more.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravaria.sslvpn.ISvpnDelegate;
import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSModuleInfo;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.base.util.NSKAesUtil;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.h3cvpn.H3cVpnManager;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.R2;

import java.lang.reflect.Method;

/**
 * Implementing ISvpnDelegate lets handleMessage pass this fragment to prepareBuildSvpnTunnel, so
 * the tunnel outcome comes back through svpnCallback.
 */
public class NSOfficeDomainFragment extends NSBaseBackFragment implements ISvpnDelegate {
    /**
     * Set by ButterKnife.bind in initView and released in onDestroyView; it stays null until
     * onCreateView has run.
     */
    Unbinder unbinder;
    @BindView(R2.id.ns_titlebar)
    NSTitleBar nsTitleBar;
    @BindView(R2.id.ns_more_domain_fragment_internet_checkbox)
    CheckBox nsInternetCb;
    @BindView(R2.id.ns_more_officedomain_fragment_internet_layout)
    RelativeLayout nsInternetLayout;
    @BindView(R2.id.ns_more_officedomain_fragment_JinHong_checkbox)
    CheckBox nsJinHongCb;
    @BindView(R2.id.ns_more_officedomain_fragment_JinHong_layout)
    RelativeLayout nsJinHongLayout;

    // 0: internet, 1: JinHong VPN
    private int mOfficedomain;
    // Login id as sent by the first connect, reused when the connect is retried.
    private String mVpnUsername = "";
    private final String TAG = "NSOfficeDomainFragment";

    public NSOfficeDomainFragment() {
    }

    public static NSOfficeDomainFragment newInstance() {
        Bundle bundle = new Bundle();
        NSOfficeDomainFragment officeDomainFragment = new NSOfficeDomainFragment();
        officeDomainFragment.setArguments(bundle);
        return officeDomainFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_office_domain_fragment, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    /**
     * Only stores the value in the mModuleInfo field inherited from the base fragment.
     */
    public void setModuleInfo(NSModuleInfo moduleInfo) {
        mModuleInfo = moduleInfo;
    }

    /**
     * Binding has to run first, because every line after it reads the bound views; the title bar's
     * right text then acts as the Save button.
     */
    private void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_more_domain_switch);
        nsTitleBar.rightText.setText(R.string.ns_more_language_save);
        nsTitleBar.rightText.setVisibility(View.VISIBLE);
        nsTitleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightButtonClick();
            }
        });

        // A stored value other than 0 or 1 leaves both checkmarks as the layout defines them, and
        // mOfficedomain keeps its default of 0.
        int initCode = NSAppPreferences.getInstance().getOfficeDomainNetType(getContext());
        if (initCode == 0) {
            nsInternetCb.setVisibility(View.VISIBLE);
            nsJinHongCb.setVisibility(View.GONE);
            mOfficedomain = 0;
        } else if (initCode == 1) {
            nsInternetCb.setVisibility(View.GONE);
            nsJinHongCb.setVisibility(View.VISIBLE);
            mOfficedomain = 1;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

    }

    /**
     * The method name mentions language, but the handler selects mode 0: only the checkmark and
     * mOfficedomain change, and nothing is saved until Save.
     */
    @OnClick(R2.id.ns_more_officedomain_fragment_internet_layout)
    public void onNsMoreLanguageFragmentCnLayoutClicked() {
        nsInternetCb.setVisibility(View.VISIBLE);
        nsJinHongCb.setVisibility(View.GONE);
        mOfficedomain = 0;
    }

    /**
     * This handler selects mode 1 in the same way; the stored preference is still untouched.
     */
    @OnClick(R2.id.ns_more_officedomain_fragment_JinHong_layout)
    public void onNsMoreLanguageFragmentEnLayoutClicked() {
        nsInternetCb.setVisibility(View.GONE);
        nsJinHongCb.setVisibility(View.VISIBLE);
        mOfficedomain = 1;
    }

    /**
     * The saved mode is compared with the pending one; for example, saved 0 and pending 1 takes
     * the connect branch, while equal values close the page with no network call.
     */
    private void onRightButtonClick() {
        int initCode = NSAppPreferences.getInstance().getOfficeDomainNetType(getContext());
        Log.d(TAG, "onRightButtonClick " + "initCode=" + initCode + ",mOfficedomain=" + mOfficedomain);

        if (initCode == mOfficedomain) {
            closeFragment();
            return;
        } else {
            // The progress bar is hidden only in svpnCallback or in message 11103, so it stays up
            // until one of them runs.
            showProgressBar();
            if (mOfficedomain == 0) {
                // The handler passed in is how the manager reports back; the replies are handled
                // in handleMessage.
                H3cVpnManager.getVpnManager().closeSvpnTunel(getContext(), getHandler());
            } else if (mOfficedomain == 1) {
                String username = "";
                // If encryption throws, the exception is swallowed and username stays "", so the
                // connect still runs with an empty id.
                try {
                    username = NSKAesUtil.encrypt(NSAppPreferences.getInstance().getLoginId(), "YOUR_AES_KEY");
                } catch (Exception ex) {

                }
                // This first connect sends the encrypted login id, and the retry on message
                // 11102 sends the same value.
                mVpnUsername = username;
                H3cVpnManager.getVpnManager().vpnConnect(getHandler(), username, NSAppPreferences.getInstance().getPassword());
            }
        }
    }

    @Override
    protected String getPageName() {
        return NSUtils.getString(R.string.ns_sdk_office_domain);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Each case reacts to a reply from the VPN manager; any other message code is ignored.
        switch (msg.what) {
            case 11101:
                // This fragment is passed as the delegate, so the tunnel result is delivered to
                // svpnCallback.
                H3cVpnManager.getVpnManager().prepareBuildSvpnTunnel(getActivity(), this);
                break;
            case 11102:
                // msg.obj must be a non-null Boolean here, because unboxing it in the test below
                // needs a value.
                Boolean online = (Boolean) msg.obj;
                Log.d(TAG, "handleMessage " + "online===" + online);
                if (!online) {
                    // The connect is retried only when the reply says offline; online true leaves
                    // the progress bar up and waits for svpnCallback.
                    H3cVpnManager.getVpnManager().vpnConnect(getHandler(), mVpnUsername, NSAppPreferences.getInstance().getPassword());
                }
                break;

            // Returns to mode 0: the login IP is set to the internet server URL and type 0 is
            // persisted. IM login and push are restarted, then the progress bar is hidden and the
            // page is closed.
            case 11103:
                // 断开连接回调 vpn退出
                setLoginIp(NSSDKApplication.internet_serverurl);
                NSAppPreferences.getInstance().saveOfficeDomainNetType(getContext(), 0);
                reInitModule();
                hideProgressBar();
                closeFragment();
                break;
            default:
                break;

        }
    }


    /**
     * Writes the global OA settings object, so every reader of that IP sees the change.
     */
    private void setLoginIp(String ip) {
        NSGlobal.getInstance().getOaSetInfo().setIp(ip);
    }

    private void reInitModule() {
        NSServiceProviders.getIMService().reLoginImBySwitchDomain();
        startPush();
    }

    /**
     * The push class is looked up by reflection, so this module compiles without it. A missing
     * class, a missing static startPush(Activity) or a failed invoke is only logged.
     */
    private void startPush() {
        try {
            Class pushApplication = Class.forName("com.obvivex.sdk.push.NSPushApplication");
            Method startPush = pushApplication.getMethod("startPush", Activity.class);
            startPush.invoke(null, getActivity());
        } catch (Exception e) {
            NSLog.e(e.getMessage());
        }

    }


    // VPN 结果回调
    @Override
    public void svpnCallback(int result) {
        // The progress bar is hidden for every result code, including unknown ones.
        hideProgressBar();
        switch (result) {
            case 0: // 连接成功
                // Only result 0 changes state. It mirrors message 11103, but persists type 1 and
                // uses the VPN server URL.
                NSAppPreferences.getInstance().saveOfficeDomainNetType(getContext(), 1);
                setLoginIp(NSSDKApplication.h3cvpn_serverurl);
                reInitModule();
                closeFragment();

                Log.i(TAG, "svpnCallback VPN_RESULT_ESTABLISH_SUCCESS1");

                break;
            // Results 1 to 4 are only logged: the stored type stays the same and the page stays
            // open, so the user can save again.
            case 1:  // 连接失败
                Log.i(TAG, "svpnCallback VPN_RESULT_ESTABLISH_FAILED2");
                break;
            case 2:  // 用户取消
                Log.i(TAG, "svpnCallback VPN_RESULT_USER_CANCELED_PREPARE3");
                break;
            case 3:           // 超时
                Log.i(TAG, "svpnCallback VPN_RESULT_TIME_OUT4");
                break;
            case 4:   // vpn退出
                Log.i(TAG, "svpnCallback VPN_RESULT_VPN_LOGOUT_SUCCESS5");
                break;

            default:
                break;
        }
    }
}
