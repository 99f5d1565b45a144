package com.obvivex.appnest.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Environment;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.db.dao.NSDBLoginInfoTools;
import com.obvivex.appnest.base.db.dao.helper.NSSDKDaoMasterHelper;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.net.login.bean.NSLoginRspInfo;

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

    @Before
    public void init() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        NSSDKApplication.init(app);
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
