/*
 * Checks the sign-on path another app takes through the launcher, the auth page and the content
 * provider, against a stub server. Each test first calls loginAndGetAsked, which registers the
 * asking app, logs a user in and opens the launcher with an appnestauth URI, then waits for the
 * auth page. The page's answer comes back as a broadcast, and result() reads it. The stub server's
 * issued-token count shows how many requests actually produced a token.
 */
package com.obvivex.appnest.openplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvivex.appnest.openplatform.sso.NSAuthActivity;
import com.obvivex.appnest.openplatform.sso.NSAuthLauncherActivity;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Single sign-on for another app: it asks, the user authorises, the app gets a token by broadcast. */
@RunWith(RobolectricTestRunner.class)
public class NSOpenPlatformAuthTest {
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;

    @After
    public void stop() {
        driver.closeAll();
        server.stop();
    }

    /**
     * The key and secret go into the query unescaped. The server knows only "crm-key" with
     * "crm-secret", so passing any other secret exercises the mismatch path. result() later checks
     * the broadcast against the request code 42 and the package name set here.
     */
    private void loginAndGetAsked(String appKey, String appSecret) throws Exception {
        server.openPlatform.registerApp("crm-key", "crm-secret");
        // Published as "2.1" with file id "crm-apk". The version check at the end of the first
        // test compares against these values.
        server.openPlatform.publishVersion("com.example.crm", "2.1", "Faster sync", "crm-apk", 1, 2048);
        server.addAccount("erin", "secret");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "erin", "secret");
        Intent ask = new Intent().setClassName(driver.app, NSAuthLauncherActivity.class.getName())
                .setData(Uri.parse("appnestauth://auth?appkey=" + appKey + "&appsecret=" + appSecret + "&requestcode=42"))
                .putExtra("packageName", "com.example.crm");
        driver.open(ask);
        // the launcher closes the app's pages and checks the session with the server before the
        // auth page opens
        driver.runUntil(() -> driver.current instanceof NSAuthActivity);
    }

    /** The result the app broadcast to the asking app, or null. */
    private JSONObject result() {
        // Scans from the newest broadcast backwards, so when one test asks several times, the
        // latest answer wins. For example, in the second test the -1 answer is sent before the -3
        // one.
        List<Intent> sent = shadowOf(driver.app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            Intent intent = sent.get(i);
            if (NSConstants.AUTH_INTENT_ACTION.equals(intent.getAction())) {
                assertEquals("com.example.crm", intent.getPackage());
                assertEquals("42", intent.getStringExtra(NSConstants.AUTH_INTENT_REQUEST_CODE));
                // The first matching broadcast ends the scan. Its package and request code are
                // asserted before its JSON result is parsed.
                return JSON.parseObject(intent.getStringExtra(NSConstants.AUTH_INTENT_RESULT));
            }
        }
        // Returning null lets runUntil keep polling until the broadcast has been sent.
        return null;
    }

    @Test
    public void authorisingGivesTheAskingAppAToken() throws Exception {
        loginAndGetAsked("crm-key", "crm-secret");
        assertTrue(driver.current instanceof NSAuthActivity);
        String screen = NSAppDriver.texts(driver.root());
        assertTrue(screen, screen.contains("erin"));

        driver.tap("auth");
        // the result is broadcast once the server has answered the token request
        driver.runUntil(() -> result() != null);
        JSONObject result = result();
        assertNotNull(result);
        assertEquals(0, result.getIntValue("code"));
        assertEquals("erin", result.getJSONObject("result").getString("loginId"));
        // Besides the token itself, the answer carries a 32-character token and a 7200 timeout.
        assertEquals(32, result.getJSONObject("result").getString("token").length());
        assertEquals(7200, result.getJSONObject("result").getLongValue("tokenTimeout"));
        // One authorisation issues exactly one token. The provider call below issues a second one,
        // which brings the count to 2.
        assertEquals(1, server.openPlatform.issuedTokenCount());
        assertTrue(driver.current.isFinishing());

        // another app asks the content provider, which answers once the app has started
        Bundle extras = new Bundle();
        extras.putString("appkey", "crm-key");
        extras.putString("secretkey", "crm-secret");
        Bundle answer = driver.app.getContentResolver().call(Uri.parse("content://com.obvivex.appnest.openplatform"), "getToken", null, extras);
        assertEquals(answer.getString("msg"), 0, answer.getInt("code"));
        assertEquals(32, JSON.parseObject(answer.getString("result")).getJSONObject("result").getString("token").length());
        assertEquals(2, server.openPlatform.issuedTokenCount());

        // the app asks whether its version is the latest
        extras.putString("appid", "com.example.crm");
        // "2.0" is older than the published "2.1", so the answer names 2.1 with updateFlag 1. Its
        // download URL ends with the published file id.
        extras.putString("version", "2.0");
        answer = driver.app.getContentResolver().call(Uri.parse("content://com.obvivex.appnest.openplatform"), "checkAppVersion", null, extras);
        assertEquals(answer.getString("msg"), 0, answer.getInt("code"));
        JSONObject latest = JSON.parseObject(answer.getString("result"));
        assertEquals("2.1", latest.getString("latestVersion"));
        assertEquals(1, latest.getIntValue("updateFlag"));
        assertTrue(latest.getString("downloadUrl"), latest.getString("downloadUrl").endsWith("fileid=crm-apk"));
    }

    @Test
    public void aWrongSecretOrLeavingGetsNoToken() throws Exception {
        loginAndGetAsked("crm-key", "not-the-secret");
        assertTrue(driver.current instanceof NSAuthActivity);
        driver.tap("auth");
        driver.runUntil(() -> result() != null);
        JSONObject result = result();
        // The server refuses the wrong secret with code -1 and "sign mismatch", and no token is
        // counted.
        assertEquals(-1, result.getIntValue("code"));
        assertEquals("sign mismatch", result.getString("msg"));
        assertEquals(0, server.openPlatform.issuedTokenCount());

        // asked again, the user leaves the page without authorising
        Intent ask = new Intent().setClassName(driver.app, NSAuthLauncherActivity.class.getName())
                .setData(Uri.parse("appnestauth://auth?appkey=crm-key&appsecret=crm-secret&requestcode=42"))
                .putExtra("packageName", "com.example.crm");
        driver.open(ask);
        driver.runUntil(() -> driver.current instanceof NSAuthActivity);
        assertTrue(driver.current instanceof NSAuthActivity);
        // Closing the pages leaves the auth page without authorising. The newest auth broadcast
        // then carries -3, and result() picks it because it reads newest first.
        driver.closeAll();
        assertEquals(-3, result().getIntValue("code"));
        assertEquals(0, server.openPlatform.issuedTokenCount());

        // an app that names no package authorises, but its token is broadcast to no app: sent
        // without a package, any app could receive it
        driver.open(new Intent().setClassName(driver.app, NSAuthLauncherActivity.class.getName())
                .setData(Uri.parse("appnestauth://auth?appkey=crm-key&appsecret=crm-secret&requestcode=42")));
        driver.runUntil(() -> driver.current instanceof NSAuthActivity);
        driver.tap("auth");
        driver.runUntil(() -> driver.current.isFinishing());
        assertTrue(driver.current.isFinishing());
        // The count is 1 because neither earlier request in this test issued a token.
        assertEquals(1, server.openPlatform.issuedTokenCount());
        // This covers every broadcast sent during the test, not only the latest one.
        for (Intent sent : shadowOf(driver.app).getBroadcastIntents()) {
            assertFalse(NSConstants.AUTH_INTENT_ACTION.equals(sent.getAction()) && sent.getPackage() == null);
        }

        // a request without its app key is refused before anything is shown
        driver.open(new Intent().setClassName(driver.app, NSAuthLauncherActivity.class.getName())
                .setData(Uri.parse("appnestauth://auth?appsecret=crm-secret&requestcode=42")));
        // Checked right after open, with no waiting: the launcher finishes without the auth page
        // ever opening.
        assertTrue(driver.current.isFinishing());
        assertFalse(driver.current instanceof NSAuthActivity);
    }
}
