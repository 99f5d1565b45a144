/*
 * Receives fingerprint authentication results for the lock screen and reports each one through the
 * activity's single reused toast. Unavailable hardware, no enrolled fingerprints or an insecure
 * device switch fingerprint off in IesNetUtil and close the screen. Errors, failed reads and help
 * hints only show a message, and cancellation does nothing. Success marks the gesture view correct
 * and, when IESSDK's action callback is non-null, makes the same state changes as a correct
 * pattern in the matching mode.
 */
package com.dravaria.gesturelock;

import android.content.Context;

import com.dravaria.IESSDK;
import com.dravaria.IesNetUtil;
import com.dravaria.crypto.Messages;
import com.dravaria.fingerprint.FingerprintCallback;

final class VerifyCallbackImpl implements FingerprintCallback {

  private GestureLockActivity activity;

  VerifyCallbackImpl(GestureLockActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onUnavailable() {
    // Same create-or-reuse toast logic as GestureLockActivity.showToast, so a new message replaces
    // the one on screen.
    if (activity.toast == null) {
      activity.toast = android.widget.Toast.makeText(activity,
          Messages.getInstance().unavailableMessage(), android.widget.Toast.LENGTH_SHORT);
    } else {
      activity.toast.setText(Messages.getInstance().unavailableMessage());
    }
    activity.toast.show();
      // Fingerprint is switched off before finishing. onCreate, onResume and the countdown check
      // IesNetUtil.isFingerprintEnabled() before using it.
      IesNetUtil.setFingerprintEnabled(false);
    activity.finish();
  }

  @Override
  public final void onNotEnrolled() {
    if (activity.toast == null) {
      activity.toast = android.widget.Toast.makeText(activity,
          Messages.getInstance().notEnrolledMessage(), android.widget.Toast.LENGTH_SHORT);
    } else {
      activity.toast.setText(Messages.getInstance().notEnrolledMessage());
    }
    activity.toast.show();
      IesNetUtil.setFingerprintEnabled(false);
    activity.finish();
  }

  @Override
  public final void onNotSecure() {
    if (activity.toast == null) {
      activity.toast = android.widget.Toast.makeText(activity,
          Messages.getInstance().notSecureMessage(), android.widget.Toast.LENGTH_SHORT);
    } else {
      activity.toast.setText(Messages.getInstance().notSecureMessage());
    }
    activity.toast.show();
      IesNetUtil.setFingerprintEnabled(false);
    activity.finish();
  }

  @Override
  public final void onError(CharSequence charSequence) {
    // The supplied text is shown unchanged. Unlike the three cases above, fingerprint stays
    // enabled and the screen stays open for a pattern.
    if (activity.toast == null) {
      activity.toast = android.widget.Toast.makeText(activity,
          charSequence.toString(), android.widget.Toast.LENGTH_SHORT);
    } else {
      activity.toast.setText(charSequence.toString());
    }
    activity.toast.show();
  }

  @Override
  public final void onCancelled() {

  }

  @Override
  public final void onFailed() {
    // A non-matching finger only shows a message; it does not change failCount or the five-attempt
    // pattern lockout.
    if (activity.toast == null) {
      activity.toast = android.widget.Toast.makeText(activity,
          Messages.getInstance().failedMessage(), android.widget.Toast.LENGTH_SHORT);
    } else {
      activity.toast.setText(Messages.getInstance().failedMessage());
    }
    activity.toast.show();
  }

  @Override
  public final void onHelp(CharSequence charSequence) {
    // Help hints are converted to a String and shown the same way as errors.
    CharSequence text = charSequence.toString();
    if (activity.toast == null) {
      activity.toast = android.widget.Toast.makeText(activity, text,
          android.widget.Toast.LENGTH_SHORT);
    } else {
      activity.toast.setText(text);
    }
    activity.toast.show();
  }

  @Override
  public final void onSucceeded() {
    activity.gestureView.setGestureResult(GestureResult.Correct);
    if (activity.toast == null) {
      activity.toast = android.widget.Toast.makeText(activity,
          Messages.getInstance().succeededMessage(), android.widget.Toast.LENGTH_SHORT);
    } else {
      activity.toast.setText(Messages.getInstance().succeededMessage());
    }
    activity.toast.show();
    // State changes happen only when an action callback is non-null. Close mode removes the
    // gesture and disables gesture protection; otherwise both retry counters are reset to zero.
    if (IESSDK.getActionCallBack() != null) {
      if(activity.closeMode){
        GestureValidator.clearGesture(activity);
          IesNetUtil.setGesturePasswordEnabled(false);
      }else{
        activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("retryCount", 0).commit();
          IesNetUtil.setCheckedCount(0);
        int code = activity.gestureCode;

      }
    }
  }
  
}
