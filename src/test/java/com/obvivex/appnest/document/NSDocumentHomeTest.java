package com.obvivex.appnest.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivex.appnest.activity.main.NSMainActivity;
import com.obvivex.appnest.base.view.bottombar.NSBottomBar;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The documents tab of the main page opens the user's personal files from the backend. */
@RunWith(RobolectricTestRunner.class)
public class NSDocumentHomeTest {
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;

    @After
    public void stop() {
        if (driver != null) driver.closeAll();
        server.stop();
    }

    @Test
    public void documentTabListsPersonalFiles() throws Exception {
        server.addAccount("alice", "secret");
        server.addAccount("bob", "secret");
        server.setPages("message", "content");
        String reports = server.documents.addFolder("alice", null, "Reports");
        server.documents.addDocument("alice", null, "plan.txt", "the plan".getBytes("UTF-8"));
        server.documents.addDocument("alice", reports, "q3.txt", "numbers".getBytes("UTF-8"));
        server.documents.addDocument("bob", null, "bob-only.txt", "not alice's".getBytes("UTF-8"));
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");
        for (int i = 0; i < 30 && !(driver.current instanceof NSMainActivity); i++) driver.run(500);
        assertTrue(driver.current instanceof NSMainActivity);

        NSBottomBar bar = (NSBottomBar) driver.find("ns_main_bottomBar");
        bar.getItem(1).performClick();
        driver.run(500);
        driver.tap("layout_personal_file");
        driver.run(3000);

        assertTrue(driver.current instanceof NSPersonalFileActivity);
        String texts = NSAppDriver.texts(driver.root());
        assertTrue(texts.contains("Reports"));
        assertTrue(texts.contains("plan.txt"));
        assertTrue(!texts.contains("q3.txt") && !texts.contains("bob-only.txt"));
        assertEquals(1, server.documents.documentNames("alice", null).size());
    }
}
