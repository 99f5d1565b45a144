/*
 * Screen for joining a video meeting. It fills the meeting number and password fields from the
 * bundle info handed in and asks for camera and microphone access. A tap on the join button calls
 * NemoSDK.makeCall. On success it starts XyCallActivity with the number and the chosen mute flags,
 * and stamps joinMeetingTime, which onResume later compares with the resume time. Failures are
 * shown as toasts on the main thread.
 */
package com.obvivex.appnest.xylink;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.log.L;
import android.os.Bundle;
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

import com.valvirex.sdk.otf.MakeCallResponse;
import com.valvirex.sdk.otf.NemoSDK;
import com.jakewharton.rxbinding2.view.RxView;
import com.obvivex.appnest.R;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.util.NSKeyboardUtil;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class XYJoinFragment extends NSBaseBackFragment {

    private static final String TAG = "XYJoinFragment";
    /**
     * Set from getActivity() in onCreateView; the toasts in onResume and in the click handlers
     * rely on it being set there.
     */
    Context context;
    NSXYJoinBundleInfo nSXYJoinBundleInfo;
    NSTitleBar nsTitleBar;
    /**
     * Last number dialled, kept in a field so the success callback can pass it to XyCallActivity.
     */
    private String mCallNumber;
    /**
     * Both are epoch milliseconds; joinMeetingTime stays 0 until a call succeeds, so before that
     * the gap in onResume equals the whole current time and no toast appears.
     */
    long joinMeetingTime;
    long onResumeTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeTime = System.currentTimeMillis();
        // The expired toast shows only when the fragment resumes less than 1000 ms after a
        // successful join; a join at t and a resume at t+800 gives 800, which is below 1000.
        if(onResumeTime-joinMeetingTime<1000){
            Toast.makeText(context,"会议已过期",Toast.LENGTH_SHORT).show();
        }
        Log.e("wjw","打开音视频页面时间："+String.valueOf(joinMeetingTime));
        Log.e("wjw","onResumeTime时间："+String.valueOf(onResumeTime));
        Log.e("wjw","时间差："+String.valueOf(onResumeTime-joinMeetingTime));
        // When the fragment is already visible, the visible hint is applied again on each resume.
        if(this.getUserVisibleHint()){
            setUserVisibleHint(true);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context =  getActivity();
        // The permission request starts before the layout is inflated; its result is only logged,
        // so joining is not blocked when access is refused.
        checkPermission();
        View view = inflater.inflate(R.layout.xy_join_fragment, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }
    private void initView(View view) {

        nsTitleBar = (NSTitleBar) view.findViewById(R.id.ns_titlebar);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.xy_join);

        //获取到传递过来的数据
        if(mNSBaseBundleInfo!=null){
            // The base bundle info must be an NSXYJoinBundleInfo or this cast throws
            // ClassCastException; when it is null, every prefill below is skipped.
            this.nSXYJoinBundleInfo = (NSXYJoinBundleInfo)mNSBaseBundleInfo;
        }
        Log.e("wjw","加入会议页面获取传递过来的数据："+(nSXYJoinBundleInfo==null?"null":nSXYJoinBundleInfo.getClass().getSimpleName()));

        if(nSXYJoinBundleInfo!=null&&nSXYJoinBundleInfo.callNumber!=null){
            ((TextView)view.findViewById(R.id.local_number)).setText("我的号码："+nSXYJoinBundleInfo.callNumber);
        }
        if(nSXYJoinBundleInfo!=null&&nSXYJoinBundleInfo.meetingNumber!=null){
            Log.e("wjw","加入会议的界面--传递过来的会议号："+nSXYJoinBundleInfo.meetingNumber);
        }
        EditText meetingNumber = ((EditText) view.findViewById(R.id.meetingNumber));//会议号
        if(nSXYJoinBundleInfo!=null&&nSXYJoinBundleInfo.meetingNumber!=null){
            //设置会议号内容
            meetingNumber.setText(nSXYJoinBundleInfo.meetingNumber);
        }
        EditText meeting_password = ((EditText) view.findViewById(R.id.meeting_password));//会议号密码
        // An empty password leaves the field as laid out, while the literal text "null" counts as
        // no password and clears the field.
        if(nSXYJoinBundleInfo!=null&&nSXYJoinBundleInfo.meetingPassword!=null&&!"".equals(nSXYJoinBundleInfo.meetingPassword)){
            //设置会议号密码
            if("null".equals(nSXYJoinBundleInfo.meetingPassword)){     //非空字段判断
                meeting_password.setText("");
            }else{
                meeting_password.setText(nSXYJoinBundleInfo.meetingPassword);
            }
        }
        //进入会议密码(无用)
        EditText passwordInput = ((EditText) view.findViewById(R.id.password));
        TextView makeCallView = (TextView) view.findViewById(R.id.make_call);//加入会议
        ToggleButton cbMuteAudio = (ToggleButton) view.findViewById(R.id.cb_mute_audio);//静音
        ToggleButton cbMuteVideo = (ToggleButton) view.findViewById(R.id.cb_mute_video);//关闭视频

        // Only the first tap in each second passes: taps at 0 ms, 400 ms and 1200 ms run the
        // handler at 0 ms and 1200 ms, so a double tap cannot start two calls.
        RxView.clicks(makeCallView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        NSKeyboardUtil.closeKeyboard(getActivity());
                        // An empty number stops here with a toast before the progress bar is
                        // shown, so there is nothing to hide.
                        if (TextUtils.isEmpty(meetingNumber.getText())) {
                            Toast.makeText(context, "请输入呼叫号码", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mCallNumber = meetingNumber.getText().toString();
                        showProgressBar();
                        // Only the password is trimmed; the meeting number is sent exactly as
                        // typed.
                        String password = meeting_password.getText().toString().trim();
                        // makeCall reports back through this callback, and the progress bar shown
                        // above is hidden in both onCallSuccess and onCallFail.
                        NemoSDK.getInstance().makeCall(mCallNumber, password, new MakeCallResponse() {
                            @Override
                            public void onCallSuccess() {
                                L.i(TAG, "success go XyCallActivity");
                                hideProgressBar();
                                Intent intent = new Intent(getActivity(), XyCallActivity.class);
                                // Mute extras are added only when their toggle is checked, so for
                                // an unchecked toggle the receiving activity sees no key at all.
                                intent.putExtra("number", mCallNumber);
                                if (cbMuteAudio.isChecked()) {
                                    intent.putExtra("muteAudio", true);
                                }
                                if (cbMuteVideo.isChecked()) {
                                    intent.putExtra("muteVideo", true);
                                }
                                // Recorded just before the call screen opens, so onResume can
                                // measure the time away from this screen.
                                joinMeetingTime = System.currentTimeMillis();
                                startActivity(intent);
                            }

                            @Override
                            public void onCallFail(final int error, final String msg) {
                                // Moves the handling onto the Android main thread, because it
                                // shows toasts and hides the progress bar.
                                Observable.just(0)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<Integer>() {
                                            @Override
                                            public void accept(Integer integer) throws Exception {
                                                hideProgressBar();
                                                //此处添加判断会议是否存在
                                                if(msg.contains("invalid call number")){
                                                    // The SDK message is matched by substring, in order,
                                                    // so a message that contains both fragments gets the
                                                    // invalid-number text.
                                                    Toast.makeText(context, "无效的会议号", Toast.LENGTH_SHORT).show();
                                                    Log.e("wjw","Error Code: " + error + ", msg: "+"无效的会议号");
                                                }else if(msg.contains("INVALID_NEMONO")){
                                                    Toast.makeText(context, "会议已过期", Toast.LENGTH_SHORT).show();
                                                    Log.e("wjw","Error Code: " + error + ", msg: "+"会议已过期");
                                                }else{
                                                    Toast.makeText(context, ""+msg, Toast.LENGTH_SHORT).show();
                                                    Log.e("wjw", "Error Code: " + error + ", msg: " + msg);
                                                }
                                            }
                                        });
                            }
                        });
                        // getRecordingUri is called with the same number right after makeCall is
                        // issued, whatever the call's outcome.
                        NemoSDK.getInstance().getRecordingUri(mCallNumber);
                    }
        });
    }

    private void checkPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(granted -> L.i(TAG, "request permission result:" + granted));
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
        int i = message.what;
        super.handleMessage(message);
    }

    @Override
    protected String getPageName() {
        // The page name comes from the xy_title resource, while the title bar uses xy_join.
        return NSUtils.getString(R.string.xy_title);
    }

}
