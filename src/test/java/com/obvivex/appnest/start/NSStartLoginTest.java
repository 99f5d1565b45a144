/*
 * Drives start-up and login end to end under Robolectric, against a local backend server that each
 * test starts on its own port. start() registers the account alice (password secret, phone
 * 13800000001), clears the stored session and the H5 start flag, and points the app's OA settings
 * at the server's port; stop() closes every activity and then the server. Each test works through
 * NSAppDriver: it launches or opens an intent, types into and taps views found by id name, and
 * advances simulated time with run or runUntil until the expected activity, toast or dialog shows.
 */
package com.obvivex.appnest.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.obvivex.appnest.activity.NSWelcomeActivityNew;
import com.obvivex.appnest.activity.login.NSLoginActivity;
import com.obvivex.appnest.activity.main.NSMainActivity;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.net.login.bean.NSLoginReqInfo;
import com.obvivex.appnest.base.net.login.req.NSLoginReqEvent;
import com.obvivex.appnest.base.net.login.rsp.NSLoginRsp;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.util.NSKAesUtil;
import com.obvivex.appnest.base.util.NSNativeUtil;
import com.obvivex.appnest.h5start.activity.NSH5StartWelcomActivity;
import com.obvivex.appnest.base.model.NSOaSetInfo;
import com.obvivex.appnest.base.net.logout.req.NSLogoutReq;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: launcher, welcome, login page, and the logins the stand-in backend checks. */
@RunWith(RobolectricTestRunner.class)
public class NSStartLoginTest {
    private NSStubBackendServer server;
    private NSAppDriver driver;

    @Before
    public void start() throws Exception {
        server = new NSStubBackendServer();
        server.addAccount("alice", "secret", "13800000001");
        // start(0) returns the port the server actually listens on, and the last step of this
        // method hands that port to the app's OA settings so every request reaches this server.
        int port = server.start(0);
        driver = new NSAppDriver();
        driver.allowPermissions();
        // An empty session id keeps a session stored by an earlier test from taking the launch
        // straight to the main page.
        NSAppPreferences.getInstance().saveSessionId("");
        NSGlobal.h5start = false; // a new process: no H5 start yet
        NSAppPreferences.getInstance().setPolicyEnabled(false);
        NSAppPreferences.getInstance().setLastShowGuideVersion("1.0");
        NSGlobal.getInstance().getOaSetInfo().setPort(port);
    }

    @After
    public void stop() {
        driver.closeAll();
        server.stop();
    }

    /**
     * The welcome page must come first, and 1500 ms of simulated time lets it hand over to the
     * login page; tests that log in start from here.
     */
    private void openLoginPage() throws Exception {
        driver.launch();
        assertTrue(driver.current instanceof NSWelcomeActivityNew);
        driver.run(1500);
        assertTrue(driver.current instanceof NSLoginActivity);
    }

    @Test
    public void coldStartGoesFromWelcomeToTheLoginPage() throws Exception {
        openLoginPage();
        assertNotNull(driver.find("ns_login_et_account"));
        assertNotNull(driver.find("ns_login_button"));
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() throws Exception {
        openLoginPage();
        driver.type("ns_login_et_account", "alice");
        driver.type("ns_login_et_password", "wrong");
        driver.tap("ns_login_button");
        // The refusal arrives asynchronously from the server, so the loop waits for that exact
        // toast text, and the page must stay the login page afterwards.
        driver.runUntil(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current instanceof NSLoginActivity);
    }

    @Test
    public void smsCodeIsRequestedCountsDownAndLogsIn() throws Exception {
        openLoginPage();
        // Tapping ns_login_type brings up the SMS fields that the next steps fill in.
        driver.tap("ns_login_type");
        driver.type("ns_login_sms_phone_value", "13800000001");
        driver.tap("ns_login_sms_code_time");
        // the count-down starts with the server's answer
        driver.runUntil(() -> server.lastCode("13800000001") != null
                && ((TextView) driver.find("ns_login_sms_code_time")).getText().toString().matches(".*\\d+.*"));
        assertNotNull(server.lastCode("13800000001"));
        assertTrue(((TextView) driver.find("ns_login_sms_code_time")).getText().toString().matches(".*\\d+.*"));

        // The code the server recorded for this phone is typed back, so the test needs no fixed
        // code.
        driver.type("ns_login_sms_code_value", server.lastCode("13800000001"));
        driver.tap("ns_login_button");
        driver.runUntil(() -> driver.current instanceof NSMainActivity);
        assertTrue(driver.current instanceof NSMainActivity);
    }

    @Test
    public void forcedUpdateAsksThenDownloadsAndInstallsThePackage() throws Exception {
        byte[] apk = "next build".getBytes("UTF-8");
        // addFile returns the location the package can be downloaded from, and setUpdate ties it
        // to the update message that the login answer carries.
        server.setUpdate(2, server.addFile("appNest.apk", apk), "This version is required");
        openLoginPage();
        driver.type("ns_login_et_account", "alice");
        driver.type("ns_login_et_password", "secret");
        driver.tap("ns_login_button");
        // the login answer carries the required update, which asks first
        driver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(driver.current instanceof NSLoginActivity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The positive button starts the download, and the wait ends when an ACTION_VIEW intent
        // with the APK type has been sent out.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the package is installed once its download has come
        driver.runUntil(() -> driver.sentOut.stream().anyMatch(sent -> Intent.ACTION_VIEW.equals(sent.getAction()) && NSNativeUtil.MIME_APK.equals(sent.getType())));
        // Counting every matching intent checks that the install was asked for exactly once, and
        // the file read next must hold the same bytes the server served.
        int installs = 0;
        for (Intent sent : driver.sentOut) {
            if (Intent.ACTION_VIEW.equals(sent.getAction()) && NSNativeUtil.MIME_APK.equals(sent.getType())) installs++;
        }
        assertEquals(1, installs);
        assertArrayEquals(apk, Files.readAllBytes(new File(NSUserFileAccessor.getSysTmpPath(), "appNest.apk").toPath()));
    }

    @Test
    public void h5StartLogsInWithTheTokenItCarries() throws Exception {
        NSLoginReqInfo info = new NSLoginReqInfo();
        info.loginid = "alice";
        // The password is sent encrypted with NSKAesUtil.encrypt, and the synchronous request gets
        // a real token without going through the login page.
        info.password = NSKAesUtil.encrypt("secret");
        String token = NSHttpHandler.getInstance().requestSync(new NSLoginReqEvent(info), new NSLoginRsp(), driver.app)
                .getLoginInfo().getToken();
        // param is the Base64 of {"accesstoken":{"access_token":token}}, so the start URI carries
        // the same token twice: in the token query parameter and inside param.
        String param = Base64.getEncoder().encodeToString(
                ("{\"accesstoken\":{\"access_token\":\"" + token + "\"}}").getBytes("UTF-8"));

        Intent start = new Intent(Intent.ACTION_VIEW, Uri.parse("appnest://h5start/main?token=" + token + "&param=" + param));
        // The intent names NSH5StartWelcomActivity explicitly, so it reaches that activity
        // whatever else handles appnest URIs.
        start.setClass(driver.app, NSH5StartWelcomActivity.class);
        driver.open(start);
        driver.runUntil(() -> driver.current instanceof NSMainActivity);
        assertTrue(driver.current instanceof NSMainActivity);
        assertEquals("alice", NSGlobalSet.getInstance().getUserInfo().getLoginId());
    }

    @Test
    public void passwordLoginOpensMainThenStoredSessionLogsInAgainUntilLogout() throws Exception {
        openLoginPage();
        driver.type("ns_login_et_account", "alice");
        driver.type("ns_login_et_password", "secret");
        driver.tap("ns_login_button");
        driver.runUntil(() -> driver.current instanceof NSMainActivity);
        assertTrue(driver.current instanceof NSMainActivity);
        // The saved session id must still be valid on the server, because the relaunch below
        // depends on it.
        String session = NSAppPreferences.getInstance().getSessionId();
        assertTrue(server.isSessionValid(session));

        // Closing all activities without clearing preferences makes a restart that keeps the
        // stored session.
        driver.closeAll();
        driver.launch();
        // the stored session is checked with the server first
        driver.runUntil(() -> driver.current instanceof NSMainActivity);
        assertTrue(driver.current instanceof NSMainActivity);

        // a settings page's "log out" sends the logout request to its base fragment
        NSBaseBackFragment settings = new NSBaseBackFragment();
        ((NSMainActivity) driver.current).start(settings);
        // The 500 ms let the fragment start before the message is sent to it.
        driver.run(500);
        NSOaSetInfo setting = NSGlobal.getInstance().getOaSetInfo();
        Message logout = Message.obtain();
        // The message code 4357 carries an NSLogoutReq built from the current OA address and port;
        // after it runs, the login page shows and the server no longer accepts the session.
        logout.what = 4357;
        logout.obj = new NSLogoutReq(setting.getIp(), setting.getPort());
        settings.sendHandlerMessage(logout);
        driver.runUntil(() -> driver.current instanceof NSLoginActivity);
        assertTrue(driver.current instanceof NSLoginActivity);
        assertFalse(server.isSessionValid(session));
    }
}
