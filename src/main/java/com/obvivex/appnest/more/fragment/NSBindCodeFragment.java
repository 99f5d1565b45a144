/*
 * Second step of phone binding: checks that an SMS code was typed, then sends it encrypted with
 * the phone number and request id from the bundle. Control runs through the fragment's handler.
 * The button posts a message, handleMessage builds and sends the HTTP request, and the reply comes
 * back into handleMessage as another message whose obj is the response. On success the number is
 * written into the shared login info, which the number entry page reads when it is shown again.
 * The page then either routes to the main activity or closes.
 */
package com.obvivex.appnest.more.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSLoginInfo;
import com.obvivex.appnest.base.net.getidentifycode.bean.NSGetIdentifyCodeBundleInfo;
import com.obvivex.appnest.base.net.login.bean.NSMainFragmentBundleInfo;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSKAesUtil;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.info.NSBindCodeBundleInfo;
import com.obvivex.appnest.more.net.req.NSBindPhoneReq;
import com.obvivex.appnest.more.net.rsp.NSBindPhoneRsp;

/**
 * SMS code step of binding a phone number (/more/appnest/more/bind/code/fragment; bundle
 * NSBindCodeBundleInfo). The code goes AES-encrypted with the request id (msg 4373 -> 1016); when
 * the server accepts it the number becomes the bound one (status 3) and the page closes, or,
 * when the binding was asked at login, the main page opens.
 */
public class NSBindCodeFragment extends NSBaseBackFragment {

    /**
     * Read twice: once for the empty check on click and again when the request is built, so the
     * code sent is whatever the field holds at request time.
     */
    private EditText codeEdit;
    /**
     * Null when the bundle is missing or of another type; the phone row is then blank and clicks
     * never reach the request step.
     */
    private NSBindCodeBundleInfo info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_bind_code_fragment, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(R.string.ns_more_bind_code_title);
        info = mNSBaseBundleInfo instanceof NSBindCodeBundleInfo ? (NSBindCodeBundleInfo) mNSBaseBundleInfo : null;
        TextView phone = view.findViewById(R.id.ns_more_bind_code_phone);
        phone.setText(info == null ? "" : info.phone);
        codeEdit = view.findViewById(R.id.ns_more_bind_code_value);
        view.findViewById(R.id.ns_more_bind_code_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is only spaces is empty after trim, so it shows the tip and sends
                // nothing.
                if (NSStringUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    NSToast.show(getString(R.string.ns_more_bind_code_tip));
                    return;
                }
                // This guard is what lets the 4373 branch of handleMessage read info without its
                // own null check.
                if (info != null) {
                    sendHandlerMessage(4373);
                }
            }
        });
        return attachToSwipeBack(view);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4373:
                String code;
                // If encryption throws, the code falls back to an empty string, so the request
                // still goes out and the server's reply decides the outcome.
                try {
                    code = NSKAesUtil.encrypt(codeEdit.getText().toString().trim());
                } catch (Exception e) {
                    code = "";
                }
                sendHttpMsg(new NSBindPhoneReq(info.phone, info.requestId, code), new NSBindPhoneRsp());
                break;
            case 1016:
                if (msg.obj instanceof NSBindPhoneRsp) {
                    NSBindPhoneRsp rsp = (NSBindPhoneRsp) msg.obj;
                    if (rsp.isOK()) {
                        // The login info is the shared global object. The number set here is what
                        // NSBindNewFragment.onHiddenChanged compares against to close itself.
                        NSLoginInfo loginInfo = NSGlobalSet.getInstance().getLoginInfo();
                        loginInfo.setBindPhoneNumber(info.phone);
                        loginInfo.setBindStatus(3);
                        // The keyboard is hidden before leaving the page, whichever branch
                        // follows.
                        hideSoftInput();
                        if (info.type == NSGetIdentifyCodeBundleInfo.LOGIN_BIND
                                || info.type == NSGetIdentifyCodeBundleInfo.LOGIN_BIND_FORCE) {
                            // Binding asked at login: the login goes on to the main page.
                            NSMainFragmentBundleInfo mainInfo = new NSMainFragmentBundleInfo();
                            mainInfo.setType(NSMainFragmentBundleInfo.LOGIN);
                            NSRouter.navigateToActivity(mActivity, "/appnest/activity/main", mainInfo, NSRouter.OpenTarget._SELF);
                        } else {
                            // This returns to the number entry page, which then finds its number
                            // bound and closes too.
                            closeFragment();
                        }
                    } else {
                        // A null or empty server message gives an empty toast rather than a crash.
                        String message = rsp.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(message) ? "" : message);
                    }
                }
                break;
            default:
                // Messages other than the request trigger and its reply fall through to the base
                // fragment.
                super.handleMessage(msg);
                break;
        }
    }
}
