/*
 * First step of phone binding. It validates the typed number, asks the server for an SMS code
 * through the fragment's handler, and routes to the code page with the request id from the reply.
 * The number is kept in a field because three places use it: the request, the code page's bundle
 * and the visibility check. That check lets this page close itself once the code page has written
 * the number into the shared login info.
 */
package com.obvivex.appnest.more.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.net.getidentifycode.bean.NSGetIdentifyCodeBundleInfo;
import com.obvivex.appnest.base.net.getidentifycode.bean.NSGetIdentifyCodeReqInfo;
import com.obvivex.appnest.base.net.getidentifycode.req.NSGetIdentifyCodeReq;
import com.obvivex.appnest.base.net.getidentifycode.rsp.NSGetIdentifyCodeRsp;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.info.NSBindCodeBundleInfo;

/**
 * Bind a new phone number (/more/appnest/more/bind/new/fragment; bundle NSGetIdentifyCodeBundleInfo
 * with the binding type): the number is checked (11 digits), an SMS code is asked for it
 * (msg 4371 -> 2101) and the code page opens. When the page shows again with that number bound,
 * it closes too.
 */
public class NSBindNewFragment extends NSBaseBackFragment {

    private EditText phoneEdit;
    /**
     * The last validated number, set only after the pattern check passes. While it is null,
     * onHiddenChanged never closes the page.
     */
    private String phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_bind_new_fragment, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(R.string.ns_more_phone_bind_title);
        phoneEdit = view.findViewById(R.id.ns_more_bind_new_phone_value);
        view.findViewById(R.id.ns_more_bind_new_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = phoneEdit.getText().toString().trim();
                // matches() tests the whole string: a 1 followed by exactly ten digits.
                // "13800000000" passes; "1380000000" (ten characters) and "+8613800000000" fail.
                // trim only strips the ends, so inner spaces also fail.
                if (!text.matches("1\\d{10}")) {
                    NSToast.show(getString(R.string.ns_more_bind_phone_invalid));
                    return;
                }
                phone = text;
                sendHandlerMessage(4371);
            }
        });
        return attachToSwipeBack(view);
    }

    /**
     * The binding type passed on to the code page. When the bundle is missing or of another type
     * it defaults to the settings flow, so the code page closes rather than opening the main page.
     */
    private int bindType() {
        if (mNSBaseBundleInfo instanceof NSGetIdentifyCodeBundleInfo) {
            return ((NSGetIdentifyCodeBundleInfo) mNSBaseBundleInfo).getType();
        }
        return NSGetIdentifyCodeBundleInfo.SETTING_BIND_NEW;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when this page becomes visible again, for example after the code page closes. The
        // page closes only if the global bound number now equals the number submitted here.
        if (!hidden && phone != null && phone.equals(NSGlobalSet.getInstance().getLoginInfo().getBindPhoneNumber())) {
            closeFragment();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4371:
                NSGetIdentifyCodeReqInfo reqInfo = new NSGetIdentifyCodeReqInfo();
                reqInfo.setPhonenumber(phone);
                reqInfo.setType(0);
                reqInfo.setEcid(NSGlobal.getInstance().getOaSetInfo().getEcid());
                sendHttpMsg(new NSGetIdentifyCodeReq(reqInfo), new NSGetIdentifyCodeRsp());
                break;
            default:
                // The reply is recognised by its payload, not by msg.what. Any message carrying an
                // NSGetIdentifyCodeRsp is handled here, and the return keeps it from reaching the
                // base class.
                if (msg.obj instanceof NSGetIdentifyCodeRsp) {
                    NSGetIdentifyCodeRsp rsp = (NSGetIdentifyCodeRsp) msg.obj;
                    // Both checks are needed because the request id for the code page is read from
                    // the reply body.
                    if (rsp.isOK() && rsp.getNSGetIdentifyCodeRspInfo() != null) {
                        NSRouter.navigateToFragment("/more/appnest/more/bind/code/fragment",
                                new NSBindCodeBundleInfo(phone, rsp.getNSGetIdentifyCodeRspInfo().getRequestid(), bindType()));
                    } else {
                        String message = rsp.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(message) ? "" : message);
                    }
                    return;
                }
                super.handleMessage(msg);
                break;
        }
    }
}
