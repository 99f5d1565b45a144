/*
 * Checks work the main page starts after login. Each test seeds the stub backend and then waits on
 * results the app leaves in preferences, files, dialogs and its app manager. The first serves a
 * loading image, an ad image and a sensitive-words file, then checks a vCard is stored, each file
 * landed byte for byte, and the ad dialog shows and closes. The second records a loading image
 * with a link, restarts the app, and checks the welcome screen shows the image and a tap opens the
 * link in the web view. The third posts an install push and a calendar event on the default
 * EventBus and confirms each through its dialog until the app is local.
 */
package com.obvivex.appnest.fragment.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obvivex.appnest.base.bean.NSLoadingImgInfo;
import com.obvivex.appnest.base.bridge.NSSDKBridge;
import com.obvivex.appnest.base.event.NSOpenCalendarAppEvent;
import com.obvivex.appnest.base.event.push.NSAppInstallPushEvent;
import com.obvivex.appnest.worktable.activity.NSWebviewActivity;
import com.obvivex.appnest.worktable.appmanage.NSAppManager;
import com.obvivex.appnest.worktable.fragment.NSWebviewFragment;

import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * What the main page does after login: vCard, sensitive words, loading and ad images (the loading
 * image shown at the next start), pushed and calendar apps.
 */
@RunWith(RobolectricTestRunner.class)
public class NSPostLoginWorkTest {
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;

    @After
    public void stop() {
        driver.closeAll();
        server.stop();
    }

    @Test
    public void startUpImagesAndVcardArriveAfterLogin() throws Exception {
        server.addAccount("alice", "secret");
        server.setPages("message", "contact");
        // Four arbitrary bytes suffice here, because the test compares only the stored file's
        // length and bytes.
        byte[] loading = {1, 2, 3, 4};
        String loadingId = server.addFile("loading.png", loading);
        // A decodable 8x8 PNG serves as the ad image, whose dialog is expected to hold an image
        // view.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        String adId = server.addFile("ad.png", png.toByteArray());
        // Both images are valid from one minute ago to one hour ahead, so the current time falls
        // inside their window.
        long now = System.currentTimeMillis();
        server.addStartImage("loadingimg", loadingId, "", now - 60000, now + 3600000);
        server.addStartImage("adimg", adId, "", now - 60000, now + 3600000);
        // Two words on separate lines; only the stored file's bytes are checked, never its
        // parsing.
        byte[] words = "word1\nword2".getBytes("UTF-8");
        String wordsId = server.addFile("words.txt", words);
        server.setPolicy("sensitivewords", wordsId);
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");
        // the vCard, the start images and the sensitive words each come in their own answer
        driver.runUntil(() -> NSAppPreferences.getInstance().getVcard().contains("BEGIN:VCARD")
                && new File(NSUserFileAccessor.IMAGE_PATH + loadingId).length() == loading.length
                && new File(NSUserFileAccessor.getSenitivewordsPath(), wordsId).length() == words.length
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        assertTrue(NSAppPreferences.getInstance().getVcard().contains("BEGIN:VCARD"));
        // The loading image's path is IMAGE_PATH joined to the server id by plain concatenation,
        // while the words file uses the id as a child of its folder.
        File loadingFile = new File(NSUserFileAccessor.IMAGE_PATH + loadingId);
        assertArrayEquals(loading, Files.readAllBytes(loadingFile.toPath()));
        File wordsFile = new File(NSUserFileAccessor.getSenitivewordsPath(), wordsId);
        assertArrayEquals(words, Files.readAllBytes(wordsFile.toPath()));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(ad);
        assertTrue(ad.isShowing());
        // The ad dialog is told apart by its ad image view, from the app module's R class.
        assertNotNull(ad.findViewById(com.obvivex.appnest.R.id.ad_image_view));
        // closing it leaves the main page
        ad.findViewById(com.obvivex.appnest.R.id.close_image_view).performClick();
        // isShowing is false right after the close click, without running the driver.
        assertEquals(false, ad.isShowing());
    }

    @Test
    public void loadingImageShowsAtTheNextStartAndATapOpensItsLink() throws Exception {
        server.addAccount("alice", "secret");
        server.setPages("message", "contact");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        long now = System.currentTimeMillis();
        // This loading image carries a link, which a tap on the welcome screen must open.
        server.addStartImage("loadingimg", server.addFile("loading.png", png.toByteArray()),
                "http://localhost/news.html", now - 60000, now + 3600000);
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");
        // the start image is downloaded after the login, then recorded as downloaded
        driver.runUntil(() -> {
            // The wait handles a null list and looks for any recorded image whose down status is
            // 1.
            List<NSLoadingImgInfo> images = NSSDKBridge.getInstance().getLoadingImgInfoList(driver.app);
            return images != null && images.stream().anyMatch(image -> image.getDownStatus() == 1);
        });

        // the next start shows it on the welcome screen while the stored session logs in
        driver.closeAll();
        // Closing every activity and launching again acts as a fresh start that reuses the stored
        // session.
        driver.launch();
        ImageView image = (ImageView) driver.find("ns_welcome_loading_image");
        // isShown also requires every ancestor to be visible, not just the image view.
        assertTrue(image.isShown());
        assertNotNull(image.getDrawable());
        driver.tap("ns_welcome_loading_image");
        driver.runUntil(() -> driver.current instanceof NSWebviewActivity);
        assertTrue(String.valueOf(driver.current), driver.current instanceof NSWebviewActivity);
        // The URL is read from the web view fragment inside the activity, not from its intent.
        assertEquals("http://localhost/news.html",
                ((NSWebviewActivity) driver.current).findFragment(NSWebviewFragment.class).getUrl());
    }

    @Test
    public void pushedAndCalendarAppsReachTheWorkbench() throws Exception {
        server.addAccount("alice", "secret");
        server.setPages("message", "worktable");
        // Both apps get type 3, a version with a page URL and all three desk flags false; the test
        // then expects the pushed one not to be local until accepted.
        server.addApp("web.news", "News", 3, "");
        server.worktable.setVersion("web.news", "1.0", "http://localhost/news/index.html", 0);
        server.worktable.setDesk("web.news", false, false, false);
        server.addApp("web.cal", "Calendar", 3, "");
        server.worktable.setVersion("web.cal", "1.0", "http://localhost/cal/index.html", 0);
        server.worktable.setDesk("web.cal", false, false, false);
        // Agenda a1 names web.cal, the app its open event must offer to add.
        server.addAgenda("a1", "web.cal", "agenda=1");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");

        // a pushed app the device does not know: asked first, then added from the server's detail
        JSONArray pushed = new JSONArray();
        JSONObject news = new JSONObject();
        news.put("appid", "web.news");
        news.put("appname", "News");
        news.put("apptype", 3);
        pushed.add(news);
        // The pushed entry carries only id, name and type.
        EventBus.getDefault().post(new NSAppInstallPushEvent(pushed));
        driver.run(500);
        assertFalse(NSAppManager.getInstance().isLocal("web.news"));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.runUntil(() -> NSAppManager.getInstance().isLocal("web.news"));
        assertTrue(NSAppManager.getInstance().isLocal("web.news"));

        // a calendar agenda opens its app: the agenda's detail names it
        EventBus.getDefault().post(new NSOpenCalendarAppEvent("a1"));
        // The second dialog is told apart from the first by identity, since both are AlertDialogs.
        driver.runUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's message must start with the app name Calendar, which comes from the
        // agenda's app.
        assertTrue(((TextView) add.findViewById(android.R.id.message)).getText().toString().startsWith("Calendar"));
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting the add makes web.cal local, the same end state as the pushed app.
        driver.runUntil(() -> NSAppManager.getInstance().isLocal("web.cal"));
        assertTrue(NSAppManager.getInstance().isLocal("web.cal"));
    }
}
