/*
 * Edits the signature in one pass: the page is filled from the bundle, Save checks the trimmed
 * text, and the request goes out through the fragment's handler. The value checked in save is kept
 * in a field so that the request step and the reply step both use the same text. On success the
 * global user info is updated, a refresh event is posted, and the page closes; on failure the
 * server's message is shown and the page stays open.
 */
package com.obvivex.appnest.more.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvivex.appnest.base.entity.NSUserParam;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.net.editpersoninfo.bean.NSEditPersonReqInfo;
import com.obvivex.appnest.base.net.editpersoninfo.req.NSEditPersonInfoReq;
import com.obvivex.appnest.base.net.editpersoninfo.rsp.NSEditPersonInfoRsp;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.event.NSMoreFragmentRefreshEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the user's signature (/more/appnest/more/avatar/signature/fragment). The bundle is the
 * NSUserParam of the field (name PERSON_SIGN, current value). Save sends it as a profile change
 * (msg 4868 -> 1204); on success the user's card is updated and the page closes.
 */
public class NSSetUserSignatureFragment extends NSBaseBackFragment {

    /** longest signature accepted */
    public static final int MAX_LENGTH = 30;

    private EditText signatureEdit;
    /**
     * Null when the bundle is not an NSUserParam; the request then falls back to the default
     * signature key.
     */
    private NSUserParam param;
    /**
     * Set by save before message 4868 is sent; both the request and the success handler read it.
     */
    private String newSignature;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_signature_fragment, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(R.string.ns_more_signature_title);
        titleBar.rightText.setText(R.string.ns_more_person_enum_setting_save);
        titleBar.rightText.setVisibility(View.VISIBLE);
        titleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        signatureEdit = view.findViewById(R.id.ns_more_signature_value);
        // Without this bundle the edit box starts empty.
        if (mNSBaseBundleInfo instanceof NSUserParam) {
            param = (NSUserParam) mNSBaseBundleInfo;
            signatureEdit.setText(param.getParamValue());
        }
        return attachToSwipeBack(view);
    }

    private void save() {
        // Leading and trailing spaces are trimmed before the length check, so "abc  " counts as 3.
        // An empty text passes the check and is sent as an empty signature.
        String text = signatureEdit.getText().toString().trim();
        // A 31-character text is rejected with a toast naming the limit of 30, and nothing is
        // sent.
        if (text.length() > MAX_LENGTH) {
            NSToast.show(getString(R.string.ns_more_signature_too_long, MAX_LENGTH));
            return;
        }
        newSignature = text;
        // The request is built in handleMessage rather than here.
        sendHandlerMessage(4868);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4868:
                NSEditPersonReqInfo reqInfo = new NSEditPersonReqInfo();
                NSEditPersonReqInfo.UserParam userParam = new NSEditPersonReqInfo.UserParam();
                // The bundle's key is used only when it is present and not empty; otherwise
                // PERSON_SIGN is sent.
                userParam.setParamkey(param != null && NSStringUtils.areNotEmpty(param.getParamKey())
                        ? param.getParamKey() : NSPersonFragment.PERSON_SIGN);
                userParam.setParamvalue(newSignature);
                List<NSEditPersonReqInfo.UserParam> params = new ArrayList<>();
                params.add(userParam);
                reqInfo.setUserParams(params);
                // The reply to this request comes back to this method as 1204.
                sendHttpMsg(new NSEditPersonInfoReq(reqInfo), new NSEditPersonInfoRsp());
                break;
            case 1204:
                // A 1204 message whose object is not this response type is ignored.
                if (msg.obj instanceof NSEditPersonInfoRsp) {
                    NSEditPersonInfoRsp rsp = (NSEditPersonInfoRsp) msg.obj;
                    if (rsp.isOK()) {
                        // The global user info is changed only after the server accepts the value,
                        // so a failed save leaves it unchanged.
                        NSGlobalSet.getInstance().getUserInfo().setSignature(newSignature);
                        EventBus.getDefault().post(new NSMoreFragmentRefreshEvent());
                        // The keyboard is hidden before the page is closed.
                        hideSoftInput();
                        closeFragment();
                    } else {
                        String message = rsp.getResultMessage();
                        // A null or empty server message is shown as an empty toast.
                        NSToast.show(NSStringUtils.isEmpty(message) ? "" : message);
                    }
                }
                break;
            default:
                // Other messages go to the base fragment.
                super.handleMessage(msg);
                break;
        }
    }
}
