/*
 * Shows a centered text prompt and runs a fingerprint request only while the screen is in the
 * foreground. onResume starts the request through FingerprintHelper with this activity as the
 * callback, and onPause cancels it. Each outcome replaces the text. A match resets IesNetUtil's
 * checked count to zero and finishes the screen.
 */
package com.dravaria.finger;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.dravaria.IesNetUtil;
import com.dravaria.crypto.Messages;
import com.dravaria.fingerprint.FingerprintCallback;
import com.dravaria.fingerprint.FingerprintHelper;

/**
 * Fingerprint-only lock screen (IESSDK.checkFingerActivity, extra "gestureCode"): closes when the
 * finger is recognized; an unusable sensor is shown as text.
 */
public class FingerprintActivity extends Activity implements FingerprintCallback {

    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageText = new TextView(this);
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextSize(18f);
        messageText.setText(Messages.getInstance().fingerprintPrompt());
        setContentView(messageText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started again on every resume; FingerprintHelper cancels any earlier request first, so
        // coming back to the screen does not stack requests.
        FingerprintHelper.authenticate(this, this);
    }

    @Override
    protected void onPause() {
        // Cancelled before super.onPause; the cancel error that follows is routed to onCancelled,
        // which leaves the text unchanged.
        FingerprintHelper.cancel();
        super.onPause();
    }

    @Override
    public void onUnavailable() {
        messageText.setText(Messages.getInstance().unavailableMessage());
    }

    @Override
    public void onNotEnrolled() {
        messageText.setText(Messages.getInstance().notEnrolledMessage());
    }

    @Override
    public void onNotSecure() {
        messageText.setText(Messages.getInstance().notSecureMessage());
    }

    @Override
    public void onError(CharSequence message) {
        messageText.setText(message);
    }

    /**
     * Left empty because cancels come from onPause, and the message already shown should stay.
     */
    @Override
    public void onCancelled() {
    }

    @Override
    public void onFailed() {
        messageText.setText(Messages.getInstance().failedMessage());
    }

    @Override
    public void onHelp(CharSequence message) {
        messageText.setText(message);
    }

    @Override
    public void onSucceeded() {
        IesNetUtil.setCheckedCount(0);
        finish();
    }
}
