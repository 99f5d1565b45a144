/*
 * Lets the user pick a chat session for content shared into the app from outside. A session-select
 * fragment is loaded with the incoming send-to-IM bundle info. A callback is attached that shows a
 * toast with the send result and then closes the activity.
 */
package com.obvivex.appnest.message.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.obvivex.appnest.base.bean.NSSendToIMBundleInfo;
import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.base.message.listener.NSSendCallBackListener;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.fragment.NSSessionSelectFragment;

/**
 * 外来分享
 */
public class NSShareMessageActivity extends NSSwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_im_activity_share);

        // The cast assumes the bundle info is send-to-IM data, and it may be null if none was
        // passed.
        NSSendToIMBundleInfo mNSBaseBundleInfo = (NSSendToIMBundleInfo) this.mNSBaseBundleInfo;
        NSSessionSelectFragment fragment = findFragment(NSSessionSelectFragment.class);
        // Only a newly created fragment gets the bundle info; a fragment found by findFragment
        // keeps whatever it already holds.
        if (fragment == null) {
            fragment = new NSSessionSelectFragment();
            fragment.setBaseBundleInfo(mNSBaseBundleInfo);
            loadRootFragment(R.id.container, fragment);
        }
        // The callback is attached to both the found and the new fragment.
        fragment.setSendCallBackListener(new NSSendCallBackListener() {
            /**
             * 发消息回调
             * @param stateCode 0:成功，其他：失败
             * @param msg 失败时的失败信息
             */
            public void onResult(int stateCode, String msg) {
                // State code 0 means success; the success text is shown.
                if (stateCode == 0) {
                    NSToast.show(NSShareMessageActivity.this.getString(R.string.ns_im_message_sendmessage_sucess));
                } else {
                    // On failure the caller's message is shown, or the generic failure text when
                    // that message is null or empty.
                    NSToast.show(TextUtils.isEmpty(msg) ? NSShareMessageActivity.this.getString(R.string.ns_im_message_sendmessage_fail) : msg);
                }
                // The activity finishes after every send result, whether it succeeded or failed.
                finish();
            }
        });
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

}
