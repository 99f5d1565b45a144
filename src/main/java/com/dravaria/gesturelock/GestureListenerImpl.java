/*
 * Handles events from the gesture view. While the user draws, it cancels the pending path clear;
 * on completion it checks the pattern. A correct pattern either removes the stored gesture (close
 * mode) or unlocks by finishing the activity. A wrong one counts the failure and shows the
 * remaining tries; the fifth failure disables input and schedules the countdown. Failure counts
 * live in the activity's preferences in close mode and in IesNetUtil otherwise.
 */
package com.dravaria.gesturelock;

import android.content.Context;
import android.view.View;

import com.dravaria.IESSDK;
import com.dravaria.IesNetUtil;
import com.dravaria.crypto.Messages;
import com.dravaria.fingerprint.FingerprintHelper;

import java.util.List;

final class GestureListenerImpl implements GestureListener {

  private GestureLockActivity activity;

  GestureListenerImpl(GestureLockActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onGestureStarted(){
    // Starting a new stroke cancels any scheduled clear, so the path being drawn is not wiped
    // partway through.
    activity.gestureView.removeCallbacks(activity.resetRunnable);
  }

  @Override
  public final void onGestureChanged() {
    activity.gestureView.removeCallbacks(activity.resetRunnable);
  }

  @Override
  public final void onGestureCompleted(List list) {
    if(list == null) return;
    if(GestureValidator.checkGesture(activity,list)){
      activity.gestureView.setGestureResult(GestureResult.Correct);
      // Close mode verifies the pattern and then turns gesture protection off, resetting the
      // stored retry count with it.
      if(activity.closeMode){
        GestureValidator.clearGesture(activity);
        activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("retryCount", 0).commit();
        IesNetUtil.setGesturePasswordEnabled(false);
        IESSDK.getActionCallBack();
      }else{
        if(IesNetUtil.isFingerprintEnabled()){
          FingerprintHelper.cancel();
        }
        IesNetUtil.setCheckedCount(0);
        IESSDK.getActionCallBack();
        int code = activity.gestureCode;
        // the right gesture unlocks: the lock screen closes
        activity.finish();
      }
    }else{
      activity.gestureView.setGestureResult(GestureResult.Wrong);
      activity.gestureView.postDelayed(activity.resetRunnable, 1000);
      if(activity.closeMode){
        // The stored count is reread before incrementing, so failures add up across separate
        // launches of the screen.
        activity.failCount = activity.getPreferences(Context.MODE_PRIVATE).getInt("retryCount", 0);
      }else{
        activity.failCount = IesNetUtil.getCheckedCount();
      }
      activity.failCount += 1;
      // Example: with two earlier failures, failCount becomes 3 and restTime 2. On the fifth
      // failure restTime is 0, a toast says no attempts remain, and the lockout branch below runs.
      int restTime = 5 - activity.failCount;

      if (restTime < 0) {

      } else {
        if (restTime == 0) {
          GestureLockActivity.showToast(activity, Messages.getInstance().noAttemptsLeft());
        }
        activity.messageText.setText(Messages.getInstance().attemptsPrefix() + restTime
            + Messages.getInstance().attemptsSuffix());
        activity.messageText.setTextColor(activity.errorColor);
        activity.messageText.startAnimation(activity.shakeAnimation);
      }
      // At five failures input stops, fingerprint listening is cancelled, the help link appears,
      // and CountdownStarter runs 500 ms later.
      if (activity.failCount >= 5) {
        activity.gestureView.setEnabled(false);
        if (IesNetUtil.isFingerprintEnabled()) {
          FingerprintHelper.cancel();
        }
        activity.actionText.setVisibility(View.VISIBLE);
        activity.handler.postDelayed(activity.countdownRunnable, 500);
      } else {
        activity.gestureView.postDelayed(activity.resetRunnable, 500);
      }
      // The new count is written back to the same store it was read from, keeping the two modes
      // apart.
      if(activity.closeMode){
        activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("retryCount",
            activity.failCount).commit();
      }else{
        IesNetUtil.setCheckedCount(activity.failCount);
      }
    }
  }

}
