/*
 * Checks the fingerprint side of the return lock. The helper logs an account in to the stub
 * backend, sets the keyguard and fingerprint shadows, turns fingerprint unlock on, and posts a
 * leave-then-return pair of events so the verification page opens. After that, the shadow
 * fingerprint manager plays the sensor's reads. The @After method uses the driver, so each test
 * has to call the helper first.
 */
package com.obvivex.appnest.pwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import com.obvivex.appnest.activity.login.NSLoginActivity;
import com.obvivex.appnest.base.event.NSApplicationChangeEvent;
import com.obvivex.appnest.pwd.common.NSFingerprintUtil;
import com.obvivex.appnest.pwd.verification.NSVerificationActivity;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Fingerprint lock: with fingerprint unlock on, the app asks for a finger when it comes back. */
@RunWith(RobolectricTestRunner.class)
public class NSFingerprintLockTest {
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;
    private ShadowFingerprintManager sensor;

    @After
    public void stop() {
        driver.closeAll();
        server.stop();
    }

    /** Logs in with "lock on return", a secure lock screen and fingerprint unlock switched on. */
    private void loginWithFingerprintUnlock(String loginId, boolean enrolled) throws Exception {
        server.addAccount(loginId, "secret");
        server.setPolicy("verificationinterval", -1);
        driver = new NSAppDriver();
        // The shadows are set before login, so every later read of these services sees a secure
        // lock screen, detected hardware and zero or one enrolled finger.
        shadowOf(driver.app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        sensor = Shadow.extract(driver.app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(enrolled ? 1 : 0);
        driver.loginAs(server.start(0), loginId, "secret");
        // Written after login, against the activity current at that point, and before the return
        // events are posted.
        NSFingerprintUtil.savePreference(driver.current, "fingerprint", true);

        // False then true acts as the app going to the background and coming back; the 1000 ms run
        // lets the driver open the lock page this starts.
        EventBus.getDefault().post(new NSApplicationChangeEvent(false));
        EventBus.getDefault().post(new NSApplicationChangeEvent(true));
        driver.run(1000);
        assertTrue(driver.current instanceof NSVerificationActivity);
    }

    @Test
    public void aRecognisedFingerUnlocksAndAnUnknownOneDoesNot() throws Exception {
        loginWithFingerprintUnlock("carol", true);
        NSVerificationActivity lock = (NSVerificationActivity) driver.current;
        TextView status = (TextView) driver.find("fingerprint_status");
        assertEquals("Touch the fingerprint sensor", status.getText().toString());

        // A failed read changes the status text but must leave the lock open; only the later
        // successful read finishes it.
        sensor.authenticationFails();
        driver.run(300);
        assertEquals("Fingerprint not recognised, try again", status.getText().toString());
        assertFalse(lock.isFinishing());

        sensor.authenticationSucceeds();
        driver.run(300);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void withoutAnEnrolledFingerTheLockOffersSettingsOrLogin() throws Exception {
        loginWithFingerprintUnlock("dave", false);
        NSVerificationActivity lock = (NSVerificationActivity) driver.current;
        // The text is read from Robolectric's latest dialog, because its texts sit in the dialog's
        // own window.
        String dialog = NSAppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("No fingerprint is enrolled"));
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(lock.isFinishing());

        // Closing the lock page gives up the session: after 2 s of running, the login page is
        // current.
        driver.tap("close_page");
        driver.run(2000);
        assertTrue(driver.current instanceof NSLoginActivity);
    }
}
