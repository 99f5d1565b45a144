/*
 * Joins a video meeting either through an anonymous SDK login or by dialing a typed meeting
 * number. When the view is built, the current user's member record is fetched over HTTP. The
 * result is posted through the Handler, which logs into the SDK with the returned login ID and
 * user name. A successful login opens another join fragment carrying the meeting data and closes
 * this one. Separately, the join button checks camera and microphone permission, dials the entered
 * number and password, and on success starts XyCallActivity with the chosen mute flags.
 */
package com.obvivex.appnest.xylink;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.log.L;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valvirex.sdk.otf.ConnectNemoCallback;
import com.valvirex.sdk.otf.LoginResponseData;
import com.valvirex.sdk.otf.MakeCallResponse;
import com.valvirex.sdk.otf.NemoSDK;
import com.jakewharton.rxbinding2.view.RxView;
import com.obvivex.appnest.R;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberReqInfo;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;
import com.obvivex.appnest.base.net.getmemberinfo.req.NSGetMemberReq;
import com.obvivex.appnest.base.net.getmemberinfo.rsp.NSGetMemberRsp;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.util.NSKeyboardUtil;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.channel.fragment.NSXY_Msg_JoinBundleInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * 小鱼易连-----会议码加入视频会议页面
 */
public class XY_Msg_JoinFragment extends NSBaseBackFragment {

    private static final String TAG = XY_Msg_JoinFragment.class.getSimpleName();
    /**
     * Set in onCreateView from getActivity and used for the empty-number toast.
     */
    Context context;

    /**
     * Singleton taken once at construction and used for the anonymous login.
     */
    private NemoSDK nemoSDK = NemoSDK.getInstance();
    NSTitleBar nsTitleBar;//标题栏
    /**
     * Written on each accepted join tap, then read by onCallSuccess and getRecordingUri.
     */
    private String mCallNumber;//视频会议加入的房间号
    /**
     * Filled by the handler from the member response before the login starts.
     */
    private String loginId;
    private String userName;
    /**
     * Message what code that marks a member-info result; handleMessage ignores every other code.
     */
    private int memberInfoInt = 10000;

    /**
     * Set only in initView when base bundle info exists; otherwise it stays null, which the
     * display and login-success code both check for.
     */
    NSXY_Msg_JoinBundleInfo nSXYJoinBundleInfo;//中间页面传递过来的会议号和密码


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the member result is passed through it before login.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);

            // Only messages tagged memberInfoInt trigger a login, and each such message starts a
            // new login attempt.
            if (msg.what == memberInfoInt) {
                Bundle bundle = msg.getData();
                loginId = bundle.getString("loginId");
                userName = bundle.getString("userName");
                Log.e("devlog", "loginId:" + loginId + "------" + "userName:" + userName);

                //小鱼易连匿名登录
                xyLoginExternalAccount(loginId, userName);
            }
        }
    };

    //小鱼易连-----匿名用户登录
    private void xyLoginExternalAccount(String username, String nickName) {
        // The progress bar shown here is hidden by onFailed or onSuccess; the detection callback
        // leaves it as is.
        showProgressBar();
        try {
            // The SDK receives nickName first and username second; with the handler's call, that
            // is the user name and then the login ID.
            nemoSDK.loginExternalAccount(nickName, username, new ConnectNemoCallback() {
                @Override
                public void onFailed(int error) {
                    hideProgressBar();
                    L.e(TAG, "匿名登录失败，错误码：" + error);
                    try {
                        // getActivity returns null once the fragment is detached; the resulting
                        // NullPointerException is caught and logged, so no toast appears.
                        getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), "匿名登录失败，错误码：" + error + "," + new XY_Constant().getTipFromCode(error), Toast.LENGTH_SHORT).show());
                    } catch (Exception e) {
                        L.e(TAG, e.getMessage());
                    }

                }

                @Override
                public void onSuccess(LoginResponseData loginResponseData, boolean needDetect) {
                    hideProgressBar();
                    L.i(TAG, "匿名登录成功，号码为：" + loginResponseData);
                    try {
                        String msg = "匿名登录成功";
                        if (needDetect) {
                            msg += ", 需要探测网络";
                        }
                        // msg is reassigned above, so the lambda needs this effectively final
                        // copy.
                        String finalMsg = msg;
                        getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), finalMsg, Toast.LENGTH_SHORT).show());
                    } catch (Exception e) {
                        L.e(TAG, e.getMessage());
                    }

                    // Forwards the meeting data received from the previous page. nSXYJoinBundleInfo
                    // is set in initView; if no bundle info was passed, these fields stay unset.
                    NSXYJoinBundleInfo nsxyJoinBundleInfo = new NSXYJoinBundleInfo();
                    // Here username holds the login ID from the member response and nickName the
                    // user name.
                    nsxyJoinBundleInfo.loginId = username;
                    nsxyJoinBundleInfo.userName = nickName;
                    if (nSXYJoinBundleInfo != null) {
                        nsxyJoinBundleInfo.callNumber = nSXYJoinBundleInfo.callNumber;
                        nsxyJoinBundleInfo.meetingNumber = nSXYJoinBundleInfo.meetingNumber;
                        nsxyJoinBundleInfo.meetingPassword = nSXYJoinBundleInfo.meetingPassword;
                    }

                    //跳转到加入会议界面
                    NSRouter.navigateToFragment("/com/obvivex/appnest/xylink/XYJoinFragment", nsxyJoinBundleInfo);
                    closeFragment();
                }

                @Override
                public void onNetworkTopologyDetectionFinished(LoginResponseData loginResponseData) {

                    // Only a log and a toast; no navigation or progress-bar change happens on this
                    // path.
                    L.i(TAG, "net detect onNetworkTopologyDetectionFinished 1");
                    try {
                        getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), "探测完成", Toast.LENGTH_SHORT).show());
                    } catch (Exception e) {
                        L.e(TAG, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown synchronously by the login call is only printed; no callback
            // runs in that case.
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies a true visible hint on each resume; a false hint is left untouched.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        // attachToRoot is false because the inflated view is wrapped by attachToSwipeBack before
        // being returned; container only supplies layout params.
        View view = inflater.inflate(R.layout.xy_msg_join_fragment, container, false);

        initView(view);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        nsTitleBar = view.findViewById(R.id.ns_titlebar);//标题栏
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.xy_join);

        //获取中间页面传递的数据
        if (mNSBaseBundleInfo != null) {
            // The caller must pass an NSXY_Msg_JoinBundleInfo; any other bundle type throws
            // ClassCastException here.
            nSXYJoinBundleInfo = (NSXY_Msg_JoinBundleInfo) mNSBaseBundleInfo;
            Log.e("devlog", "加入会议页面获取传递过来的会议号：" + nSXYJoinBundleInfo.callNumber);
        }

        //显示自己的号码
        if (nSXYJoinBundleInfo != null) {
            // The label is written only when callNumber is non-null; otherwise the layout's
            // default text stays.
            if (nSXYJoinBundleInfo.callNumber != null) {
                TextView textView = view.findViewById(R.id.local_number);
                textView.setText("我的号码：" + nSXYJoinBundleInfo.callNumber);
            }
        }

        if (nSXYJoinBundleInfo != null) {
            if (nSXYJoinBundleInfo.meetingNumber != null) {
                Log.e("devlog", "中间跳转的界面--传递过来的会议号：" + nSXYJoinBundleInfo.meetingNumber);
            }
        }

        // Runs on every view creation, so each new view leads to a fresh member lookup, anonymous
        // login and, on success, navigation away.
        refreshMemberInfo();


        EditText number = (EditText) view.findViewById(R.id.number);//会议号
        EditText password = (EditText) view.findViewById(R.id.password);//密码
        TextView mCallButton = view.findViewById(R.id.make_call);//加入会议按钮
        ToggleButton cbMuteAudio = view.findViewById(R.id.cb_mute_audio);//audio
        ToggleButton cbMuteVideo = view.findViewById(R.id.cb_mute_video);//video

        // throttleFirst accepts a tap and drops any others within the next second; for example,
        // taps at 0.0 s, 0.4 s and 1.2 s run the handler for the first and third only.
        RxView.clicks(mCallButton).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                NSKeyboardUtil.closeKeyboard(getActivity());//隐藏软键盘

                // An empty number stops before the permission check and the call; an empty
                // password is allowed through.
                if (TextUtils.isEmpty(number.getText())) {
                    Toast.makeText(context, "请输入呼叫号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // If camera or microphone access is missing, permission is requested first and
                // the call starts once access is granted.
                com.tbruyelle.rxpermissions2.RxPermissions rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(XY_Msg_JoinFragment.this);
                if (!rxPermissions.isGranted(Manifest.permission.CAMERA) || !rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    // accept(o) runs again from the top after the grant, rechecking the number and
                    // both permissions; if the user denies, onGranted never runs and the tap is
                    // dropped without a message.
                    checkPermission(() -> accept(o));
                    return;
                }
                // The number is taken as typed, whereas the password below is trimmed.
                mCallNumber = number.getText().toString();
                showProgressBar();

                String mPassWord = password.getText().toString().trim();//密码

                // Either callback hides the progress bar shown above; only onCallSuccess leaves
                // this page for the call screen.
                NemoSDK.getInstance().makeCall(mCallNumber, mPassWord, new MakeCallResponse() {//makeCall方法中会议号和密码都有
                    // 调用sdk makeCall接口
                    @Override
                    public void onCallSuccess() {
                        L.i(TAG, "success go XyCallActivity");
                        hideProgressBar();
                        Intent intent = new Intent(getActivity(), XyCallActivity.class);
                        intent.putExtra("number", mCallNumber);

                        // 赋值音视频状态
                        if (cbMuteAudio.isChecked()) {
                            intent.putExtra("muteAudio", true);
                        }

                        if (cbMuteVideo.isChecked()) {
                            intent.putExtra("muteVideo", true);
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onCallFail(final int code, final String msg) {
                        //没有在Android主线程，需要主动切换到主线程弹出日志提示。
                        Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                hideProgressBar();
                                // The progress bar is hidden first, and the toast is skipped if
                                // the fragment has already lost its activity.
                                if (getActivity() == null) {
                                    return;
                                }
                                // Any SDK message containing this substring is replaced by the
                                // localized invalid-number text; other messages are shown verbatim
                                // with the code.
                                if (msg.contains("invalid call number")) {
                                    Toast.makeText(getActivity(), "Error Code: " + code + "," + " msg: " + "无效的会议号", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), "Error Code: " + code + "," + " msg: " + msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
                // Called as soon as makeCall returns, without waiting for either call callback.
                NemoSDK.getInstance().getRecordingUri(mCallNumber);
            }
        });
    }

    //获取成员信息
    private void refreshMemberInfo() {//根据loginId获取loginId和userName
        NSGetMemberReqInfo info = new NSGetMemberReqInfo();
        // The request is keyed by the globally stored user's login ID, so the response describes
        // the current user.
        info.setLoginId(NSGlobalSet.getInstance().getUserInfo().getLoginId());

        NSGetMemberReq req = new NSGetMemberReq(info);
        // compose(bindToDestroy()) applies the base fragment's lifecycle binding to this request
        // stream.
        NSHttpHandler.getInstance().request(req, new NSGetMemberRsp(), mActivity)
                .compose(bindToDestroy())
                .subscribe(new NSObserver<NSGetMemberRsp>() {
                    @Override
                    public void onNext(NSGetMemberRsp nsGetMemberRsp) {
                        NSGetMemberRspInfo nsGetMemberRspInfo = nsGetMemberRsp.getNSGetMemberRspInfo();

                        //利用handler将结果返回
                        Message msg = new Message();
                        Bundle mbundle = new Bundle();
                        mbundle.putString("loginId", nsGetMemberRspInfo.getLoginId());//loginId
                        mbundle.putString("userName", nsGetMemberRspInfo.getUsername());//userName
                        msg.setData(mbundle);
                        msg.what = memberInfoInt;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        String message = e.getMessage();

                        // A null or empty error message produces an empty toast text.
                        NSToast.show(NSStringUtils.isEmpty(message) ? "" : message);
                    }
                });
    }


    @SuppressLint("CheckResult")
    private void checkPermission(io.reactivex.functions.Action onGranted) {
        com.tbruyelle.rxpermissions2.RxPermissions rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(this);
        // For several permissions, RxPermissions request emits true only when all are granted, so
        // onGranted needs both camera and microphone; a false result is only logged.
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).subscribe(aBoolean -> {
            L.i(TAG, "request permission result:" + aBoolean);
            if (aBoolean) {
                onGranted.run();
            }
        });
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void handleMessage(Message message) {
        int what = message.what;
        super.handleMessage(message);
    }

    @Override
    protected String getPageName() {
        // The page name comes from xy_title, a different string resource from the title bar's
        // xy_join text.
        return NSUtils.getString(R.string.xy_title);
    }
}
