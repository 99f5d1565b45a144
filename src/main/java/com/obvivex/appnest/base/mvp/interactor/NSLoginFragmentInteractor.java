/*
 * Runs the login flow for a host fragment and hands each outcome to a delegate. Public entry
 * points such as loginReq, getIdentifyCode, initData and welcomInitData do not call the network
 * themselves. They post numbered messages through the fragment's handler, and handleMessage
 * switches on those codes: some codes send an HTTP request and others process a response object in
 * message.obj. Three fields carry shared state: reqInfo holds the last login request for
 * loginSuccess, progressDialog lives between DIALOG_SHOW and DIALOG_CLOSE, and mBaseFragment is
 * nulled by onDestroy, so later steps check it first. A run ends in the main page, a bind page, a
 * password dialog, a forced-update dialog, the login page or process exit.
 */
package com.obvivex.appnest.base.mvp.interactor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import com.obvivex.appnest.base.activity.NSBaseActivity;
import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.bean.NSSettingBundleInfo;
import com.obvivex.appnest.base.bridge.NSSDKBridge;
import com.obvivex.appnest.base.device.NSDeviceManager;
import com.obvivex.appnest.base.disturb.NSDisturbSyncManager;
import com.obvivex.appnest.base.fragment.NSBaseFragment;
import com.obvivex.appnest.base.manage.NSActivityManager;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSLoginInfo;
import com.obvivex.appnest.base.model.NSOaSetInfo;
import com.obvivex.appnest.base.mvp.api.NSBaseDelegate;
import com.obvivex.appnest.base.mvp.api.NSILoginDelegate;
import com.obvivex.appnest.base.mvp.bean.NSH5StartParamInfo;
import com.obvivex.appnest.base.mvp.bean.NSLoginBean;
import com.obvivex.appnest.base.net.getidentifycode.bean.NSGetIdentifyCodeBundleInfo;
import com.obvivex.appnest.base.net.getidentifycode.bean.NSGetIdentifyCodeReqInfo;
import com.obvivex.appnest.base.net.getidentifycode.req.NSGetIdentifyCodeReq;
import com.obvivex.appnest.base.net.getidentifycode.rsp.NSGetIdentifyCodeRsp;
import com.obvivex.appnest.base.net.login.bean.NSGetLoginPoliciesReqInfo;
import com.obvivex.appnest.base.net.login.bean.NSLoginReqInfo;
import com.obvivex.appnest.base.net.login.bean.NSMainFragmentBundleInfo;
import com.obvivex.appnest.base.net.login.req.NSGetLoginPoliciesReqEvent;
import com.obvivex.appnest.base.net.login.req.NSLoginReqEvent;
import com.obvivex.appnest.base.net.login.rsp.NSGetLoginPoliciesRsp;
import com.obvivex.appnest.base.net.login.rsp.NSLoginRsp;
import com.obvivex.appnest.base.net.weixinlogin.req.NSGetUserInfoReq;
import com.obvivex.appnest.base.net.weixinlogin.rsp.NSGetUserInfoRsp;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.base.util.NSActivityUtil;
import com.obvivex.appnest.base.util.NSAppUpdateHelper;
import com.obvivex.appnest.base.util.NSKAesUtil;
import com.obvivex.appnest.base.util.NSNetworkUtil;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.net.okgo.model.Response;
import com.obvivex.appnest.permissionsdk.util.NSStringUtils;
import com.obvivex.appnest.sdk.R;

public class NSLoginFragmentInteractor {
    /**
     * Receives outcomes such as loginSuccess, loginError, gotoLoginPage and gotoMainPage; some
     * branches cast it to NSILoginDelegate.
     */
    public NSBaseDelegate mDelegate;
    /**
     * Supplies the activity, handler, progress bar and HTTP sending; onDestroy sets it to null,
     * which is what the many null checks guard against.
     */
    public NSBaseFragment mBaseFragment;
    public static final int DIALOG_SHOW = 0;
    public static final int DIALOG_CLOSE = 1;
    /**
     * Message codes handled in handleMessage; the other codes there, such as 4352 and 8705, are
     * written as bare numbers.
     */
    private static final int GOMAINPAGDELAYED = 12001;
    private static final int EXITDELAYED = 12002;
    public static final int GOLOGINDELAYED = 12003;
    private static final int LOGINGOMAINPAGDELAYED = 12005;

    /**
     * When true, startProcess returns to the previous page after login instead of scheduling the
     * main-page step.
     */
    public static boolean sFromThirdPartyApp = false;
    /**
     * Created anew by showProgressDialog on DIALOG_SHOW and dismissed on DIALOG_CLOSE.
     */
    private ProgressDialog progressDialog;
    /**
     * Last request filled by loginReq; loginSuccess passes it to
     * NSGlobalSet.updateLoginInfoForLogin together with the returned login info.
     */
    NSLoginReqInfo reqInfo = null;

    public NSLoginFragmentInteractor(NSBaseFragment baseFragment, NSBaseDelegate baseDelegate) {
        this.mBaseFragment = baseFragment;
        this.mDelegate = baseDelegate;
    }

    /**
     * Checks the saved server settings before anything else. A null settings object, an empty ip
     * or ecid, or a port of 0 or less opens the settings fragment with type 0 and sends nothing.
     * For example, port 0 goes to settings.
     */
    public void loginReq(NSLoginReqInfo info) {
        NSOaSetInfo nsOaSetInfo = NSGlobal.getInstance().getOaSetInfo();

        if (null == nsOaSetInfo || NSStringUtils.isEmpty(nsOaSetInfo.getIp()) || NSStringUtils.isEmpty(nsOaSetInfo.getEcid()) || nsOaSetInfo.getPort() <= 0) {
            NSSettingBundleInfo settingInfo = new NSSettingBundleInfo();
            settingInfo.type = 0;
            NSRouter.navigateToFragment("/more/appnest/more/setting/fragment", settingInfo);
            return;
        }

        // These assignments overwrite whatever the caller set on info. Only loginid, password and
        // logintype come from the caller. The port is sent as text, so 8080 becomes "8080".
        info.ecid = nsOaSetInfo.getEcid();
        info.ostype = "android";
        info.ispad = "0";
        info.network = NSNetworkUtil.getNetwork(mBaseFragment.mActivity);
        info.osversion = NSActivityUtil.getSdkVersion();
        info.hsetname = NSActivityUtil.getHsetname();
        info.hsetmodel = NSActivityUtil.getPhoneModel();
        info.clientid = mBaseFragment.mActivity.getPackageName();
        info.clientversion = NSActivityUtil.getVersionName(mBaseFragment.mActivity);
        info.serverip = nsOaSetInfo.getIp();
        info.serverport = String.valueOf(nsOaSetInfo.getPort());
        info.wifimac = "";
        info.imsi = NSDeviceManager.getInstance(mBaseFragment.mActivity).getImsi();
        info.handsetid = NSDeviceManager.getInstance(mBaseFragment.mActivity).getDeviceId();
        // Kept in the field because the success path later needs the exact request that was sent.
        reqInfo = info;
        // The request is only queued here; handleMessage code 4352 wraps it in NSLoginReqEvent and
        // sends it.
        Message message = new Message();
        message.what = 4352;
        message.obj = reqInfo;
        if (mBaseFragment != null)
            mBaseFragment.sendHandlerMessage(message);
    }

    /**
     * Once the fragment is null, delayed messages and HTTP callbacks still arriving skip any work
     * guarded by a null check.
     */
    public void onDestroy() {
        mBaseFragment = null;
    }

    /**
     * Queues code 8705 with the phone number; handleMessage turns it into an identify-code request
     * of type 2.
     */
    public void getIdentifyCode(String phone) {
        if (mBaseFragment != null) {
            Message message = new Message();
            message.what = 8705;
            message.obj = phone;
            mBaseFragment.sendHandlerMessage(message);
        }
    }

    /**
     * Code 4353 is routed by handleMessage straight to mDelegate.initData().
     */
    public void initData() {
        if (mBaseFragment != null) {
            mBaseFragment.sendHandlerMessage(4353);
        }
        initDownloadObserver(false);
    }

    private void initDownloadObserver(boolean isWelcom) {
        if (sFromThirdPartyApp) {
        }
    }

    /**
     * Builds a login request from H5 start parameters: the user id is the login id, and its
     * AES-encrypted form is the password. If encryption throws, the password stays the empty
     * string it was initialised to. Uses logintype 0, then goes through the same settings check in
     * loginReq.
     */
    public void welcomH5InitData(NSH5StartParamInfo info) {
        NSLoginReqInfo reqinfo = new NSLoginReqInfo();
        reqinfo.loginid = info.getUserid();
        String password = "";
        try {
            password = NSKAesUtil.encrypt(info.getUserid());
        } catch (Exception e) {

        }
        reqinfo.password = password;
        reqinfo.logintype = 0;

        loginReq(reqinfo);
    }
    /**
     * Startup decision. If NSGlobalSet reports the app as logged in and
     * NSSDKApplication.gdcaenable is false, it queues 4355 to fetch login policies. Otherwise it
     * posts GOLOGINDELAYED after 100 ms, which leads to mDelegate.gotoLoginPage.
     */
    public void welcomInitData() {
        if (sFromThirdPartyApp) {
            NSGlobal.getInstance().getOaSetInfo();
        }

        if (NSGlobalSet.getInstance().isAppLogin() && !NSSDKApplication.gdcaenable) {
            Message msg = new Message();
            msg.what = 4355;

            if (mBaseFragment != null)
                mBaseFragment.sendHandlerMessage(msg);

            initDownloadObserver(true);

        } else {

            if (mBaseFragment != null) {
                mBaseFragment.sendHandlerMessage(GOLOGINDELAYED, 100L);
            }
        }

    }

    /**
     * Single dispatcher for every message code used here. Request codes build and send HTTP calls.
     * Result codes check that message.obj has the expected response type, so an object of another
     * type is ignored.
     */
    public void handleMessage(Message message) {
        switch (message.what) {
            // Shows the progress dialog only while a fragment, and therefore an activity, is still
            // attached.
            case DIALOG_SHOW:
                if (mBaseFragment != null)
                    showProgressDialog(mBaseFragment.mActivity);
                break;
            case DIALOG_CLOSE:
                progressDialog.dismiss();
                break;
            // Posted by startProcess 3000 ms after a successful login, with the NSLoginInfo as
            // obj; goMain then picks the destination from its bind status.
            case LOGINGOMAINPAGDELAYED:
                mBaseFragment.hideProgressBar();
                goMain((NSLoginInfo) message.obj);
                break;
            // Shows the progress bar, then sends the login request. The callback hides the bar
            // only on error, so on success the bar stays until a later step hides it.
            case 4352: {
                if (mBaseFragment != null)
                    mBaseFragment.showProgressBar();
                NSLoginReqInfo req = (NSLoginReqInfo) message.obj;
                NSLoginReqEvent request = new NSLoginReqEvent(req);
                if (mBaseFragment != null)
                    mBaseFragment.sendHttpMsg(request, new NSLoginRsp() {
                        @Override
                        public void onSuccess(Response response) {
                            super.onSuccess(response);
                        }

                        @Override
                        public void onError(Response response) {
                            super.onError(response);
                            if (mBaseFragment != null)
                                mBaseFragment.hideProgressBar();
                        }

                        public void onFinish() {
                            super.onFinish();
                        }
                    });
            }
            break;
            // A login counts as successful only if isOK() is true and login info is present. An OK
            // response without login info still goes to loginFail.
            case 1001: {
                if (message.obj instanceof NSLoginRsp) {
                    NSLoginRsp rsp = (NSLoginRsp) message.obj;
                    if (rsp.isOK() && rsp.getLoginInfo() != null) {
                        loginSuccess(rsp);
                    } else {
                        mBaseFragment.hideProgressBar();
                        loginFail(rsp);
                    }
                }
            }
            break;
            case 4353:
                this.mDelegate.initData();
                break;
            // Reached from welcomInitData after 100 ms and used as the fallback when no login is
            // stored.
            case GOLOGINDELAYED: {
                if (mDelegate != null) {
                    mDelegate.gotoLoginPage();
                }
            }
            break;
            // Posted with a 1000 ms delay by welcomStartProcess and by loginPoliciesFail on result
            // code -1.
            case GOMAINPAGDELAYED: {
                if (mDelegate != null) {
                    mDelegate.gotoMainPage();
                }
            }
            break;
            // Ends the app process; it is posted 500 ms after the welcome-mode forced update
            // finishes or is cancelled.
            case EXITDELAYED:
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                break;
            // Requests login policies using only the client version and package name; the result
            // is judged in code 1003.
            case 4355: {
                if (mBaseFragment != null) {
                    NSGetLoginPoliciesReqInfo requestInfo = new NSGetLoginPoliciesReqInfo();
                    requestInfo.setClientversion(NSActivityUtil.getVersionName(mBaseFragment.mActivity));
                    requestInfo.setClientid(mBaseFragment.mActivity.getPackageName());
                    NSGetLoginPoliciesReqEvent request = new NSGetLoginPoliciesReqEvent(requestInfo);
                    mBaseFragment.sendHttpMsg(request, new NSGetLoginPoliciesRsp() {
                        @Override
                        public void onSuccess(Response response) {
                            super.onSuccess(response);
                        }

                        @Override
                        public void onError(Response response) {
                            super.onError(response);
                        }

                        public void onFinish() {
                            super.onFinish();
                        }
                    });
                }
            }
            break;
            // Same success rule as login: isOK() plus non-null login info. Anything else goes to
            // loginPoliciesFail.
            case 1003: {
                if (message.obj instanceof NSGetLoginPoliciesRsp) {
                    NSGetLoginPoliciesRsp rsp = (NSGetLoginPoliciesRsp) message.obj;
                    if (rsp.isOK() && rsp.getLoginInfo() != null) {
                        loginPoliciesSuccess(rsp.getLoginInfo());
                    } else {
                        loginPoliciesFail(rsp);
                    }
                }
            }
            break;
            // Builds an identify-code request of type 2 for the phone number, taking the ecid from
            // the saved settings.
            case 8705: {
                String phone = (String) message.obj;
                NSGetIdentifyCodeReqInfo reqInfo = new NSGetIdentifyCodeReqInfo();
                reqInfo.setType(2);
                reqInfo.setPhonenumber(phone);
                reqInfo.setEcid(NSGlobal.getInstance().getOaSetInfo().getEcid());
                NSGetIdentifyCodeReq request = new NSGetIdentifyCodeReq(reqInfo);
                if (mBaseFragment != null)
                    mBaseFragment.sendHttpMsg(request, new NSGetIdentifyCodeRsp() {
                        @Override
                        public void onSuccess(Response response) {
                            super.onSuccess(response);
                        }

                        @Override
                        public void onError(Response response) {
                            super.onError(response);
                        }

                        public void onFinish() {
                            super.onFinish();
                        }
                    });
            }
            break;
            // On success, wraps the response info in an NSLoginBean for the delegate. On failure,
            // toasts the server message, or an empty string when the message is empty.
            case 2101: {
                if (message.obj instanceof NSGetIdentifyCodeRsp) {
                    NSGetIdentifyCodeRsp rsp = (NSGetIdentifyCodeRsp) message.obj;
                    if (rsp.isOK()) {
                        if (mDelegate != null) {
                            NSLoginBean loginBean = new NSLoginBean();
                            loginBean.setNsGetIdentifyCodeRspInfo(rsp.getNSGetIdentifyCodeRspInfo());
                            mDelegate.getIdentifyCodeSuccess(loginBean);
                        }
                    } else {
                        String mes = rsp.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(mes) ? "" : mes);
                    }
                }
            }
            break;
            // Expects an NSH5StartParamInfo in obj and requests user info with its access token
            // and token. The progress bar shown here is hidden by h5StartGetUserInfoFail on
            // failure.
            case 4376: {
                if (mBaseFragment != null)
                    mBaseFragment.showProgressBar();
                NSH5StartParamInfo h5StartParamInfo = (NSH5StartParamInfo) message.obj;
                NSGetUserInfoReq request = new NSGetUserInfoReq(h5StartParamInfo.getAccess_token(), h5StartParamInfo.getToken());
                if (mBaseFragment != null) {
                    mBaseFragment.sendHttpMsg(request, new NSGetUserInfoRsp() {
                        @Override
                        public void onSuccess(Response response) {
                            super.onSuccess(response);
                        }

                        @Override
                        public void onError(Response response) {
                            super.onError(response);
                        }

                        public void onFinish() {
                            super.onFinish();
                        }
                    });
                }
            }
            break;
            // On success, the returned start parameters feed goH5StartLogin, which submits a
            // normal login.
            case 2103: {
                if (message.obj instanceof NSGetUserInfoRsp) {
                    NSGetUserInfoRsp rsp = (NSGetUserInfoRsp) message.obj;
                    if (rsp.isOK()) {
                        goH5StartLogin(rsp.getStartParamInfo());
                    } else {
                        h5StartGetUserInfoFail();
                    }
                }
            }
            break;
        }
    }

    /**
     * Hides the progress bar and toasts only while the fragment is attached, so after onDestroy
     * nothing is shown.
     */
    protected void h5StartGetUserInfoFail() {
        if (mBaseFragment != null) {
            mBaseFragment.hideProgressBar();
            NSToast.show(R.string.ns_sdk_h5start_getuserinfo_fail);
        }
    }

    /**
     * Mirrors welcomH5InitData, except the password is the encrypted device id rather than the
     * user id. An encryption exception again leaves the empty password.
     */
    private void goH5StartLogin(NSH5StartParamInfo startParamInfo) {

        NSLoginReqInfo reqInfo = new NSLoginReqInfo();
        reqInfo.loginid = startParamInfo.getUserid();
        String password = "";
        try {
            password = NSKAesUtil.encrypt(startParamInfo.getDeviceid());
        } catch (Exception e) {

        }
        reqInfo.password = password;
        reqInfo.logintype = 0;
        loginReq(reqInfo);
    }

    /**
     * Runs in a fixed order: tell the delegate, toast the message, then handle result code 1023 by
     * calling bombDataGoLogin with the fragment handler and a null activity, and finally hide the
     * progress bar.
     */
    private void loginFail(NSLoginRsp rsp) {
        NSLoginBean loginBean = new NSLoginBean();
        loginBean.setoRsp(rsp);
        mDelegate.loginError(loginBean);


        String mes = loginBean.getoRsp().getResultMessage();
        NSToast.show(NSStringUtils.isEmpty(mes) ? "" : mes);

        if (rsp.getResultCode() == 1023) {
            if (mBaseFragment != null)
                NSGlobalSet.getInstance().bombDataGoLogin(mBaseFragment.getHandler(), null, 0, 1, true, mDelegate);
        }

        if (mBaseFragment != null)
            mBaseFragment.hideProgressBar();
    }

    /**
     * Stores the login info first, then checks the IM account. If the account is unavailable, the
     * delegate is never told of success and a dialog is shown instead. Otherwise it notifies the
     * delegate and branches on the page params. Non-empty params with updateFlag 2 force an update
     * in login mode, other flags continue to startProcess, and empty or null params end in
     * showSysDialog.
     */
    private void loginSuccess(NSLoginRsp rsp) {
        final NSLoginInfo loginInfo = rsp.getLoginInfo();
        NSGlobalSet.getInstance().updateLoginInfoForLogin(loginInfo, reqInfo);

        if (!NSGlobalSet.getInstance().isImAccountAvailable()) {
            mBaseFragment.hideProgressBar();
            showImInvalidDialog(mBaseFragment);
            return;
        }

        if (mDelegate != null) {
            NSLoginBean loginBean = new NSLoginBean();
            loginBean.setoRsp(rsp);
            mDelegate.loginSuccess(loginBean);
        }

        if (loginInfo.getPageParams() != null && loginInfo.getPageParams().size() > 0) {
            //强制升级
            if (loginInfo.getUpdateFlag() == 2) {
                if (mBaseFragment != null) {
                    mBaseFragment.hideProgressBar();
                }
                processForceUpDate(loginInfo, false);
            } else {
                startProcess(loginInfo);
            }
        } else {//没有策略就返回错误
            showSysDialog();
        }


    }

    /**
     * Welcome-time counterpart of loginSuccess. It stores the info with a null request and does
     * not notify the delegate. Update flag 2 opens the forced update in welcome mode, and any
     * other flag continues to welcomStartProcess.
     */
    private void loginPoliciesSuccess(final NSLoginInfo loginInfo) {
        NSGlobalSet.getInstance().updateLoginInfoForLogin(loginInfo, null);

        if (!NSGlobalSet.getInstance().isImAccountAvailable()) {
            showImInvalidDialog(mBaseFragment);
            return;
        }

        if (loginInfo.getPageParams() != null && loginInfo.getPageParams().size() > 0) {
            //强制升级
            if (loginInfo.getUpdateFlag() == 2) {
                processForceUpDate(loginInfo, true);
            } else {
                welcomStartProcess();
            }
        } else {//没有策略就返回错误
            showSysDialog();
        }

    }

    /**
     * Checks the IM account first even though the request failed. Result code -1 still logs into
     * IM and goes to the main page after 1000 ms. Code 1023 calls bombDataGoLogin with the
     * activity cast to NSBaseActivity. Any other code toasts the message and returns to the login
     * page.
     */
    private void loginPoliciesFail(NSGetLoginPoliciesRsp rsp) {
        if (!NSGlobalSet.getInstance().isImAccountAvailable()) {
            showImInvalidDialog(mBaseFragment);
            return;
        }

        if (rsp.getResultCode() == -1) {

            if (mBaseFragment != null) {
                NSServiceProviders.getIMService().initAndLoginIm();
                mBaseFragment.sendHandlerMessage(GOMAINPAGDELAYED, 1000L);
            }

        } else if (rsp.getResultCode() == 1023) {
            NSGlobalSet.getInstance().bombDataGoLogin(mBaseFragment.getHandler(), (NSBaseActivity) mBaseFragment.mActivity, 0, 1, false, mDelegate);
        } else {
            String mes = rsp.getResultMessage();
            NSToast.show(NSStringUtils.isEmpty(mes) ? "" : mes);
            if (mDelegate != null)
                mDelegate.gotoLoginPage();
        }
    }

    /**
     * Shows a non-cancelable dialog with the release notes, and its only button starts
     * normalUpdate. In welcome mode the update URL is read back from NSGlobalSet, and both
     * finishing and cancelling end the process after 500 ms. In login mode finishing does nothing
     * and cancelling only releases the login button, so the app stays on the login screen.
     */
    private void processForceUpDate(final NSLoginInfo loginInfo, final boolean aIsWelcom) {
        AlertDialog dialog = new AlertDialog.Builder(mBaseFragment.mActivity)
                .setTitle(mBaseFragment.getResources()
                        .getString(R.string.ns_more_about_dialog_title))
                .setMessage(loginInfo.getReleaseNotes())
                .setPositiveButton(
                        mBaseFragment.getResources().getString(R.string.ns_more_about_dialog_confirm),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (aIsWelcom) {
                                    NSLoginInfo loginInfo = NSGlobalSet.getInstance().getLoginInfo();
                                    NSAppUpdateHelper updateHelper = new NSAppUpdateHelper();
                                    updateHelper.normalUpdate(mBaseFragment.mActivity, loginInfo.getUpdateUrl(), new NSAppUpdateHelper.NSAppNormalUpdateCallback() {
                                        @Override
                                        public void onFinish() {
                                            if (mBaseFragment != null)
                                                mBaseFragment.sendHandlerMessage(EXITDELAYED, 500L);
                                        }

                                        @Override
                                        public void onCancel() {
                                            if (mDelegate != null) {
                                                // This cast requires the delegate to implement
                                                // NSILoginDelegate; otherwise it throws
                                                // ClassCastException.
                                                NSILoginDelegate loginDelegate = (NSILoginDelegate) mDelegate;
                                                loginDelegate.releaseLoginButtonClick(true);
                                            }
                                            if (mBaseFragment != null)
                                                mBaseFragment.sendHandlerMessage(EXITDELAYED, 500L);
                                        }
                                    });
                                } else {
                                    NSAppUpdateHelper updateHelper = new NSAppUpdateHelper();
                                    updateHelper.normalUpdate(mBaseFragment.mActivity, loginInfo.getUpdateUrl(), new NSAppUpdateHelper.NSAppNormalUpdateCallback() {
                                        @Override
                                        public void onFinish() {
                                        }

                                        @Override
                                        public void onCancel() {
                                            if (mDelegate != null) {
                                                NSILoginDelegate loginDelegate = (NSILoginDelegate) mDelegate;
                                                loginDelegate.releaseLoginButtonClick(true);
                                            }
                                        }
                                    });
                                }
                            }
                        }).create();// 创建对话框
        // With cancel disabled the back key cannot close the dialog, so the update button is the
        // only way forward.
        dialog.setCancelable(false);
        dialog.show();// 显示对话框
    }

    /**
     * Syncs the do-not-disturb settings from the server first. If the policy demands a password
     * change now, it hides the progress bar and shows only the confirm dialog. Otherwise it starts
     * the IM login, resets the worktable and requests policies, then either returns to the
     * previous page for third-party launches or schedules the main-page step.
     */
    private void startProcess(NSLoginInfo loginInfo) {
        if (mBaseFragment == null) {
            return;
        }
        NSDisturbSyncManager.syncDisturbFromServer(mBaseFragment.mActivity);

        if (loginInfo.getPolicy().getModifyPwdNow() == 1) {
            mBaseFragment.hideProgressBar();
            goToModifyPasswordPageConfirm();
        } else {

            NSServiceProviders.getIMService().initAndLoginIm();

            NSServiceProviders.getWorktableService().reset();

            //登录成功，则发获取策略请求
            NSSDKBridge.getInstance().sendGetPoliciesReq();

            if (sFromThirdPartyApp) {
                if (mBaseFragment != null) {
                    mBaseFragment.hideProgressBar();
                }

                if (mDelegate instanceof NSILoginDelegate) {
                    NSILoginDelegate loginDelegate = (NSILoginDelegate) mDelegate;
                    loginDelegate.backLastPage();
                }

            } else {

                Message msg = new Message();
                msg.obj = loginInfo;
                msg.what = LOGINGOMAINPAGDELAYED;
                // The progress bar stays visible for these 3000 ms; handleMessage hides it when
                // LOGINGOMAINPAGDELAYED arrives.
                mBaseFragment.sendHandlerMessage(msg, 3000L);
            }
        }
    }

    /**
     * Picks the destination from the bind status. Status 1 opens the bind fragment as LOGIN_BIND
     * and status 2 as LOGIN_BIND_FORCE. Status 0, 3 and any other value open the main activity
     * with type LOGIN, so status 7 also lands on the main page.
     */
    public void goMain(NSLoginInfo loginInfo) {
        if (loginInfo.getBindStatus() == 0)//不需要绑定直接进入主页
        {
            //进入主页
            NSMainFragmentBundleInfo info = new NSMainFragmentBundleInfo();
            info.setType(NSMainFragmentBundleInfo.LOGIN);
            NSRouter.navigateToActivity(mBaseFragment.mActivity, "/appnest/activity/main", info, NSRouter.OpenTarget._SELF);
        } else if (loginInfo.getBindStatus() == 1)//短信绑定
        {
            NSGetIdentifyCodeBundleInfo bundleInfo = new NSGetIdentifyCodeBundleInfo();
            bundleInfo.setType(NSGetIdentifyCodeBundleInfo.LOGIN_BIND);
            NSRouter.navigateToFragment("/more/appnest/more/bind/new/fragment", bundleInfo);
        } else if (loginInfo.getBindStatus() == 2)//短信强制绑定
        {
            NSGetIdentifyCodeBundleInfo bundleInfo = new NSGetIdentifyCodeBundleInfo();
            bundleInfo.setType(NSGetIdentifyCodeBundleInfo.LOGIN_BIND_FORCE);
            NSRouter.navigateToFragment("/more/appnest/more/bind/new/fragment", bundleInfo);
        } else if (loginInfo.getBindStatus() == 3) {
            //进入主页
            NSMainFragmentBundleInfo info = new NSMainFragmentBundleInfo();
            info.setType(NSMainFragmentBundleInfo.LOGIN);
            NSRouter.navigateToActivity(mBaseFragment.mActivity, "/appnest/activity/main", info, NSRouter.OpenTarget._SELF);
        } else {
            //进入主页
            NSMainFragmentBundleInfo info = new NSMainFragmentBundleInfo();
            info.setType(NSMainFragmentBundleInfo.LOGIN);
            NSRouter.navigateToActivity(mBaseFragment.mActivity, "/appnest/activity/main", info, NSRouter.OpenTarget._SELF);
        }
    }

    /**
     * Reads the policy from the login info stored in NSGlobalSet, which loginPoliciesSuccess
     * stored just before calling here. A required password change shows the dialog. Otherwise it
     * logs into IM, requests policies and posts GOMAINPAGDELAYED after 1000 ms; unlike
     * startProcess, it does not reset the worktable.
     */
    private void welcomStartProcess() {
        if (NSGlobalSet.getInstance().getLoginInfo().getPolicy().getModifyPwdNow() == 1) {
            goToModifyPasswordPageConfirm();
        } else {

            if (mBaseFragment != null) {
                NSServiceProviders.getIMService().initAndLoginIm();
                //登录成功，则发获取策略请求
                NSSDKBridge.getInstance().sendGetPoliciesReq();
                mBaseFragment.sendHandlerMessage(GOMAINPAGDELAYED, 1000L);
            }
        }

    }

    /**
     * Shows a non-cancelable dialog whose single button calls mDelegate.gotoModifyPasswordPage, so
     * the user cannot skip the password change from here.
     */
    private void goToModifyPasswordPageConfirm() {

        if (mBaseFragment == null) {
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(mBaseFragment.mActivity)
                .setTitle(
                        mBaseFragment.getString(R.string.ns_login_modifypassword_dialog_title))
                .setMessage(
                        mBaseFragment.getString(R.string.ns_login_modifypassword_dialog_message))
                .setPositiveButton(
                        mBaseFragment.getString(R.string.ns_login_modifypassword_dialog_confirm),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mDelegate.gotoModifyPasswordPage();
                            }
                        }).create();// 创建对话框
        dialog.setCancelable(false);
        dialog.show();// 显示对话框
    }

    /**
     * Replaces the field with a new dialog each time. The dialog ignores back presses and outside
     * touches, so only a DIALOG_CLOSE message dismisses it.
     */
    private void showProgressDialog(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        progressDialog.setMessage(activity.getResources().getString(R.string.ns_login_destory_dialog_message));
        progressDialog.show();
    }

    /**
     * Builds the dialog on NSActivityManager's current activity rather than the fragment's. It is
     * reached when login info has no page params, and its OK button kills the process, so the app
     * exits.
     */
    private void showSysDialog() {
        Activity curActivity = NSActivityManager.getScreenManager().currentActivity();
        AlertDialog alertDialog = new AlertDialog.Builder(curActivity)
                .setTitle(null)
                .setMessage(curActivity.getResources().getString(R.string.ns_sdk_server_setting_fail))
                .setPositiveButton(curActivity.getResources().getString(R.string.ns_sdk_str_ok), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }).create();

        alertDialog.show();
    }

    /**
     * With no fragment or activity, it toasts the message and pops every activity instead.
     * Otherwise it shows a non-cancelable dialog whose OK button sends the user back to the login
     * page through the delegate.
     */
    private void showImInvalidDialog(NSBaseFragment fragment) {
        if (fragment == null || fragment.mActivity == null) {

            NSToast.show(R.string.ns_sdk_im_account_invalid);
            NSActivityManager.getScreenManager().popAllActivity();

            return;
        }


        AlertDialog alertDialog = new AlertDialog.Builder(fragment.mActivity)
                .setMessage(fragment.mActivity.getResources().getString(R.string.ns_sdk_im_account_invalid))
                .setCancelable(false)
                .setPositiveButton(fragment.mActivity.getResources().getString(R.string.ns_sdk_str_ok), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mDelegate != null) {
                            mDelegate.gotoLoginPage();
                        }
                    }
                }).create();

        alertDialog.show();
    }
}
