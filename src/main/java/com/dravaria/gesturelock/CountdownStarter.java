/*
 * Starts the lockout countdown. It clears and disables the gesture view, picks a duration in
 * milliseconds, and stores the started timer on the activity so onResume can tell that one already
 * exists.
 */
package com.dravaria.gesturelock;

import android.content.Context;

import com.dravaria.IesNetUtil;

final class CountdownStarter implements Runnable {
  GestureLockActivity activity;

  CountdownStarter(GestureLockActivity gestureLockActivity) {
    activity = gestureLockActivity;
  }

  @Override
  public final void run() {
    activity.gestureView.clearPath();
    activity.gestureView.setEnabled(false);
    long millisInFuture;
    // Example: remianSecond 10 and a finishTime 3000 ms ago give 10000 + 1001 - 3000 = 8001 ms, so
    // the display resumes at 7.
    if (activity.getPreferences(Context.MODE_PRIVATE).getInt("remianSecond", 0) > 0) {
      // Resume the saved countdown, minus the time passed since the activity was destroyed.
      millisInFuture =
          activity.getPreferences(Context.MODE_PRIVATE).getInt("remianSecond", 0) * 1000L + 1001L
              - (System.currentTimeMillis()
                  - activity.getPreferences(Context.MODE_PRIVATE).getLong("finishTime", 0L));
    } else if (IesNetUtil.getCountdownSecond() > 0) {
      millisInFuture = IesNetUtil.getCountdownSecond() * 1000L + 1001L;
    } else {
      // 32001 ms is a 31-second lockout, because each tick shows millisUntilFinished / 1000 minus
      // one; the extra 1001 ms in every branch offsets that minus one.
      millisInFuture = 32001L;
    }
    activity.countDownTimer =
        new LockCountdownTimer(this, millisInFuture, 1000).start();
  }
}
