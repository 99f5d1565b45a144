package com.obvivex.appnest.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The README's start command (not a test): boots the app as Android does — the manifest's
 * Application, then its LAUNCHER activity — inside Robolectric, with the stand-in backend on
 * 127.0.0.1:8443 (the port of assets/setting.json). It follows the activities the app starts,
 * taps and types only what its arguments say, prints each screen's visible texts and writes the
 * last screen to target/start.png.
 * Arguments (system property start.args, space separated): accounts=id:pw[:phone],... for the
 * backend; allow (grant the permissions the manifest asks for); agree (accept the privacy dialog); guide (page through the first-run guide); login=id:pw (type and press login); log (print logcat).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NSAppStart {
    private Application app;
    private Activity current;

    @Test
    public void start() throws Exception {
        List<String> args = new ArrayList<>();
        for (String a : System.getProperty("start.args", "").trim().split("\\s+")) {
            if (!a.isEmpty()) args.add(a);
        }
        NSStubBackendServer server = new NSStubBackendServer();
        for (String a : args) {
            if (a.startsWith("accounts=")) {
                for (String account : a.substring(9).split(",")) {
                    String[] p = account.split(":");
                    if (p.length > 2) server.addAccount(p[0], p[1], p[2]); else server.addAccount(p[0], p[1]);
                }
            }
        }
        if (args.contains("log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        server.start(8443);
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            app = RuntimeEnvironment.getApplication();
            if (args.contains("allow")) {
                // the user allows every permission the manifest asks for
                shadowOf(app).grantPermissions(app.getPackageManager()
                        .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            }
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
            launch.setClassName(app, found.get(0).activityInfo.name);
            open(launch);
            run(3000);
            for (String a : args) {
                if (a.equals("agree")) {
                    tap("agree");
                } else if (a.equals("guide")) {
                    finishGuide();
                } else if (a.startsWith("login=")) {
                    String[] p = a.substring(6).split(":");
                    type("ns_login_et_account", p[0]);
                    type("ns_login_et_password", p[1]);
                    tap("ns_login_button");
                }
                run(6000);
            }
            show();
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("[start] activity " + cls.getName());
    }

    /** Lets the main looper and the network run for a while, opening each activity the app starts. */
    private void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // the app's clock moves on with the real one, so delayed messages come due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    private View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View v = root().findViewById(id);
        return v != null ? v : current.getWindow().getDecorView().findViewById(id);
    }

    private void tap(String idName) {
        View v = find(idName);
        System.out.println("[start] tap " + idName + (v == null ? " (not on screen)" : ""));
        if (v != null) v.performClick();
    }

    /** Pages to the guide's last picture and taps it. */
    private void finishGuide() {
        View v = find("view_pager");
        System.out.println("[start] guide" + (v == null ? " (not on screen)" : ""));
        if (!(v instanceof ViewPager)) return;
        ViewPager pager = (ViewPager) v;
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) pager.getChildAt(i).performClick();
        }
    }

    private void type(String idName, String text) {
        View v = find(idName);
        System.out.println("[start] type into " + idName + (v == null ? " (not on screen)" : ""));
        if (v instanceof EditText) ((EditText) v).setText(text);
    }

    private void show() throws Exception {
        View decor = current.getWindow().getDecorView();
        View top = root();
        System.out.println("[start] screen of " + current.getClass().getName() + (top != decor ? " with a dialog" : ""));
        printTexts(decor);
        if (top != decor) printTexts(top);
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (top != decor) {
            canvas.translate((w - top.getWidth()) / 2f, (h - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[start] picture " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) System.out.println("[text] " + text);
            else if (hint != null && hint.length() > 0) System.out.println("[hint] " + hint);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
