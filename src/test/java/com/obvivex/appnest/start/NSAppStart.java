package com.obvivex.appnest.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.view.bottombar.NSBottomBar;
import com.obvivex.appnest.channel.fragment.NSToDoMainViewPagerFragment;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;
import com.obvivex.appnest.stub.backend.NSStubImServer;
import com.obvivex.appnest.stub.backend.NSStubVideoCloudServer;
import com.obvivex.appnest.xylink.NSVideoEngineShadow;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command (not a test): boots the app as Android does — the manifest's
 * Application, then its LAUNCHER activity — inside Robolectric, with the stand-in backend on
 * 127.0.0.1:8443 (the port of assets/setting.json). It taps and types only what its arguments
 * say, prints the last screen's visible texts and writes it to target/start.png.
 * Arguments (system property start.args, space separated): accounts=id:pw[:phone],... for the
 * backend (id:pw:phone:email gives the member card an email); pages=type,... (the login's module
 * list, the main page's tabs); policy=key:value (a login policy
 * of the backend, e.g. allowsecretchat:1); ad=file.png (the backend's ad
 * image, shown after login); loading=file.png[,link] (the backend's start image, downloaded after
 * login, shown at the next start); photo=id:file.png (an account's photo); allow (grant the permissions the manifest asks for); agree (accept the privacy
 * dialog); guide (page through the first-run guide); login=id:pw (type and press login);
 * restart (start the app again: stays on the welcome screen);
 * tab=type (open the main page's tab of that module type); log (print logcat).
 * Two IM users: group=name:id,id,... (an IM group of these accounts, the first its creator);
 * send=from:to:text and sendfile=from:to:path (a text or a file from one account to another, as
 * the sender's IM client would send it); tap=x (tap the view of id x, else the row or view showing
 * the text x); type=id:text (type into the view of that id); read=reader:writer (the reader's
 * client reads its chat with the writer); back (press back); hold=text (long-press the view showing
 * the text).
 * channel=name:title (a channel every account subscribes, with one content); meeting=number:title
 * (the video cloud with a meeting of today, the workbench's meeting tile, and a to-do for every
 * account to join it); invite=name:number (the media engine reports a call from that caller);
 * open=route (navigate to a page's route, as a notification or another page does);
 * public=name[:id,...] (a folder of the public space, kept for these accounts; none = everybody);
 * favourite=id:text and favouriteimage=id:file.png (a text or image favourite of that account);
 * storage=path (a copy of that file on the device's storage); circle=owner:name (a moments circle
 * of that account). A space in a tap's text is %20.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NSAppStart {

    @Test
    public void start() throws Exception {
        List<String> args = new ArrayList<>();
        // An empty property splits to a single empty string, which the check below drops.
        for (String a : System.getProperty("start.args", "").trim().split("\\s+")) {
            if (!a.isEmpty()) args.add(a);
        }
        NSStubBackendServer server = new NSStubBackendServer();
        NSStubVideoCloudServer video = new NSStubVideoCloudServer(server);
        Map<String, Long> imAccounts = new LinkedHashMap<>();
        boolean videoStarted = false;
        // This first pass sets up the backend before it starts. channel= and meeting= use the
        // accounts known so far, so accounts= must come before them.
        for (String a : args) {
            if (a.startsWith("accounts=")) {
                for (String account : a.substring(9).split(",")) {
                    String[] p = account.split(":");
                    // Four or more parts add the email form. The IM id each call returns is kept,
                    // in argument order.
                    if (p.length > 3) imAccounts.put(p[0], server.addAccount(p[0], p[1], p[2], null, null, 0, p[3]));
                    else imAccounts.put(p[0], p.length > 2 ? server.addAccount(p[0], p[1], p[2]) : server.addAccount(p[0], p[1]));
                }
            } else if (a.startsWith("policy=")) {
                String[] p = a.substring(7).split(":", 2);
                // A value of digits only, with an optional minus, is stored as an Integer, for
                // example allowsecretchat:1 gives 1. Anything else stays a String.
                server.setPolicy(p[0], p[1].matches("-?\\d+") ? (Object) Integer.valueOf(p[1]) : p[1]);
            } else if (a.startsWith("pages=")) {
                server.setPages(a.substring(6).split(","));
            } else if (a.startsWith("ad=")) {
                String id = server.addFile("ad.png", Files.readAllBytes(Paths.get(a.substring(3))));
                // The image is valid from a minute ago to an hour ahead, so it counts as current
                // during the run.
                server.addStartImage("adimg", id, "", System.currentTimeMillis() - 60000, System.currentTimeMillis() + 3600000);
            } else if (a.startsWith("photo=")) {
                String[] p = a.substring(6).split(":", 2);
                server.setPhoto(p[0], Files.readAllBytes(Paths.get(p[1])));
            } else if (a.startsWith("loading=")) {
                String[] p = a.substring(8).split(",", 2);
                String id = server.addFile("loading.png", Files.readAllBytes(Paths.get(p[0])));
                // The link is optional and empty when not given.
                server.addStartImage("loadingimg", id, p.length > 1 ? p[1] : "", System.currentTimeMillis() - 60000, System.currentTimeMillis() + 3600000);
            } else if (a.startsWith("public=")) {
                String[] p = a.substring(7).split(":", 2);
                // With no account list, an empty array is passed, which the usage text calls
                // everybody.
                server.documents.addPublicFolder(null, p[0], p.length > 1 ? p[1].split(",") : new String[0]);
            } else if (a.startsWith("favourite=") || a.startsWith("favouriteimage=")) {
                String[] p = a.substring(a.indexOf('=') + 1).split(":", 2);
                boolean text = a.startsWith("favourite=");
                JSONObject content = new JSONObject();
                if (text) content.put("title", p[1]);
                else content.put("fileCode", server.addFile(Paths.get(p[1]).getFileName().toString(), Files.readAllBytes(Paths.get(p[1]))));
                server.more.addFavourite(p[0], text ? 6 : 1, content, p[0]);
            } else if (a.startsWith("circle=")) {
                String[] p = a.substring(7).split(":", 2);
                server.moments.addCircle(p[0], 2, p[1], p[1]);
            } else if (a.startsWith("channel=")) {
                String[] p = a.substring(8).split(":", 2);
                server.channels.addChannel(p[0], p[0]);
                server.channels.addContent(p[0], p[0] + ".1", p[1], p[1], System.currentTimeMillis());
                for (String account : imAccounts.keySet()) server.channels.subscribe(account, p[0]);
            } else if (a.startsWith("meeting=")) {
                String[] p = a.substring(8).split(":", 2);
                // The video cloud, its abilities and the meetings app are set up only once, on the
                // first meeting=.
                if (!videoStarted) {
                    videoStarted = true;
                    video.addEnterprise("ent1");
                    video.start();
                    server.setAbility("avmeetingability", 1);
                    server.setPolicy("meetingorgcode", "ent1");
                    server.setServerAddress("avurl", video.cloudAddress());
                    server.addApp(NSToDoMainViewPagerFragment.XYLINK_APPID, "Meetings", 3, video.meetingServiceUrl());
                }
                // The meeting's host is the first account given in accounts=.
                String host = imAccounts.keySet().iterator().next();
                // The meeting's time is now, to the minute, which makes it a meeting of today.
                video.addMeeting(p[0], p[1], "", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), host);
                for (String account : imAccounts.keySet()) {
                    server.channels.addToDo(account, "meeting" + p[0], NSToDoMainViewPagerFragment.XYLINK_APPID, "video", 1,
                            p[1], p[0], System.currentTimeMillis());
                }
            }
        }
        if (args.contains("log")) {
            ShadowLog.stream = System.out;
        }
        // The IM address must be on the backend before it starts on 8443, the port in
        // assets/setting.json.
        NSStubImServer im = new NSStubImServer(server);
        im.start(0);
        server.setServerAddress("imurl", im.imUrl());
        server.start(8443);
        try {
            // The driver is made only after the servers are up, since its constructor installs the
            // backend's certificate as trusted.
            NSAppDriver driver = new NSAppDriver();
            if (args.contains("allow")) {
                driver.allowPermissions();
            }
            driver.launch();
            // This gives the LAUNCHER activity time to open its first page before any argument is
            // acted on.
            driver.run(3000);
            // This second pass acts as the user, in argument order. Each step is followed by a 6 s
            // run and closeFinished, except the steps that continue.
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
                } else if (a.startsWith("group=")) {
                    String[] p = a.substring(6).split(":", 2);
                    String[] ids = p[1].split(",");
                    // The first id is the creator, and the rest become the members.
                    long[] members = new long[ids.length - 1];
                    for (int i = 1; i < ids.length; i++) members[i - 1] = imAccounts.get(ids[i]);
                    im.addGroup(p[0], imAccounts.get(ids[0]), members);
                } else if (a.startsWith("send=") || a.startsWith("sendfile=")) {
                    String[] p = a.substring(a.indexOf('=') + 1).split(":", 3);
                    JSONObject msg = new JSONObject().fluentPut("receiver", imAccounts.get(p[1])).fluentPut("receivername", p[1])
                            .fluentPut("sendername", p[0]).fluentPut("isgroup", 0).fluentPut("mime", "txt").fluentPut("messagebodytype", 1);
                    String content = p[2];
                    if (a.startsWith("sendfile=")) {
                        byte[] data = Files.readAllBytes(Paths.get(p[2]));
                        content = new JSONObject().fluentPut("fileid", im.addFile(data)).fluentPut("filename", Paths.get(p[2]).getFileName().toString())
                                .fluentPut("filesize", data.length).fluentPut("slicenum", (data.length + (1 << 20) - 1) >> 20).toJSONString();
                        msg.fluentPut("mime", "file").fluentPut("messagebodytype", 3);
                    }
                    // The content, plain text or the file's JSON, is sent as Base64 of its UTF-8
                    // bytes.
                    msg.put("content", Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8)));
                    im.sendAs(imAccounts.get(p[0]), msg);
                } else if (a.startsWith("read=")) {
                    String[] p = a.substring(5).split(":", 2);
                    im.readAs(imAccounts.get(p[0]), imAccounts.get(p[1]));
                } else if (a.startsWith("storage=")) {
                    File file = new File(a.substring(8));
                    Files.copy(file.toPath(), new File(Environment.getExternalStorageDirectory(), file.getName()).toPath());
                    // Copying a file changes nothing in the app, so no run follows.
                    continue;
                } else if (a.equals("back")) {
                    driver.current.onBackPressed();
                } else if (a.startsWith("hold=")) {
                    View v = findText(driver.root(), a.substring(5));
                    System.out.println("[start] hold " + a.substring(5) + (v == null ? " (not on screen)" : ""));
                    while (v != null && !v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                    if (v != null) v.performLongClick();
                } else if (a.startsWith("tap=")) {
                    tap(driver, a.substring(4).replace("%20", " "));
                } else if (a.startsWith("type=")) {
                    String[] p = a.substring(5).split(":", 2);
                    driver.type(p[0], p[1]);
                } else if (a.equals("restart")) {
                    // leave the app and start it again: the welcome screen, while the stored session logs in
                    driver.closeAll();
                    driver.launch();
                    driver.run(500);
                    // The short run keeps the app on the welcome screen, before the stored session
                    // finishes logging in.
                    continue;
                } else if (a.startsWith("invite=")) {
                    String[] p = a.substring(7).split(":", 2);
                    NSVideoEngineShadow.invite(1, p[0], p[1]);
                } else if (a.startsWith("open=")) {
                    NSRouter.navigateToFragment(a.substring(5), null);
                } else if (a.startsWith("tab=")) {
                    NSBottomBar bar = (NSBottomBar) driver.find("ns_main_bottomBar");
                    for (int i = 0; i < bar.getTabCount(); i++) {
                        // Every tab whose type matches is clicked.
                        if (bar.getBottomBarTab().get(i).getType().equals(a.substring(4))) {
                            bar.getItem(i).performClick();
                        }
                    }
                }
                driver.run(6000);
                // pages that finished (a picker once it answered) go, as Android destroys them
                driver.closeFinished();
            }
            show(driver);
        } finally {
            // The servers are stopped even when a step throws.
            server.stop();
            im.stop();
            video.stop();
        }
    }

    /** Taps the view of that id, else the row (or nearest view that takes clicks) showing that text. */
    private static void tap(NSAppDriver driver, String what) {
        // pages below the top one keep their views (their title bars' buttons too): a shown one first
        int id = driver.app.getResources().getIdentifier(what, "id", driver.app.getPackageName());
        // getIdentifier returns 0 for a name with no id, and then only the text search applies.
        View v = id != 0 ? findShown(driver.root(), shown -> shown.getId() == id) : null;
        if (v == null) v = driver.find(what);
        if (v == null) v = findText(driver.root(), what);
        System.out.println("[start] tap " + what + (v == null ? " (not on screen)" : ""));
        // This climbs to the nearest ancestor with a click listener or a Checkable. It stops at a
        // direct child of an AdapterView, whose rows take clicks through the list.
        while (v != null && !v.hasOnClickListeners() && !(v instanceof Checkable) && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        // A list row without its own listener is clicked as the list's item at its position.
        if (v != null && v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else if (v != null) {
            v.performClick();
        }
    }

    /** The shown view that matches, the last drawn (topmost) first. */
    private static View findShown(View view, Predicate<View> match) {
        if (!view.isShown()) return null;
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            // Children are searched from the last, which is drawn on top.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = findShown(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        // Only a view whose whole text equals the given one matches.
        return findShown(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    private static void show(NSAppDriver driver) throws Exception {
        View decor = driver.current.getWindow().getDecorView();
        View top = driver.root();
        System.out.println("[start] screen of " + driver.current.getClass().getName() + (top != decor ? " with a dialog" : ""));
        System.out.print(NSAppDriver.texts(decor));
        if (top != decor) System.out.print(NSAppDriver.texts(top));
        if (ShadowToast.getLatestToast() != null) System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        // The sizes are at least 1 px because createBitmap rejects a zero width or height, which
        // happens when the window was never laid out.
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (top != decor) {
            // A dialog is drawn centred over the activity's picture.
            canvas.translate((w - top.getWidth()) / 2f, (h - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The path is relative to the working directory, and target/ must already exist.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[start] picture " + out.getAbsolutePath());
    }
}
