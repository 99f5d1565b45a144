/*
 * Clears the drawn path on the activity's gesture view when run. It is posted with a delay after a
 * wrong pattern.
 */
package com.dravaria.gesturelock;

final class ClearPathTask implements Runnable{

  private GestureLockActivity activity;

  ClearPathTask(GestureLockActivity gestureLockActivity) {
    activity = gestureLockActivity;
  }

  @Override
  public final void run(){
    activity.gestureView.clearPath();
  }
}
