package com.obvivex.appnest.bemail;

import android.content.Context;

import com.obvivex.appnest.base.event.email.NSEmailUnreadMarkEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Static entry of the e-mail (bemail) module as the main page uses it.
 *
 * The mail client itself is absent from this build: there is no mail account and no mail server
 * to ask, so the inbox unread count is not known and no request is sent. The count asked for is
 * answered with the only state there is, "no unread mail", so the email tab shows no mark.
 */
public class NSBeMailApp {

    private NSBeMailApp() {
    }

    /**
     * Asks for the inbox unread count; the answer is posted as NSEmailUnreadMarkEvent (true when
     * there is unread mail). Without the mail client it is always false.
     */
    public static void requestInboxUnreadCount(Context context) {
        // A null context posts nothing.
        if (context == null) {
            return;
        }
        // Posted on every call, always false, so subscribers clear the email tab's unread mark.
        EventBus.getDefault().post(new NSEmailUnreadMarkEvent(false));
    }
}
