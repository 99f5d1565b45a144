package com.obvivex.appnest.fragment.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** What the main page does after login: vCard, loading image and ad image from the server. */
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
        byte[] loading = {1, 2, 3, 4};
        String loadingId = server.addFile("loading.png", loading);
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        String adId = server.addFile("ad.png", png.toByteArray());
        long now = System.currentTimeMillis();
        server.addStartImage("loadingimg", loadingId, "", now - 60000, now + 3600000);
        server.addStartImage("adimg", adId, "", now - 60000, now + 3600000);
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");
        driver.run(3000);

        assertTrue(NSAppPreferences.getInstance().getVcard().contains("BEGIN:VCARD"));
        File loadingFile = new File(NSUserFileAccessor.IMAGE_PATH + loadingId);
        assertArrayEquals(loading, Files.readAllBytes(loadingFile.toPath()));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(ad);
        assertTrue(ad.isShowing());
        assertNotNull(ad.findViewById(com.obvivex.appnest.R.id.ad_image_view));
        // closing it leaves the main page
        ad.findViewById(com.obvivex.appnest.R.id.close_image_view).performClick();
        assertEquals(false, ad.isShowing());
    }
}
