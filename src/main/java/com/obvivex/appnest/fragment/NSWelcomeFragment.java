/*
 * Runs the launch screen: it decides whether the login server is reached through a VPN tunnel or
 * the internet address, writes that address into the shared global OA settings, then asks the
 * presenter to load welcome data, which later leads to the main page or the password-change page.
 * When newInstance received an activity, the view only finishes that activity and skips the launch
 * flow. Otherwise a guide may run first, then startWelcome picks a path from the qmxcenable flag
 * and the stored net type. VPN progress comes back as handler messages and svpnCallback results,
 * and each failure message stores net type 0 and retries through the internet address.
 */
package com.obvivex.appnest.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravaria.sslvpn.ISvpnDelegate;
import com.obvivex.appnest.R;
import com.obvivex.appnest.activity.NSWelcomeActivityNew;
import com.obvivex.appnest.application.NSAppnestApplication;
import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSOaSetInfo;
import com.obvivex.appnest.base.mvp.NSBaseMvpFragment;
import com.obvivex.appnest.base.net.login.bean.NSMainFragmentBundleInfo;
import com.obvivex.appnest.base.net.modifypassword.bean.NSModifyPasswordBundleInfo;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSActivityUtil;
import com.obvivex.appnest.base.util.NSKAesUtil;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.h3cvpn.H3cVpnManager;
import com.obvivex.appnest.mvp.presenter.impl.NSWelcomeFragmentPresenterImpl;
import com.obvivex.appnest.mvp.view.fragment_view.NSWelcomeFragmentView;
import com.obvivex.appnest.permissionsdk.util.NSStringUtils;
import com.obvivex.appnest.worktable.appmanage.NSAppManager;

public class NSWelcomeFragment extends NSBaseMvpFragment<NSWelcomeFragmentPresenterImpl> implements NSWelcomeFragmentView, ISvpnDelegate {
    private static final String TAG = "NSWelcomeFragment";

    /**
     * Static, so it outlives any one fragment; only newInstance sets it, and initView clears it
     * after finishing the activity.
     */
    static NSWelcomeActivityNew nsWelcomeActivity;//用来判断是否是app内部启动的activity
    Unbinder unbinder;

    /**
     * Passing null leads initView into the normal launch flow; a non-null activity makes the new
     * view close that activity instead.
     */
    public static NSWelcomeFragment newInstance(NSWelcomeActivityNew context) {
        nsWelcomeActivity = context;
        Bundle args = new Bundle();
        NSWelcomeFragment fragment = new NSWelcomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createVSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_activity_start_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Runs before initView, so anything a subclass loads here is ready when the launch flow
        // starts.
        loadStartSchemeAndData();
        initView();
        return view;
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    protected void loadStartSchemeAndData() {

    }

    /**
     * Writes into the shared OaSetInfo singleton, so any later code that reads the OA settings
     * sees this address.
     */
    private void setLoginIp(String serverIP){
        NSGlobal.getInstance().getOaSetInfo().setIp(serverIP);
    }

    @Override
    public void startWelcome() {

        NSOaSetInfo oaSetInfo = NSGlobal.getInstance().getOaSetInfo();
        // With the flag on, an empty VPN account sends message 12003, which no case in
        // handleMessage matches, so it reaches the presenter; otherwise VPN permission is
        // requested.
        if(NSSDKApplication.qmxcenable) {
            String vpnaccount = oaSetInfo.getVpnAccount();

            if (NSStringUtils.isEmpty(vpnaccount)) {
                sendHandlerMessage(12003, 100L);
            } else {
                userVpnlogin();
            }
        }else{
            // 1：内网
            if (NSAppPreferences.getInstance().getOfficeDomainNetType(getActivity()) == 1) {
                // welcome is not called on this path; login goes on only when one of the handler
                // messages below arrives.
                handleH3cVpn();
            } else {
                welcome();
            }
        }
    }

    /**
     * 内网模式下使用h3c vpn服务地址并关闭vpn隧道，否则使用外网地址
     */
    private void handleH3cVpn() {
        // This repeats startWelcome's check, so when called from there only the first branch runs;
        // this fragment's handler goes to the tunnel call so results can come back to
        // handleMessage.
        if (NSAppPreferences.getInstance().getOfficeDomainNetType(mActivity) == 1) {
            setLoginIp(NSSDKApplication.h3cvpn_serverurl);
            H3cVpnManager.getVpnManager().closeSvpnTunel(mActivity, getHandler());
        } else {
            setLoginIp(NSSDKApplication.internet_serverurl);
        }
    }
    /**
     * Saving type 0 makes later launches skip the intranet branch in startWelcome, then login
     * continues exactly as on the internet path.
     */
    private void switchToInternetLogin(){
        // 0：外网
        NSAppPreferences.getInstance().saveOfficeDomainNetType(mActivity, 0);
        setLoginIp(NSSDKApplication.internet_serverurl);
        welcome();
    }

    /**
     * 申请VPN权限，已授权时直接回调onActivityResult
     */
    protected void userVpnlogin() {
        Intent intent = null;
        try {
            // An IllegalStateException ends the flow here with nothing logged or shown.
            intent = VpnService.prepare(mActivity.getApplicationContext());
        } catch (IllegalStateException e) {
            return;
        }

        // The direct call casts mActivity, so this path needs the host to be an
        // NSWelcomeActivityNew; request code 0 matches the consent dialog started above.
        if (intent != null) {
            try {
                startActivityForResult(intent, 0);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "vpn not supported");
            }
        } else {
            ((NSWelcomeActivityNew) mActivity).onActivityResult(0, Activity.RESULT_OK, null);
        }
    }




    protected void initView() {

        // Came through newInstance with an activity: that activity is brought forward if it is in
        // the background, then finished, and the field is cleared so a later view runs the normal
        // flow.
        if (nsWelcomeActivity != null) {
            if (!NSUtils.isRunningForeground(nsWelcomeActivity)) {
                NSActivityUtil.moveToFront(NSWelcomeFragment.nsWelcomeActivity, NSActivityUtil.class);
            }
            nsWelcomeActivity.finish();
            nsWelcomeActivity = null;
        } else {
            // 判断什么时候需要显示引导流程
            if (!NSGlobalSet.getInstance().isAppLogin()) { // 如果没有登录，判断有没有需要欢迎页，有就先显示欢迎页，欢迎页完成后再显示指纹和登录页。
                NSGuideFragment.showIfNeed(R.id.container, this, false, new NSGuideFragment.OnGuideCompleteListener() {
                    @Override
                    public void onComplete() {
                        startWelcome();
                    }
                });
            } else {
                startWelcome();
            }
        }

    }

    /**
     * mPresenter comes from initInjector, so this must run only after the base fragment has
     * created it.
     */
    public void welcome() {
        mPresenter.welcomeInitData();
    }

    @Override
    protected NSWelcomeFragmentPresenterImpl initInjector() {
        return new NSWelcomeFragmentPresenterImpl(this);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 11101://h3c vpn,校验vpn合法性，
                H3cVpnManager.getVpnManager().prepareBuildSvpnTunnel(getActivity(), this);
                break;
            case 11103://vpn初始化成功，开始连接
                String loginId = NSAppPreferences.getInstance().getLoginId();
                String accountPass = NSAppPreferences.getInstance().getPassword();
                String eloginId = "";
                try {
                    // If encryption throws, eloginId stays empty and the connect still runs with
                    // it; the password goes through as stored.
                    eloginId = NSKAesUtil.encrypt(loginId, "AES_KEY_PLACEHOLDER");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                H3cVpnManager.getVpnManager().vpnConnect(getHandler(), eloginId, accountPass);

                break;
            case 11104://h3c vpn失败，走外网登录
                hideProgressBar();
                NSToast.show(getContext().getString(R.string.ns_app_jinhongvpn_fail_connect_try_internet));

                switchToInternetLogin();

                break;
            // Handled the same as 11104: progress is hidden, a toast is shown and login falls back
            // to the internet address.
            case 11105://h3c vpn失败，走外网登录
                hideProgressBar();
                NSToast.show(getContext().getString(R.string.ns_app_jinhongvpn_fail_connect_try_internet));
                switchToInternetLogin();
                break;
            // Every other code, 12003 included, is left to the presenter.
            default:
                mPresenter.handleMessage(msg);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if the view was never bound.
        if (unbinder != null)
            unbinder.unbind();
        // The presenter is told after unbinding, so it must not touch bound views during its own
        // teardown.
        mPresenter.onDestroyView();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        hideSoftInput();
    }

    @Override
    public void gotoMainPage() {
        // The main page opens only after the guide finishes or is not needed; the app manager is
        // reset first so each entry starts from fresh state.
        NSGuideFragment.showIfNeed(R.id.container, this, false, new NSGuideFragment.OnGuideCompleteListener() {
            @Override
            public void onComplete() {
                //保证每次进去都重新初始化
                NSAppManager.getInstance().reset();


                NSMainFragmentBundleInfo mainFragmentBundleInfo = new NSMainFragmentBundleInfo();
                mainFragmentBundleInfo.setType(NSMainFragmentBundleInfo.WELCOME);
                NSRouter.navigateToActivity(mActivity, "/appnest/activity/main", mainFragmentBundleInfo, NSRouter.OpenTarget._SELF);

            }
        });
    }

    /**
     * Only reports the app_launch event; no data is loaded here.
     */
    @Override
    public void initData() {
        //仅仅是启动
        reportClickEvent("app_launch", NSUtils.getString(R.string.app_launch));
    }

    @Override
    public void gotoModifyPasswordPage() {
        NSModifyPasswordBundleInfo modifyPasswordBundleInfo = new NSModifyPasswordBundleInfo();
        // Routing first and then finishing the activity leaves the welcome screen off the back
        // stack.
        modifyPasswordBundleInfo.type = 2;
        NSRouter.navigateToActivity(mActivity, "/more/appnest/more/modifypwd/activity", modifyPasswordBundleInfo);
        mActivity.finish();
    }

    @Override
    public void svpnCallback(int iVpnResultStateConst) {

        // Only result 0 goes on: it sets the VPN server address, starts welcome and uploads an
        // event; results 1 to 4 only log, so the launch stops where it is.
        switch (iVpnResultStateConst) {
            case 0:
                setLoginIp(NSSDKApplication.h3cvpn_serverurl);
                welcome();
                NSAppnestApplication.instance.uploadUaaEvent();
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
            default:
                break;
        }

    }

}
