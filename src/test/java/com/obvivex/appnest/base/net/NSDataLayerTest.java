package com.obvivex.appnest.base.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSOaSetInfo;
import com.obvivex.appnest.base.net.login.bean.NSGetLoginPoliciesReqInfo;
import com.obvivex.appnest.base.net.login.bean.NSLoginReqInfo;
import com.obvivex.appnest.base.net.login.req.NSGetLoginPoliciesReqEvent;
import com.obvivex.appnest.base.net.login.req.NSLoginReqEvent;
import com.obvivex.appnest.base.net.login.rsp.NSGetLoginPoliciesRsp;
import com.obvivex.appnest.base.net.login.rsp.NSLoginRsp;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.upload.NSUploadManager;
import com.obvivex.appnest.base.upload.NSUploadTask;
import com.obvivex.appnest.base.util.NSKAesUtil;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;
import com.obvivex.appnest.base.db.dao.NSDBLoginInfoTools;
import com.obvivex.appnest.base.db.dao.helper.NSSDKDaoMasterHelper;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.net.login.bean.NSLoginRspInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The HTTP layer against the stand-in backend, file transfer, and the per-user database. */
@RunWith(RobolectricTestRunner.class)
public class NSDataLayerTest {
    private Application app;
    private NSStubBackendServer server;

    @Before
    public void init() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        server = new NSStubBackendServer();
        server.addAccount("alice", "secret", "13800000001");
        NSOaSetInfo setting = new NSOaSetInfo();
        setting.setLanguage("en");
        setting.setPort(server.start(0));
        NSGlobal.getInstance().setOaSetInfo(setting);
    }

    @After
    public void stopServer() {
        server.stop();
        NSAppPreferences.getInstance().saveSessionId("");
    }

    private static <R extends NSBaseResponseMsg> R send(NSBaseRequest req, R rsp) {
        return NSHttpHandler.getInstance().requestSync(req, rsp, RuntimeEnvironment.getApplication());
    }

    private static NSLoginReqInfo login(String loginId, String password) throws Exception {
        NSLoginReqInfo info = new NSLoginReqInfo();
        info.loginid = loginId;
        info.password = NSKAesUtil.encrypt(password);
        return info;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    @Test
    public void requestsCarryTheSessionAndServerRefusalsComeBackAsResultCodes() throws Exception {
        NSLoginRsp refused = send(new NSLoginReqEvent(login("alice", "wrong")), new NSLoginRsp());
        assertFalse(refused.isOK());
        assertEquals(1001, refused.getResultCode());

        NSLoginRsp ok = send(new NSLoginReqEvent(login("alice", "secret")), new NSLoginRsp());
        assertTrue(ok.isOK());
        String session = ok.getLoginInfo().getSessionId();

        NSGetLoginPoliciesReqInfo policies = new NSGetLoginPoliciesReqInfo();
        assertEquals(1023, send(new NSGetLoginPoliciesReqEvent(policies), new NSGetLoginPoliciesRsp()).getResultCode());
        NSAppPreferences.getInstance().saveSessionId(session);
        NSGetLoginPoliciesRsp renewed = send(new NSGetLoginPoliciesReqEvent(policies), new NSGetLoginPoliciesRsp());
        assertTrue(renewed.isOK());
        assertEquals(session, renewed.getLoginInfo().getSessionId());
    }

    @Test
    public void fileUploadedInBlocksDownloadsWhole() throws Exception {
        NSAppPreferences.getInstance().saveSessionId(
                send(new NSLoginReqEvent(login("alice", "secret")), new NSLoginRsp()).getLoginInfo().getSessionId());
        byte[] data = new byte[NSUploadTask.BLOCK_SIZE * 2 + 1234];
        new Random(7).nextBytes(data);
        File src = new File(app.getCacheDir(), "big.bin");
        Files.write(src.toPath(), data);

        final NSUploadTask[] ended = new NSUploadTask[1];
        NSUploadManager.getInstance().addObserver(task -> {
            if (task.uploadState == NSUploadTask.NSUploadState.COMPLETE) {
                ended[0] = task;
            }
        });
        NSUploadManager.getInstance().uploadFile(src.getPath());
        waitFor(() -> ended[0] != null);
        final NSUploadTask upload = ended[0];
        assertArrayEquals(data, server.fileData(upload.nsUploadItemInfo.fileid));

        final NSDownloadTask download = NSDownloadManager.getInstance().downloadFile(
                upload.nsUploadItemInfo.fileid, "copy.bin", app.getCacheDir().getPath() + "/dl/");
        waitFor(() -> download.downloadState == NSDownloadTask.NSDownloadState.COMPLETE);
        assertArrayEquals(data, Files.readAllBytes(new File(app.getCacheDir(), "dl/copy.bin").toPath()));
    }

    @Test
    public void loginInfoIsStoredPerUserAndGoneWhenTheDatabaseCloses() {
        NSUserFileAccessor.initFileAccess(app, "alice", "ec1");
        NSSDKDaoMasterHelper.getInstance().initDatabase("alice", "ec1");
        NSDBLoginInfoTools.getInstance().insert(new NSLoginRspInfo("alice", "cipher", "{\"sessionid\":\"s1\"}"), true);
        NSDBLoginInfoTools.getInstance().insert(new NSLoginRspInfo("alice", "cipher", "{\"sessionid\":\"s2\"}"), true);

        assertEquals("{\"sessionid\":\"s2\"}", NSDBLoginInfoTools.getInstance().queryLoginInfo("alice").getLoginRspContent());
        assertNull(NSDBLoginInfoTools.getInstance().queryLoginInfo("bob"));

        NSSDKDaoMasterHelper.getInstance().closeDatabase();
        assertNull(NSDBLoginInfoTools.getInstance().queryLoginInfo("alice"));
    }
}
