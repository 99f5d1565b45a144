/*
 * Restarts the app through a context held weakly: init stores the context, restart schedules the
 * app's launch activity on an alarm and broadcasts a crash notice carrying this package name, and
 * exit kills the current process. restart leaves the current process running; exit is what ends
 * it. Every method that needs the context does nothing if init was never called or the context has
 * been collected.
 */
package android.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.logging.Logger;

public class RestartHandler {

    private static final Logger LOGGER = Logger.getLogger(RestartHandler.class.getName());

    private static WeakReference<Context> mContextRef;

    private static String splashAction;

    public static void init(Context context, String splashAction) {
        mContextRef = new WeakReference<Context>(context);
        RestartHandler.splashAction = splashAction;
    }

    public static void restart() {
        if (mContextRef == null || mContextRef.get() == null) {
            return;
        }
        LOGGER.info("RestartHandler.restart");
        String pckName = mContextRef.get().getPackageName();
        Intent i = mContextRef.get().getPackageManager().getLaunchIntentForPackage(pckName);
        PendingIntent restartIntent = PendingIntent.getActivity(mContextRef.get(), 192837, i, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) (mContextRef.get().getSystemService(Context.ALARM_SERVICE));
        // Fires 15 seconds (1000*15 ms) later on the elapsed-realtime clock, waking the device if
        // needed; FLAG_ONE_SHOT lets the pending intent be used only once.
        mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000*15, restartIntent);

        Intent intent = new Intent("com.vulture.watchdog.CRASH");
        intent.putExtra("frompackage", mContextRef.get().getPackageName());
        mContextRef.get().sendBroadcast(intent);
    }

    public static void exit() {
        Process.killProcess(Process.myPid());
        // Runs only if killProcess on this process's own pid returns.
        System.exit(10);
    }

    public static void restartFromHome() {
        // The home screen is launched before the alarm is set, so the app leaves the foreground
        // until the scheduled relaunch.
        backHome();
        restart();
    }

    private static void backHome() {
        if (mContextRef == null || mContextRef.get() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContextRef.get().startActivity(intent);
        LOGGER.info("RestartHandler.backHome");
    }

}
