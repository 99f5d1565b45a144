package com.obvivex.appnest.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.obvivex.appnest.activity.interceptor.NSMomentsShareInterceptorActivity;
import com.obvivex.appnest.activity.main.NSMainActivity;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.upload.NSUploadManager;
import com.obvivex.appnest.moments.activity.NSAddEditCircleActivity;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Collections;

/**
 * Creating a circle: name, description and a cover picked in the gallery and cropped (the gallery
 * and the crop app are other apps: the test hands back their results), uploaded, then created.
 * Adding an article: text shared in from another app, posted into a chosen circle.
 */
@RunWith(RobolectricTestRunner.class)
public class NSAddCircleTest {
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;
    private NSAddEditCircleActivity page;

    @After
    public void stop() {
        driver.closeAll();
        server.stop();
    }

    private void openCreatePage() throws Exception {
        // FileProvider keeps its roots in a static cache, which would still name an earlier
        // test's folders
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        server.addAccount("ivy", "secret");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "ivy", "secret");
        driver.runUntil(() -> driver.current instanceof NSMainActivity);
        NSRouter.navigateToActivity(driver.current, "/moments/appnest/add_edit_community/activity");
        driver.run(1000);
        page = (NSAddEditCircleActivity) driver.current;
    }

    /** Taps the cover, picks a picture in the gallery and lets the crop app write its output. */
    private void chooseCover() throws Exception {
        driver.tap("add_portrait");
        ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(page).getNextStartedActivity();
        File picture = new File(page.getExternalFilesDir(null), "beach.jpg");
        writePicture(picture);
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        driver.run(300);

        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(page).getNextStartedActivity();
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(output.getPath()));
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        driver.run(300);
    }

    private static void writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3F9AF6);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** How many observers the upload manager (one for the whole app) tells of each change. */
    private static int uploadObservers() throws Exception {
        java.lang.reflect.Field observers = NSUploadManager.class.getDeclaredField("observers");
        observers.setAccessible(true);
        return ((List<?>) observers.get(NSUploadManager.getInstance())).size();
    }

    @Test
    public void aNewCircleIsCreatedWithItsUploadedCover() throws Exception {
        openCreatePage();
        assertFalse(driver.find("ns_sdk_righttitle").isEnabled());
        driver.type("circle_name", "Chess");
        driver.type("circle_description", "Lunch-break chess");
        chooseCover();
        assertTrue(driver.find("ns_sdk_righttitle").isEnabled());

        driver.tap("ns_sdk_righttitle");
        // the page closes on the create answer, sent once the cover's upload is complete
        driver.runUntil(() -> page.isFinishing());
        // a second create, had one been sent, would reach the server meanwhile
        driver.run(1000);
        // one OK makes one circle, however many upload notices came before the cover's COMPLETE
        List<String> ids = server.moments.circleIdsByName("Chess");
        assertEquals(1, ids.size());
        assertTrue(server.moments.isFollowing("ivy", ids.get(0)));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageLeftNoLongerWatchesTheUploads() throws Exception {
        openCreatePage();
        int watching = uploadObservers();
        // nothing typed: back closes the page without asking
        page.onBackPressed();
        driver.run(300);
        assertTrue(page.isFinishing());
        driver.closeFinished();
        NSRouter.navigateToActivity(driver.current, "/moments/appnest/add_edit_community/activity");
        driver.run(1000);
        assertTrue(driver.current instanceof NSAddEditCircleActivity && driver.current != page);
        // the new page watches the uploads instead of the page left, not beside it
        assertEquals(watching, uploadObservers());
    }

    @Test
    public void nameAndDescriptionLimitsAreCheckedBeforeAnything() throws Exception {
        openCreatePage();
        driver.type("circle_name", "Chess club");
        driver.type("circle_description", "Lunch-break chess");
        chooseCover();
        driver.tap("ns_sdk_righttitle");
        driver.run(500);
        assertEquals("The circle name is too long", ShadowToast.getTextOfLatestToast());

        driver.type("circle_name", "Chess");
        driver.type("circle_description", "Lunch-break chess for everyone");
        driver.tap("ns_sdk_righttitle");
        driver.run(500);
        assertEquals("The circle description is too long", ShadowToast.getTextOfLatestToast());
        assertTrue(server.moments.circleIdsByName("Chess").isEmpty());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aSharedTextIsPostedAsAnArticleIntoTheChosenCircle() throws Exception {
        server.addAccount("ivy", "secret");
        server.moments.addCircle("ivy", 1, "News", "Company news");
        String chess = server.moments.addCircle("ivy", 2, "Chess", "Lunch-break chess");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "ivy", "secret");
        // a browser shares a page with the app's moments
        driver.open(new Intent(Intent.ACTION_SEND).setClassName(driver.app, NSMomentsShareInterceptorActivity.class.getName())
                .setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "Daily puzzle").putExtra(Intent.EXTRA_TEXT, "https://chess.example/puzzle"));
        driver.run(1500);
        assertTrue(NSAppDriver.texts(driver.root()).contains("Daily puzzle"));

        driver.type("article_text", "Who solves it?");
        // the circles to choose from come with the server's answer: until then the tap shows no list
        driver.runUntil(() -> {
            driver.tap("article_circle");
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        driver.tap("ns_sdk_righttitle");
        driver.runUntil(() -> driver.current.isFinishing());
        assertEquals(Collections.singletonList("Who solves it?"), server.moments.articlesOf(chess));
        assertTrue(driver.current.isFinishing());
    }
}
