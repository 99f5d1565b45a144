/*
 * Click handler for the help link shown during a lockout; on click it calls
 * IESSDK.getActionCallBack().
 */
package com.dravaria.gesturelock;

import android.view.View;

import com.dravaria.IESSDK;

final class HelpClickListener implements View.OnClickListener {
  HelpClickListener(GestureLockActivity gestureLockActivity) {
      }

  @Override
  public final void onClick(View view) {
    if (IESSDK.getActionCallBack() != null) {
      IESSDK.getActionCallBack();
    }
  }

}
