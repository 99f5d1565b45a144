/*
 * Full-screen lock screen that checks a drawn pattern, optionally together with fingerprint
 * authentication, and locks input for a countdown after five wrong patterns. The layout is built
 * in code from the launching intent. The helper runnables and listeners hold this activity and
 * read or write its package-visible fields directly. Wrong attempts, remaining lockout seconds and
 * the lockout flag are persisted, in activity preferences in close mode and in IesNetUtil
 * otherwise. This lets onResume resume a countdown or show the remaining tries, and lets onDestroy
 * record when a close-mode countdown was left.
 */
package com.dravaria.gesturelock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.dravaria.IESSDK;
import com.dravaria.IesNetUtil;
import com.dravaria.crypto.Messages;
import com.dravaria.fingerprint.FingerprintHelper;

public class GestureLockActivity extends Activity {
  private LinearLayout rootLayout;
  TextView messageText, actionText;
  GestureView gestureView;
  Toast toast;
  /**
   * Set from the "close" intent extra. When true, a correct pattern removes the stored gesture
   * instead of unlocking, and lockout state is kept in this activity's preferences.
   */
  boolean closeMode;
  /**
   * Working copy of the wrong-attempt count; it is reloaded from persisted state before each
   * increment.
   */
  int failCount = 0;
  /**
   * Non-null once CountdownStarter has started a timer; onResume checks it before posting another
   * countdown.
   */
  CountDownTimer countDownTimer = null;
  Handler handler = new Handler();
  int gestureCode = -1;
  /**
   * Background image file path from the intent. An empty value also selects black message text
   * instead of boundTextColor.
   */
  String path = "";
  private Bitmap background = null;
  Animation shakeAnimation;
  /**
   * Message colour used over a custom background image.
   */
  int boundTextColor = 0xFF1BE7EE;
  int errorColor = 0xFFFE525C;

  private ActivityCallback stateCallback = new ActivityCallback(this);

  /**
   * These helpers only store this activity. They use gestureView and messageText when they run, so
   * onCreate must have built the views first.
   */
  Runnable resetRunnable = new ClearPathTask(this);

  private GestureListener gestureListener = new GestureListenerImpl(this);

  Runnable countdownRunnable = new CountdownStarter(this);

  // Reuses a single toast so consecutive messages replace each other.
  static void showToast(GestureLockActivity activity, CharSequence text) {
    if (activity.toast == null) {
      activity.toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
    } else {
      activity.toast.setText(text);
    }
    activity.toast.show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Intent intent = getIntent();
    // The "gestureCode" extra defaults to 0 here, replacing the field's initial -1.
    closeMode = intent.getBooleanExtra("close", false);
    gestureCode = intent.getIntExtra("gestureCode", 0);
    path = intent.getStringExtra("path");
    if (!TextUtils.isEmpty(path)) {
      // decodeFile returns null for a file it cannot decode, which falls back to the plain grey
      // background below.
      background = BitmapFactory.decodeFile(path);
    }

    rootLayout = new LinearLayout(this);
    LayoutParams rootLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    rootLayout.setLayoutParams(rootLayoutParam);
    rootLayout.setOrientation(LinearLayout.VERTICAL);

    if (background != null) {
      rootLayout.setBackground(new BitmapDrawable(null, background));
    } else {
      rootLayout.setBackgroundColor(0xFFEFEFEF);
    }
    messageText = new TextView(this);
    LayoutParams tvParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // Margins are given in dp and converted with the screen density through dpToPx.
    tvParam.leftMargin = dpToPx(this, 40);
    tvParam.rightMargin = dpToPx(this, 40);
    tvParam.topMargin = dpToPx(this, 100);
    tvParam.bottomMargin = dpToPx(this, 10);
    tvParam.gravity = Gravity.CENTER_HORIZONTAL;
    messageText.setGravity(Gravity.CENTER_HORIZONTAL);
    messageText.setTextSize(18f);
    if (TextUtils.isEmpty(path)) {
      messageText.setTextColor(0xFF000000);
    } else {
      messageText.setTextColor(boundTextColor);
    }
    if (IesNetUtil.isFingerprintEnabled()) {
      messageText.setText(Messages.getInstance().fingerprintPrompt());
    } else {
      messageText.setText(Messages.getInstance().gesturePrompt());
    }
    rootLayout.addView(messageText, tvParam);

    gestureView = new GestureView(this);
    LayoutParams gvParam = new LayoutParams(dpToPx(this, 300), dpToPx(this, 300));
    gvParam.gravity = Gravity.CENTER_HORIZONTAL;
    gvParam.topMargin = dpToPx(this, 60);
    gvParam.leftMargin = dpToPx(this, 20);
    gvParam.rightMargin = dpToPx(this, 20);
    rootLayout.addView(gestureView, gvParam);

    // Shake effect: a 50 ms slide 10 px to the right, played six times with alternating direction
    // (repeat count 5, reverse), about 300 ms in all. It is started on the message after a wrong
    // pattern.
    TranslateAnimation shakeAnim = new TranslateAnimation(0f, 10f, 0f, 0f);
    shakeAnim.setInterpolator(new OvershootInterpolator());
    shakeAnim.setDuration(50);
    shakeAnim.setRepeatCount(5);
    shakeAnim.setRepeatMode(Animation.REVERSE);
    shakeAnimation = shakeAnim;

    actionText = new TextView(this);
    LayoutParams hlParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    hlParam.bottomMargin = dpToPx(this, 20);
    hlParam.topMargin = dpToPx(this, 0);
    hlParam.leftMargin = dpToPx(this, 10);
    hlParam.gravity = Gravity.LEFT;
    actionText.setTextSize(16f);
    actionText.setTextColor(Color.parseColor("#FF1A98FF"));
    actionText.setText(Messages.getInstance().helpText());
    rootLayout.addView(actionText, hlParam);

    actionText.setClickable(true);
    actionText.setOnClickListener(new HelpClickListener(this));
    // The help link stays hidden until a lockout begins.
    actionText.setVisibility(View.GONE);

    setContentView(rootLayout);
    gestureView.setGestureListener(gestureListener);
    gestureView.setPathVisible(true);
    GestureValidator.setCallback(stateCallback);
    // Fingerprint authentication starts at once when enabled; LockCountdownTimer starts it again
    // when a lockout ends.
    if (IesNetUtil.isFingerprintEnabled()) {
      showVerification();
    }
  }

  @Override
  protected void onResume() {
    // With no stored gesture there is nothing to unlock, so the screen closes straight away.
    if (!GestureValidator.isGestureSet()) {
      if (IesNetUtil.isFingerprintEnabled()) {
        FingerprintHelper.cancel();
      }
      finish();
      if (IESSDK.getActionCallBack() != null) {
        IESSDK.getActionCallBack();
      }
    } else {
      if (closeMode) {
        // In close mode, a set lockout flag means a countdown was running when the screen was last
        // left. It is resumed 10 ms later if seconds remain and no timer exists yet.
        boolean isCount = getPreferences(Context.MODE_PRIVATE).getBoolean("ifCountDown", false);
        int retryCount = getPreferences(Context.MODE_PRIVATE).getInt("retryCount", 0);
        if (isCount) {
          if (IesNetUtil.isFingerprintEnabled()) {
            FingerprintHelper.cancel();
          }
          int localSecond = getPreferences(Context.MODE_PRIVATE).getInt("remianSecond", 0);
          if (localSecond > 0 && countDownTimer == null) {
            messageText.setText("");
            handler.postDelayed(countdownRunnable, 10);
          }
        } else if (retryCount > 5 || retryCount <= 0) {

        } else {
          // Shows the remaining tries for 1 to 5 stored failures; for example, retryCount 3 shows
          // 2. Zero, or more than five, leaves the prompt as it is.
          messageText.setText(Messages.getInstance().attemptsPrefix() + (5 - retryCount)
              + Messages.getInstance().attemptsSuffix());
          messageText.setTextColor(errorColor);
        }
      } else {
        // Outside close mode, IesNetUtil holds the seconds and the count; positive seconds restart
        // the lockout and show the help link.
        int seconds = IesNetUtil.getCountdownSecond();
        int checkedCount = IesNetUtil.getCheckedCount();
        if (seconds > 0 && countDownTimer == null) {
          if (IesNetUtil.isFingerprintEnabled()) {
            FingerprintHelper.cancel();
          }
          messageText.setText("");
          actionText.setVisibility(View.VISIBLE);
          handler.postDelayed(countdownRunnable, 10);
        } else if (checkedCount >= 5 || checkedCount <= 0) {
        } else {
          // Here only counts 1 to 4 get the remaining-tries text; for example, checkedCount 1
          // shows 4.
          messageText.setText(Messages.getInstance().attemptsPrefix() + (5 - checkedCount)
              + Messages.getInstance().attemptsSuffix());
          messageText.setTextColor(errorColor);
        }
      }
    }
    super.onResume();
  }

  /**
   * Rounds to the nearest pixel: 300 dp at density 2.625 gives 787.5 + 0.5, truncated to 788.
   */
  private static int dpToPx(Context context, float dp) {
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the first back press is handled, not key repeats. Close mode lets the default back
    // handling run. Otherwise the home screen is launched and the event consumed, so this screen
    // is not dismissed.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      if (IesNetUtil.isFingerprintEnabled()) {
        FingerprintHelper.cancel();
      }
      if (closeMode) {
        return super.onKeyDown(keyCode, event);
      }

      Intent i = new Intent(Intent.ACTION_MAIN);

      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      i.addCategory(Intent.CATEGORY_HOME);
      startActivity(i);
      return true;
    }
    return super.onKeyDown(keyCode, event);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The lockout flag is set only by LockCountdownTimer in close mode. The saved finishTime lets
    // CountdownStarter subtract the time spent away.
    boolean isCount = getPreferences(Context.MODE_PRIVATE).getBoolean("ifCountDown", false);

    if (isCount) {
      long finishTime = System.currentTimeMillis();
      getPreferences(Context.MODE_PRIVATE).edit().putLong("finishTime", finishTime).commit();
    }

    // The timer is stopped so its ticks no longer update this activity's views; the last tick
    // already saved the remaining seconds.
    if (countDownTimer != null) countDownTimer.cancel();
    if (IesNetUtil.isFingerprintEnabled()) {
      FingerprintHelper.cancel();
    }
  }

  // Clears the persisted lockout state and stops any pending or running countdown.
  static void resetState(GestureLockActivity activity) {
    activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("ifCountDown", false).commit();
    activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("retryCount", 0).commit();
    activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("remianSecond", 0).commit();
    activity.getPreferences(Context.MODE_PRIVATE).edit().putLong("finishTime", 0L).commit();
    if (activity.handler != null) {
      activity.handler.removeCallbacks(activity.countdownRunnable);
    }
    if (activity.countDownTimer != null) {
      activity.countDownTimer.cancel();
    }
    // Also zeroes the counters used outside close mode, so both stores are cleared whatever the
    // mode.
    IesNetUtil.setCheckedCount(0);
    IesNetUtil.setCountdownSecond(0);
  }

  /**
   * Starts fingerprint authentication. Results arrive in VerifyCallbackImpl, which may finish this
   * activity.
   */
  final void showVerification() {
    FingerprintHelper.authenticate(this, new VerifyCallbackImpl(this));
  }

}
