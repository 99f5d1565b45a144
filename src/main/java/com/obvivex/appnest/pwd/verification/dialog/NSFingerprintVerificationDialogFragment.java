/*
 * Runs one fingerprint scan for each resume of a dialog that cannot be cancelled by back or
 * outside taps. onResume clears the sent flag and starts listening with a fresh
 * CancellationSignal, and onPause cancels it; the cancel error this causes is ignored. In
 * verification mode a match dismisses the dialog and finishes the host activity, and errors are
 * only shown. In setting mode a match saves the fingerprint preference. In that mode a match, a
 * non-cancel error or the cancel button posts a single NSSwitchFingerprintEvent per resume,
 * guarded by mResultSent.
 */
package com.obvivex.appnest.pwd.verification.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.event.pwd.NSSwitchFingerprintEvent;
import com.obvivex.appnest.pwd.R;
import com.obvivex.appnest.pwd.common.NSFingerprintUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 指纹验证对话框. Listens to the fingerprint sensor while shown. In verification mode (lock
 * screen) a match closes the host activity, i.e. unlocks; in setting mode (account security) a
 * match stores the fingerprint switch as on, and the outcome goes out as NSSwitchFingerprintEvent.
 */
public class NSFingerprintVerificationDialogFragment extends DialogFragment {
    private static final String KEY_IS_VERIFICATION = "is_verification";

    private boolean mIsVerification;
    private CancellationSignal mCancellationSignal;
    private TextView mStatusView;
    /**
     * Setting mode only: whether the result event was sent for this showing.
     */
    private boolean mResultSent;

    public static NSFingerprintVerificationDialogFragment newInstance(boolean isVerification) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_VERIFICATION, isVerification);
        NSFingerprintVerificationDialogFragment fragment = new NSFingerprintVerificationDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments mean setting mode, since the flag then reads false.
        mIsVerification = getArguments() != null && getArguments().getBoolean(KEY_IS_VERIFICATION);
        // Back presses and outside taps do not close the dialog, so within this class it closes
        // only through the cancel button or a match.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_pwd_dialog_fingerprint_verification, container, false);
        mStatusView = view.findViewById(R.id.fingerprint_status);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result goes out before dismiss; in verification mode sendResult does nothing
                // here.
                sendResult(false);
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume is a new attempt, so it may send one result again.
        mResultSent = false;
        startListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopListening();
    }

    private void startListening() {
        Activity activity = getActivity();
        FingerprintManager manager = activity == null ? null : activity.getSystemService(FingerprintManager.class);
        if (manager == null) {
            // Without a fingerprint service the dialog only shows the failure text and never
            // listens.
            mStatusView.setText(R.string.ns_pwd_switch_on_fingerprint_failure);
            return;
        }
        // Cancels any earlier session first, so at most one authentication runs for this fragment.
        stopListening();
        mCancellationSignal = new CancellationSignal();
        manager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                onSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                showStatus(getString(R.string.ns_pwd_fingerprint_not_recognized));
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                if (helpString != null) {
                    showStatus(helpString.toString());
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A cancel from stopListening is no error for the user.
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    return;
                }
                showStatus(errString != null ? errString.toString() : getString(R.string.ns_pwd_switch_on_fingerprint_failure));
                // In verification mode the error is only shown and the dialog stays open.
                if (!mIsVerification) {
                    sendResult(false);
                }
            }
        }, null);
    }

    private void stopListening() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    private void showStatus(String text) {
        // Callbacks can arrive after the view is gone or the fragment is detached, so the text is
        // set only while both still hold.
        if (mStatusView != null && isAdded()) {
            mStatusView.setText(text);
            mStatusView.setTextColor(Color.RED);
        }
    }

    private void onSucceeded() {
        // The finished session needs no cancel, so the signal is dropped before onPause calls
        // stopListening.
        mCancellationSignal = null;
        Activity activity = getActivity();
        if (mIsVerification) {
            // Allows dismissing even after the state was saved, since this callback does not
            // follow the lifecycle.
            dismissAllowingStateLoss();
            if (activity != null) {
                activity.finish();
            }
        } else {
            // The preference is written before the true event is posted.
            NSFingerprintUtil.savePreference(activity, NSFingerprintUtil.PREF_FINGERPRINT_SUFFIX, true);
            sendResult(true);
            dismissAllowingStateLoss();
        }
    }

    private void sendResult(boolean result) {
        // The flag makes the event one-shot per resume, so a cancel after an error, or an error
        // after a cancel, posts nothing more.
        if (!mIsVerification && !mResultSent) {
            mResultSent = true;
            EventBus.getDefault().post(new NSSwitchFingerprintEvent(result));
        }
    }
}
