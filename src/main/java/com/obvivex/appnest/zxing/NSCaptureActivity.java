package com.obvivex.appnest.zxing;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The app's QR capture screen (zxing-android-embedded), started by IntentIntegrator with
 * setCaptureActivity; declared portrait in the manifest so the locked orientation holds.
 */
public class NSCaptureActivity extends CaptureActivity {
}
