/*
 * Shows one chat by hosting a single chat fragment inside a swipe-back activity. In onCreate, the
 * bundle info is read as a start-chat event, and a go-info is built from the event's member info:
 * group, the fixed tag "imfragment", IM account and username. That go-info, the module info and
 * the event are then handed to the fragment. The fragment field is the state shared by every other
 * method here, and each of them falls back to plain superclass behaviour when it is null. Back and
 * closeWindow both process the draft before leaving, unless the more-choose view is showing.
 */
package com.obvivex.appnest.message.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvivex.appnest.base.event.message.NSStartMessageChatActivityEvent;
import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.base.fragment.support.anim.NSDefaultHorizontalAnimator;
import com.obvivex.appnest.base.fragment.support.anim.NSFragmentAnimator;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.fragment.NSSecretMessageChatFragment;
import com.obvivex.appnest.message.view.NSGoMessageChatActivityInfo;

/**
 * activity
 * 聊天
 */
public class NSSecretMessageChatActivity extends NSSwipeBackActivity {
    public static final String TAG = NSSecretMessageChatActivity.class.getName();
    /**
     * Stays null when no bundle info was delivered, so callers below must cope with a missing
     * fragment.
     */
    NSSecretMessageChatFragment messageChatFragment;
    public NSStartMessageChatActivityEvent event;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_im_message_chat_activity_layout);
        ARouter.getInstance().inject(this);
        // Without bundle info no fragment is loaded, getCurrentSessionId returns -1 and back and
        // close go straight to the superclass.
        if (mNSBaseBundleInfo != null) {
            // The cast assumes the bundle info is a start-chat event; any other type throws
            // ClassCastException here.
            event = (NSStartMessageChatActivityEvent) mNSBaseBundleInfo;
            NSGoMessageChatActivityInfo info = new NSGoMessageChatActivityInfo(event.getMemberRspInfo()
                    .getFromGroup(), "imfragment", event.getMemberRspInfo().getImAccount(), event.getMemberRspInfo()
                    .getUsername());
            // A fragment found here is reused instead of loading a second root. The setters below
            // run on both the found and the new fragment.
            messageChatFragment = findFragment(NSSecretMessageChatFragment.class);
            if (messageChatFragment == null) {
                messageChatFragment = NSSecretMessageChatFragment.newInstance();
                loadRootFragment(R.id.ns_im_message_chat_activity_framelayout, messageChatFragment);
            }
            messageChatFragment.setNSGoMessageChatActivityInfo(info);
            messageChatFragment.setModuleInfo(mModuleInfo);
            messageChatFragment.setNSStartMessageChatActivityEvent(event, true);
        }
        // Runs whether or not a fragment was set up.
        setActivityWindowSoftInputMode(16 | 3);
    }

    /**
     * Returns the fragment's recipients value, or -1 when no fragment exists.
     */
    public long getCurrentSessionId() {
        if (messageChatFragment != null) {
            return messageChatFragment.getRecipients();
        }
        return -1;
    }

    @Override
    public void onBackPressedSupport() {
        if (messageChatFragment != null) {
            // While the more-choose view is open, back only hides it and the activity stays. The
            // draft is processed only on a real exit, and before super is called.
            if (messageChatFragment.isMoreChose) {
                messageChatFragment.hideMoreView();
            } else {
                messageChatFragment.processDraft();
                super.onBackPressedSupport();
            }
        } else {
            super.onBackPressedSupport();
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public NSFragmentAnimator onCreateFragmentAnimator() {

        return new NSDefaultHorizontalAnimator();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    public void closeWindow() {
        // Same draft rule as back, but the window closes either way, even when the more-choose
        // view is open.
        if (messageChatFragment != null && !messageChatFragment.isMoreChose) {
            messageChatFragment.processDraft();
        }
        super.closeWindow();
    }
}
