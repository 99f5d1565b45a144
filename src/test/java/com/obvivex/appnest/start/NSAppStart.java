package com.obvivex.appnest.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obvivex.appnest.base.view.bottombar.NSBottomBar;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;
import com.obvivex.appnest.stub.backend.NSStubImServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command (not a test): boots the app as Android does — the manifest's
 * Application, then its LAUNCHER activity — inside Robolectric, with the stand-in backend on
 * 127.0.0.1:8443 (the port of assets/setting.json). It taps and types only what its arguments
 * say, prints the last screen's visible texts and writes it to target/start.png.
 * Arguments (system property start.args, space separated): accounts=id:pw[:phone],... for the
 * backend; pages=type,... (the login's module list, the main page's tabs); ad=file.png (the
 * backend's ad image, shown after login); allow (grant the permissions the manifest asks for); agree (accept the privacy
 * dialog); guide (page through the first-run guide); login=id:pw (type and press login);
 * tab=type (open the main page's tab of that module type); log (print logcat).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NSAppStart {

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
            } else if (a.startsWith("pages=")) {
                server.setPages(a.substring(6).split(","));
            } else if (a.startsWith("ad=")) {
                String id = server.addFile("ad.png", Files.readAllBytes(Paths.get(a.substring(3))));
                server.addStartImage("adimg", id, "", System.currentTimeMillis() - 60000, System.currentTimeMillis() + 3600000);
            }
        }
        if (args.contains("log")) {
            ShadowLog.stream = System.out;
        }
        NSStubImServer im = new NSStubImServer(server);
        im.start(0);
        server.setServerAddress("imurl", im.imUrl());
        server.start(8443);
        try {
            NSAppDriver driver = new NSAppDriver();
            if (args.contains("allow")) {
                driver.allowPermissions();
            }
            driver.launch();
            driver.run(3000);
            for (String a : args) {
                if (a.equals("agree")) {
                    driver.tap("agree");
                } else if (a.equals("guide")) {
                    driver.finishGuide();
                } else if (a.startsWith("login=")) {
                    String[] p = a.substring(6).split(":");
                    driver.type("ns_login_et_account", p[0]);
                    driver.type("ns_login_et_password", p[1]);
                    driver.tap("ns_login_button");
                } else if (a.startsWith("tab=")) {
                    NSBottomBar bar = (NSBottomBar) driver.find("ns_main_bottomBar");
                    for (int i = 0; i < bar.getTabCount(); i++) {
                        if (bar.getBottomBarTab().get(i).getType().equals(a.substring(4))) {
                            bar.getItem(i).performClick();
                        }
                    }
                }
                driver.run(6000);
            }
            show(driver);
        } finally {
            server.stop();
            im.stop();
        }
    }

    private static void show(NSAppDriver driver) throws Exception {
        View decor = driver.current.getWindow().getDecorView();
        View top = driver.root();
        System.out.println("[start] screen of " + driver.current.getClass().getName() + (top != decor ? " with a dialog" : ""));
        System.out.print(NSAppDriver.texts(decor));
        if (top != decor) System.out.print(NSAppDriver.texts(top));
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
}
