package com.obvivex.appnest.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.preference.NSLoadingImagePreferences;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;
import com.obvivex.appnest.worktable.appmanage.NSAppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Drives the app as a person and Android would: starts the manifest's LAUNCHER activity, lets the
 * main looper and the network run, opens each activity the app starts, and taps and types by
 * view id. Used by the README's start command and the start tests.
 */
public class NSAppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    public Activity current;
    /** Intents the app sent to other apps (no component of its own), in order. */
    public final List<Intent> sentOut = new ArrayList<>();
    /**
     * Activities are kept in the order they were opened. The last live one becomes current in
     * closeFinished.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    public NSAppDriver() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Frames come due as the clock moves on (run), not at once: a page that lays itself out
        // again on every frame (the member card's title, set from its bar's offset) would keep
        // an unbounded idle, as when an activity is set up, running for ever.
        ShadowChoreographer.setPaused(true);
        // Each test runs as a new process with its own files folder, but Robolectric keeps static
        // state between tests: the paths cached by an earlier test's process are dropped.
        Field rootPath = NSGlobal.class.getDeclaredField("mAppRootPath");
        rootPath.setAccessible(true);
        rootPath.set(NSGlobal.getInstance(), null);
        NSUserFileAccessor.release();
        // FileProvider keeps each authority's roots (under that process's folders) for good
        Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((Map<?, ?>) fileProviderRoots.get(null)).clear();
        // so do the app and download managers and the start images' preferences, tied to the
        // application that made them
        for (Class<?> manager : new Class<?>[]{NSAppManager.class, NSDownloadManager.class, NSLoadingImagePreferences.class}) {
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // the device trusts its company server's certificate (the stand-ins' self-signed one), as
        // one does that has it installed: it is in the platform's trust store (which the video
        // SDK's client checks), and the platform's HTTPS (Glide's image loads) accepts it
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading null makes an empty store that holds only the backend certificate.
        trusted.load(null, null);
        trusted.setCertificateEntry("backend", NSStubBackendServer.certificate());
        // The trustStore property takes a file path, so the store is written to a temporary file.
        // The password must match the one passed to store().
        File trustStore = File.createTempFile("trusted", ".p12");
        trustStore.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, "trusted".toCharArray());
        }
        // The JDK reads these properties when it first builds its default SSL context, so they
        // reach only clients whose context is made after this point in the JVM.
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", trusted.getType());
        System.setProperty("javax.net.ssl.trustStorePassword", "trusted");
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        // HttpsURLConnection gets the trusting factory directly, whatever the default context
        // already holds.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** The user allows every permission the manifest asks for. */
    public void allowPermissions() throws Exception {
        // These are exactly the permissions the manifest requests.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    public void launch() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // The first LAUNCHER match is used. With no LAUNCHER activity in the package, get(0)
        // throws.
        launch.setClassName(app, found.get(0).activityInfo.name);
        open(launch);
    }

    @SuppressWarnings("unchecked")
    public void open(Intent intent) throws Exception {
        // The intent must name an explicit component, because the class is loaded by its name.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume before it becomes current.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        current = controller.get();
        System.out.println("[start] activity " + cls.getName());
    }

    /**
     * Starts the app against the stand-in backend (already started on the given port) and logs
     * in with the password: the main page is current afterwards.
     */
    public void loginAs(int port, String loginId, String password) throws Exception {
        allowPermissions();
        // An empty session id keeps the app from logging in with a stored session, so the login
        // form is reached.
        NSAppPreferences.getInstance().saveSessionId("");
        NSAppPreferences.getInstance().setPolicyEnabled(false);
        NSAppPreferences.getInstance().setLastShowGuideVersion("1.0");
        // The backend's port is set on the app's settings before launch, so the first requests
        // already use it.
        NSGlobal.getInstance().getOaSetInfo().setPort(port);
        launch();
        run(1500);
        type("ns_login_et_account", loginId);
        type("ns_login_et_password", password);
        tap("ns_login_button");
        // the main page opens a few seconds after the login answer; a loaded machine takes longer
        for (int i = 0; i < 40 && !current.getClass().getSimpleName().equals("NSMainActivity"); i++) {
            run(500);
        }
        run(1500);
    }

    /** Lets the app run for a while; its clock moves on with the real one, so delayed messages come due. */
    public void run(long millis) throws Exception {
        // Each pass advances the looper's clock by 50 ms while about as much real time passes.
        // Network threads therefore get real time to answer before their callbacks come due.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Only one started activity is taken per pass. Starts from the current activity are
            // checked before those from the application context.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            // An intent with no component is meant for another app, so it is recorded and not
            // opened.
            if (next != null && next.getComponent() != null) {
                open(next);
            } else if (next != null) {
                sentOut.add(next);
            }
            Thread.sleep(50);
        }
        // Any work already due at the end runs before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app run until the condition holds (a server's answer has come and shows), checked
     * every 100 ms up to a limit generous enough for a loaded machine. Returns whether it held.
     */
    public boolean runUntil(Callable<Boolean> condition) throws Exception {
        // Each round lets the app run 100 ms before the condition is checked, for up to 30 s in
        // all.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            run(100);
            if (condition.call()) return true;
        }
        return false;
    }

    /** Lets the app run until the top window shows the text (see runUntil). */
    public boolean runUntilShown(final String text) throws Exception {
        return runUntil(() -> texts(root()).contains(text));
    }

    /** Destroys the opened activities that finished, as Android does; the newest left is current. */
    public void closeFinished() {
        // The list is walked backwards so remove(i) does not shift entries still to be visited.
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = opened.get(i);
            if (controller.get().isFinishing()) {
                // An activity the app already destroyed is only dropped from the list.
                if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
                opened.remove(i);
            }
        }
        // If every opened activity finished, current keeps pointing at the last one, even though
        // it is finished.
        if (!opened.isEmpty()) current = opened.get(opened.size() - 1).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes every activity the driver opened, newest first, as leaving the app does. */
    public void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = opened.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The top window: a showing dialog, else the current activity's. */
    public View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is looked at. Once it is dismissed, the activity's window counts
        // as the top one again.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    public View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View v = root().findViewById(id);
        // When a dialog is showing but lacks the id, the activity's own window is searched.
        return v != null ? v : current.getWindow().getDecorView().findViewById(id);
    }

    public void tap(String idName) {
        View v = find(idName);
        System.out.println("[start] tap " + idName + (v == null ? " (not on screen)" : ""));
        if (v != null) v.performClick();
        // a person's next tap comes later: pending work (ButterKnife's click debounce, which a view
        // that was hidden may keep until its next frame) runs first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public void type(String idName, String text) {
        View v = find(idName);
        System.out.println("[start] type into " + idName + (v == null ? " (not on screen)" : ""));
        // Typing into a view that is not an EditText, or is missing, does nothing beyond the log
        // line.
        if (v instanceof EditText) ((EditText) v).setText(text);
    }

    /** Pages to the first-run guide's last picture and taps it. */
    public void finishGuide() {
        View v = find("view_pager");
        System.out.println("[start] guide" + (v == null ? " (not on screen)" : ""));
        if (!(v instanceof ViewPager)) return;
        ViewPager pager = (ViewPager) v;
        // The pager jumps to the last page without animation, and the idle lets the pages lay out
        // before they are clicked.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager keeps neighbouring pages as children, so every child with a click listener is
        // clicked, not only the shown one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) pager.getChildAt(i).performClick();
        }
    }

    /** The visible texts (or hints of empty fields) of the view tree, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view is skipped along with its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A hint is collected only when the field's text is empty.
            if (text != null && text.length() > 0) out.append("[text] ").append(text).append('\n');
            else if (hint != null && hint.length() > 0) out.append("[hint] ").append(hint).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
