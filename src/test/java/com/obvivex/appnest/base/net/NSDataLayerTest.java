/*
 * Starts a local backend server on a free port before each test and points the global settings at
 * it. Requests then go synchronously through NSHttpHandler. The test checks that a refused login
 * comes back as result code 1001 on the response object. It also checks that a request without a
 * session gets 1023, while the same request succeeds once the session from login is saved in
 * NSAppPreferences, and its reply carries that same session id. After each test the server stops
 * and the saved session is cleared.
 */
package com.obvivex.appnest.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSOaSetInfo;
import com.obvivex.appnest.base.net.login.bean.NSGetLoginPoliciesReqInfo;
import com.obvivex.appnest.base.net.login.bean.NSLoginReqInfo;
import com.obvivex.appnest.base.net.login.req.NSGetLoginPoliciesReqEvent;
import com.obvivex.appnest.base.net.login.req.NSLoginReqEvent;
import com.obvivex.appnest.base.net.login.rsp.NSGetLoginPoliciesRsp;
import com.obvivex.appnest.base.net.login.rsp.NSLoginRsp;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.util.NSKAesUtil;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The HTTP layer against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class NSDataLayerTest {
    private NSStubBackendServer server;

    @Before
    public void init() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new NSStubBackendServer();
        server.addAccount("alice", "secret", "13800000001");
        NSOaSetInfo setting = new NSOaSetInfo();
        setting.setLanguage("en");
        // start(0) lets the server pick a free port; storing that port in the settings routes
        // every request to this server.
        setting.setPort(server.start(0));
        NSGlobal.getInstance().setOaSetInfo(setting);
    }

    @After
    public void stopServer() {
        server.stop();
        // The session lives in app-wide preferences, so it is cleared to keep it from leaking into
        // the next test.
        NSAppPreferences.getInstance().saveSessionId("");
    }

    private static <R extends NSBaseResponseMsg> R send(NSBaseRequest req, R rsp) {
        // Blocks until the reply arrives and returns the given response object, now filled in.
        return NSHttpHandler.getInstance().requestSync(req, rsp, RuntimeEnvironment.getApplication());
    }

    private static NSLoginReqInfo login(String loginId, String password) throws Exception {
        NSLoginReqInfo info = new NSLoginReqInfo();
        info.loginid = loginId;
        // The request carries the encrypted password, not the plain one.
        info.password = NSKAesUtil.encrypt(password);
        return info;
    }

    @Test
    public void requestsCarryTheSessionAndServerRefusalsComeBackAsResultCodes() throws Exception {
        NSLoginRsp refused = send(new NSLoginReqEvent(login("alice", "wrong")), new NSLoginRsp());
        assertFalse(refused.isOK());
        // A refusal is reported through isOK() and the result code, not thrown.
        assertEquals(1001, refused.getResultCode());

        NSLoginRsp ok = send(new NSLoginReqEvent(login("alice", "secret")), new NSLoginRsp());
        assertTrue(ok.isOK());
        String session = ok.getLoginInfo().getSessionId();

        NSGetLoginPoliciesReqInfo policies = new NSGetLoginPoliciesReqInfo();
        // Logging in does not save the session by itself: without saveSessionId this request gets
        // 1023.
        assertEquals(1023, send(new NSGetLoginPoliciesReqEvent(policies), new NSGetLoginPoliciesRsp()).getResultCode());
        NSAppPreferences.getInstance().saveSessionId(session);
        NSGetLoginPoliciesRsp renewed = send(new NSGetLoginPoliciesReqEvent(policies), new NSGetLoginPoliciesRsp());
        assertTrue(renewed.isOK());
        assertEquals(session, renewed.getLoginInfo().getSessionId());
    }
}
