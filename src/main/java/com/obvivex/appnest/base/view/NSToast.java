/*
 * Shows short toasts from any thread. A single Handler bound to the main looper shows the toast at
 * once when already on the main thread, or posts the work to that looper otherwise. Resource ids
 * are resolved to strings through the application context.
 */
package com.obvivex.appnest.base.view;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obvivex.appnest.base.application.NSSDKApplication;

public class NSToast extends Handler {

    private static NSToast toast = new NSToast();

    private NSToast() {
        super(Looper.getMainLooper());
    }

    public static void show(int resId) {
        show(getString(resId));
    }

    public static void show(final String message) {
        // Compares loopers to decide whether the caller is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.showInternal(message);
        } else {
            toast.post(new Runnable() {
                @Override
                public void run() {
                    toast.showInternal(message);
                }
            });
        }
    }

    private static String getString(int resId) {
        return NSSDKApplication.getApplicationContext().getString(resId);
    }

    private void showInternal(String message) {
        Toast.makeText(NSSDKApplication.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
