package com.obvivex.appnest.base.entity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;

import com.obvivex.appnest.base.bean.NSWebviewBundle;
import com.obvivex.appnest.base.router.NSRouter;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Link span for text found by Linkify with the patterns below. A click on a mail address opens
 * the mail composer, a phone number the dialer, anything else the in-app webview.
 */
public class NSMyURLSpan extends URLSpan {

    public static final Pattern WEB_URL = Patterns.WEB_URL;
    public static final Pattern EMAIL_ADDRESS = Patterns.EMAIL_ADDRESS;
    public static final Pattern PHONE_URL = Patterns.PHONE;

    /**
     * Route of the in-app webview page that opens every link that is neither mail nor phone.
     */
    private static final String WEBVIEW_PATH = "/worktable/appnest/worktable/webview/activity";

    private final Context context;
    /** Id of the user whose content holds the link. */
    private final String userId;

    public NSMyURLSpan(String url, String userId, Context context) {
        super(url);
        this.userId = userId;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        String url = getURL();
        if (url == null || url.length() == 0) {
            return;
        }
        // The context given at construction wins. The clicked view's context is used only when it
        // is null.
        Context ctx = context != null ? context : widget.getContext();
        // Locale.ROOT keeps the scheme checks independent of the device language, e.g. the Turkish
        // dotless i.
        String lower = url.toLowerCase(Locale.ROOT);
        if (lower.startsWith("mailto:") || EMAIL_ADDRESS.matcher(url).matches()) {
            // The original url is passed on, not the lowercased copy, so the address keeps its
            // case.
            String address = lower.startsWith("mailto:") ? url : "mailto:" + url;
            startSafely(ctx, new Intent(Intent.ACTION_SENDTO, Uri.parse(address)));
        } else if (lower.startsWith("tel:") || (!lower.contains("://") && PHONE_URL.matcher(url).matches())) {
            String number = lower.startsWith("tel:") ? url : "tel:" + url;
            startSafely(ctx, new Intent(Intent.ACTION_DIAL, Uri.parse(number)));
        } else {
            NSRouter.navigateToActivity(ctx, WEBVIEW_PATH, new NSWebviewBundle(toWebUrl(url)));
        }
    }

    /**
     * Adds "http://" to an address that has no scheme, e.g. "www.example.com" becomes
     * "http://www.example.com"; an address with a scheme is returned unchanged.
     */
    static String toWebUrl(String url) {
        if (url.contains("://")) {
            return url;
        }
        return "http://" + url;
    }

    private static void startSafely(Context ctx, Intent intent) {
        // A context that is not an Activity, such as the application, cannot start an activity
        // without FLAG_ACTIVITY_NEW_TASK.
        if (!(ctx instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles the link; the click does nothing.
        }
    }
}
