/*
 * Shows the currently bound phone number and lets the user start changing it after confirming the
 * account password. The button opens a dialog with a masked password field; a non-empty entry is
 * stored in password and message 4372 is posted. The handler branch for 4372 encrypts the password
 * with NSKAesUtil and sends NSCheckPasswordReq. Case 1015 takes an NSCheckPasswordRsp: if it is
 * OK, the bind-new screen opens with type SETTING_BIND_CHANGE, otherwise the server message is
 * shown as a toast. password is the only state shared between the dialog and the handler.
 */
package com.obvivex.appnest.more.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.net.checkpassword.bean.NSCheckPasswordReqInfo;
import com.obvivex.appnest.base.net.checkpassword.req.NSCheckPasswordReq;
import com.obvivex.appnest.base.net.checkpassword.rsp.NSCheckPasswordRsp;
import com.obvivex.appnest.base.net.getidentifycode.bean.NSGetIdentifyCodeBundleInfo;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSKAesUtil;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.R2;
import com.obvivex.appnest.net.okgo.model.Response;

/**
 * 换绑设置change页面
 */

public class NSBindChangeFragment extends NSBaseBackFragment {

    @BindView(R2.id.ns_titlebar)
    NSTitleBar nsTitleBar;
    @BindView(R2.id.ns_more_bind_change_fragment_phone_value)
    TextView nsMoreBindChangeFragmentPhoneValue;

    Unbinder unbinder;
    /**
     * Trimmed dialog entry, set just before 4372 is posted and read when the handler runs, so it
     * holds the latest confirmed entry.
     */
    private String password;

    /**
     * Attaches an empty argument Bundle; this fragment reads no arguments.
     */
    public static NSBindChangeFragment newInstance() {
        Bundle args = new Bundle();
        NSBindChangeFragment fragment = new NSBindChangeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_bind_change_fragment, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        // Adds nothing beyond the base class.
        super.onLazyInitView(savedInstanceState);
    }

    private void initView(View view) {
        unbinder = ButterKnife.bind(this, view);

        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_more_phone_bind_title);

        // Set once when the view is built; onHiddenChanged updates it whenever the page is shown
        // again.
        nsMoreBindChangeFragmentPhoneValue.setText(NSGlobalSet.getInstance().getLoginInfo().getBindPhoneNumber());

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 页面重新显示时刷新绑定的手机号
            nsMoreBindChangeFragmentPhoneValue.setText(NSGlobalSet.getInstance().getLoginInfo().getBindPhoneNumber());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound fields back to null, so they must not be used after the view is
        // destroyed.
        unbinder.unbind();
    }

    @OnClick(R2.id.ns_more_bind_change_fragment_bt)
    public void onViewClicked() {
        // The custom title uses a raw 40-pixel top padding, centred text at 18 sp, and the
        // first-title colour.
        AlertDialog.Builder businessInputDialog = new AlertDialog.Builder(mActivity);
        TextView title = new TextView(mActivity);
        title.setText(getResources().getString(R.string.ns_more_phone_bind_dialog_title));
        title.setPadding(0, 40, 0, 0);
        title.setGravity(Gravity.CENTER);
        title.setTextSize( TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(getResources().getColor(R.color.ns_sdk_color_first_title));
        businessInputDialog.setCustomTitle(title);
        // Single-line masked text input; declared final so the positive-button listener can read
        // it.
        final EditText edit = new EditText(mActivity);
        edit.setLines(1);
        edit.setSingleLine();
        edit.setTextColor(this.getResources().getColor(R.color.ns_sdk_color_first_title));
        edit.setHint(R.string.ns_more_phone_bind_dialog_hint);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edit.requestFocus();

        businessInputDialog.setTitle(getResources().getString(R.string.ns_more_phone_bind_dialog_title))
                .setView(edit)
                .setPositiveButton(getResources().getString(R.string.ns_more_phone_bind_dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed, so a whitespace-only entry counts as empty and gets
                        // the tip toast instead of a request; the dialog closes on either button.
                        password = edit.getText().toString().trim();
                        if (NSStringUtils.areNotEmpty(password)) {
                            // The request is not sent here; it goes through the fragment's handler
                            // and runs in the 4372 case of handleMessage.
                            sendHandlerMessage(4372);
                        } else {
                            NSToast.show(R.string.ns_more_phone_bind_dialog_tip);
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.ns_more_phone_bind_dialog_cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only hides the keyboard; cancelling sends nothing.
                        hideSoftInput();
                    }
                })
                .create().show();
        // Called after show so the keyboard opens on the field that just took focus.
        showSoftInput(edit);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 校验密码请求
            case 4372:
                NSCheckPasswordReqInfo nsCheckPasswordReqInfo = new NSCheckPasswordReqInfo();
                String p = "";
                try {
                    // The password is encrypted with NSKAesUtil before it is put into the request
                    // info.
                    p = NSKAesUtil.encrypt(password);
                } catch (Exception e) {
                }
                nsCheckPasswordReqInfo.setPassword(p);
                NSCheckPasswordReq nsCheckPasswordReq = new NSCheckPasswordReq(nsCheckPasswordReqInfo);
                // These overrides add nothing beyond super; this class acts on the check result
                // only in the 1015 case.
                sendHttpMsg(nsCheckPasswordReq, new NSCheckPasswordRsp() {


                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                    }

                    @Override
                    public void onError(Response response) {
                        super.onError(response);

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
                break;
            // 校验密码响应
            case 1015:
                Object obj = msg.obj;
                // Any other object type in msg.obj is ignored.
                if (obj instanceof NSCheckPasswordRsp) {
                    NSCheckPasswordRsp nsCheckPasswordRsp = (NSCheckPasswordRsp) obj;
                    if (nsCheckPasswordRsp.isOK()) {
                        //打开绑定过程

                        NSGetIdentifyCodeBundleInfo bundleInfo = new NSGetIdentifyCodeBundleInfo();
                        // Uses the same route that the account screen opens with SETTING_BIND_NEW;
                        // the type field tells the two flows apart.
                        bundleInfo.setType(NSGetIdentifyCodeBundleInfo.SETTING_BIND_CHANGE);

                        NSRouter.navigateToFragment("/more/appnest/more/bind/new/fragment", bundleInfo);

                    } else {
                        String message = nsCheckPasswordRsp.getResultMessage();
                        // A null or empty result message produces an empty toast text rather than
                        // a null one.
                        NSToast.show(NSStringUtils.isEmpty(message) ? "" : message);
                    }
                }
                break;
            default:
                break;
        }
    }
}
