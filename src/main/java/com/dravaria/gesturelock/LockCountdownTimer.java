/*
 * Lockout timer that ticks once per second and persists and displays the remaining seconds. When
 * it finishes, the lock screen accepts input again. In close mode its state goes to the activity's
 * preferences, otherwise to IesNetUtil, and onFinish clears the same store the ticks wrote to.
 */
package com.dravaria.gesturelock;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.dravaria.IesNetUtil;
import com.dravaria.crypto.Messages;

final class LockCountdownTimer extends CountDownTimer {
  private CountdownStarter owner;

  LockCountdownTimer(CountdownStarter countdownStarter, long millisInFuture, long interval) {
    // Ticks are fixed at one second.
    super(millisInFuture, 1000);
    owner = countdownStarter;
  }

  @Override
  public final void onTick(long millisUntilFinished) {
    // Example: 8001 ms left gives 8 - 1 = 7. Below 1000 ms the result is -1 and the tick is
    // skipped, so the last value shown is 0.
    int seconds = (int) (millisUntilFinished / 1000) - 1;
    if (seconds < 0) {
    } else {
      if (owner.activity.closeMode) {
        // Each tick rewrites the seconds, so a recreated screen resumes from the latest value.
        owner.activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("ifCountDown", true).commit();
        owner.activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("remianSecond", seconds).commit();
      } else {
        IesNetUtil.setCountdownSecond(seconds);
      }
      owner.activity.messageText.setText(seconds + Messages.getInstance().secondsSuffix());
      owner.activity.messageText.setTextColor(owner.activity.errorColor);
    }
  }

  @Override
  public final void onFinish() {
    owner.activity.gestureView.setEnabled(true);
    // Failures reset to zero and are stored, so the next wrong pattern starts a fresh run of five.
    owner.activity.failCount = 0;
    if (owner.activity.closeMode) {
      owner.activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("ifCountDown", false).commit();
      owner.activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("remianSecond", 0).commit();
      owner.activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("retryCount",
          owner.activity.failCount).commit();
    } else {
      IesNetUtil.setCheckedCount(owner.activity.failCount);
      IesNetUtil.setCountdownSecond(0);
    }
    // Fingerprint authentication restarts when enabled, and the prompt and text colour match what
    // onCreate chose.
    if (IesNetUtil.isFingerprintEnabled()) {
      owner.activity.showVerification();
      owner.activity.messageText.setText(Messages.getInstance().fingerprintPrompt());
    } else {
      owner.activity.messageText.setText(Messages.getInstance().gesturePrompt());
    }
    if (TextUtils.isEmpty(owner.activity.path)) {
      owner.activity.messageText.setTextColor(Color.BLACK);
    } else {
      owner.activity.messageText.setTextColor(owner.activity.boundTextColor);
    }
  }
}
