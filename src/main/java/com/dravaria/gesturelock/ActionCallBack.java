package com.dravaria.gesturelock;

/**
 * Host-app callback registered with the gesture and fingerprint lock screens
 * (IESSDK.checkGestureActivity / checkFingerActivity).
 */
public interface ActionCallBack {
}
