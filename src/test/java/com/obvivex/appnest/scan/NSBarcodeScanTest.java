/*
 * Exercises what the main page does with a QR scan result. Each test logs an account in, shows the
 * barcode scanner fragment, takes the capture intent it starts for a result, and feeds a scan text
 * back through receiveResult. A vCard opens the card page. A computer-login link opens a confirm
 * page whose button has the backend record the confirmation. A group link ends in the IM server's
 * answer. Other text or a cancel ends the scanner. The IM server is started, and its address
 * registered, before login. Teardown destroys the app's IM service before stopping both servers.
 */
package com.obvivex.appnest.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.google.zxing.client.android.Intents;
import com.obvivex.appnest.activity.main.NSMainActivity;
import com.obvivex.appnest.base.router.navigator.NSBarcodeScanner;
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;
import com.obvivex.appnest.stub.backend.NSStubImServer;
import com.obvivex.appnest.zxing.NSCaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * QR scan from the main page (what the workbench's scan app does): the capture screen is the
 * camera, so the test hands its result back as the capture activity's result.
 */
@RunWith(RobolectricTestRunner.class)
public class NSBarcodeScanTest {
    private final NSStubBackendServer server = new NSStubBackendServer();
    /**
     * Built over the backend server; only the group test starts it.
     */
    private final NSStubImServer im = new NSStubImServer(server);
    private NSAppDriver driver;
    private NSMainActivity main;
    /**
     * Holds the id addAccount returns, which the group test uses to wait until the account is
     * online on the IM server.
     */
    private long frankIm;

    @After
    public void stop() {
        driver.closeAll();
        NSServiceProviders.getIMService().destroy();
        im.stop();
        server.stop();
    }

    private void login() throws Exception {
        frankIm = server.addAccount("frank", "secret");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "frank", "secret");
        driver.runUntil(() -> driver.current instanceof NSMainActivity);
        main = (NSMainActivity) driver.current;
    }

    /** Starts a scan; returns the capture screen's intent the scanner started for its result. */
    private ShadowActivity.IntentForResult scan() throws Exception {
        // The sleep puts each scan start more than 2 s after the previous one, including a test's
        // second scan.
        Thread.sleep(2100); // the scanner ignores a second start within 2 s
        NSBarcodeScanner.show(main.getSupportFragmentManager());
        // Idling the main looper lets the fragment attach and start the capture activity before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(capture);
        // the capture screen is not opened: the test stands in for it
        shadowOf(main).getNextStartedActivity();
        assertEquals(NSCaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        return capture;
    }

    private void capture(ShadowActivity.IntentForResult capture, String text) throws Exception {
        // A null text means cancel: no data and RESULT_CANCELED. Any other text comes back as
        // RESULT_OK with the zxing result and QR_CODE format extras.
        Intent data = null;
        int resultCode = Activity.RESULT_CANCELED;
        if (text != null) {
            data = new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, text)
                    .putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE");
            resultCode = Activity.RESULT_OK;
        }
        shadowOf(main).receiveResult(capture.intent, resultCode, data);
        driver.run(1500);
    }

    private FragmentManager fm() {
        return main.getSupportFragmentManager();
    }

    @Test
    public void aScannedContactCardOpensTheCardPage() throws Exception {
        login();
        capture(scan(), "BEGIN:VCARD\nVERSION:3.0\nN:Grace Hopper\nORG:Navy\nEMAIL:grace@example.org\nEND:VCARD");
        assertTrue(driver.current instanceof NSVCardInfoActivity);
        String screen = NSAppDriver.texts(driver.current.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Grace Hopper"));
        assertNull(fm().findFragmentByTag("/appnest/fragment/barcode"));
    }

    @Test
    public void unknownOrCancelledScansEndTheScanner() throws Exception {
        login();
        capture(scan(), "hello world");
        assertEquals("Unrecognised QR code", ShadowToast.getTextOfLatestToast());
        assertNull(fm().findFragmentByTag("/appnest/fragment/barcode"));
        assertTrue(driver.current == main);

        // The toast is reset so the cancel below can be checked to show none.
        ShadowToast.reset();
        capture(scan(), null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(fm().findFragmentByTag("/appnest/fragment/barcode"));
    }

    @Test
    public void aComputerLoginCodeAsksThenConfirmsOnTheServer() throws Exception {
        login();
        String code = "local://qrconnect?appid=appnest_pclogin&id=42";
        capture(scan(), code);
        assertTrue(driver.current instanceof NSScanLoginActivity);
        // the page shows the description the server has for the code
        driver.runUntil(() -> NSAppDriver.texts(driver.current.getWindow().getDecorView()).contains("\u767b\u5f55\u7535\u8111\u7aef"));
        String screen = NSAppDriver.texts(driver.current.getWindow().getDecorView());
        assertTrue(screen, screen.contains("\u767b\u5f55\u7535\u8111\u7aef"));
        // Before the tap, the backend has no confirmer for this code; the wait then ends once it
        // records the logged-in account.
        assertNull(server.qrConfirmedBy(code));
        driver.tap("btn_confirm");
        driver.runUntil(() -> "frank".equals(server.qrConfirmedBy(code)));
        assertEquals("frank", server.qrConfirmedBy(code));
    }

    @Test
    public void aFailedGroupQrTellsTheUser() throws Exception {
        im.start(0);
        server.setServerAddress("imurl", im.imUrl());
        login();
        // The group codes are sent only after the account is online on the IM server.
        driver.runUntil(() -> im.isOnline(frankIm));
        assertTrue(im.isOnline(frankIm));
        // The group id 12ab gets the unrecognised-code toast, while 424242 gets the IM server's
        // refusal and the main page stays current.
        capture(scan(), "local://qrconnect?appid=appnest_group&groupid=12ab");
        assertEquals("Unrecognised QR code", ShadowToast.getTextOfLatestToast());

        capture(scan(), "local://qrconnect?appid=appnest_group&groupid=424242");
        // the IM server's refusal
        driver.runUntil(() -> "no such group".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no such group", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current == main);
    }
}
