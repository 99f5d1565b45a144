package com.obvivex.appnest.message.activity;

import android.os.Bundle;

import com.obvivex.appnest.base.event.message.NSStartMessageChatActivityEvent;
import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.fragment.NSMessageChatFragment;

/**
 * Chat window (route /message/appnest/chat/activity): hosts NSMessageChatFragment for the peer
 * or group of the NSStartMessageChatActivityEvent bundle, at its message when the event carries one
 * (a search hit).
 */
public class NSMessageChatActivity extends NSSwipeBackActivity {

    private NSMessageChatFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_im_message_chat_activity_layout);
        if (mNSBaseBundleInfo instanceof NSStartMessageChatActivityEvent) {
            NSStartMessageChatActivityEvent event = (NSStartMessageChatActivityEvent) mNSBaseBundleInfo;
            // A fragment that is already present, as after the activity is recreated, is reused
            // instead of being added twice.
            fragment = findFragment(NSMessageChatFragment.class);
            if (fragment == null && event.getMemberRspInfo() != null) {
                fragment = NSMessageChatFragment.newInstance(event.getMemberRspInfo().getImAccount(),
                        event.getMemberRspInfo().getUsername(), event.getMemberRspInfo().getFromGroup() == 1,
                        event.getMessageObj() == null ? 0 : event.getMessageObj().getMsgid());
                loadRootFragment(R.id.ns_im_message_chat_activity_framelayout, fragment);
            }
        }
        // pages the chat opens (search, files, file download) stack in this window
        NSRouter.registerFragmentRouteHandler(this, fragment);
        // 16 is SOFT_INPUT_ADJUST_RESIZE and 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN: the window
        // resizes for the keyboard, which starts hidden.
        setActivityWindowSoftInputMode(16 | 3);
    }

    /** The session shown, -1 when none. */
    public long getCurrentSessionId() {
        // Also -1 when no fragment was created.
        return fragment == null ? -1 : fragment.getSessionId();
    }
}
