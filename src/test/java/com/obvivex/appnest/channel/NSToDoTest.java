package com.obvivex.appnest.channel;

import static com.obvivex.appnest.contact.NSContactsTabTest.tapText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.channel.fragment.NSToDoMainViewPagerFragment;
import com.obvivex.appnest.document.fragment.NSDocumentPersonalFileFragment;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** To-dos: fetched from the backend into the unread and all pages; a shared-file to-do read. */
@RunWith(RobolectricTestRunner.class)
public class NSToDoTest {
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;

    @After
    public void stop() {
        if (driver != null) driver.closeAll();
        server.stop();
    }

    private View screen() {
        return driver.current.getWindow().getDecorView();
    }

    @Test
    public void unreadToDoIsReadAndLeavesTheUnreadPage() throws Exception {
        server.addAccount("alice", "secret");
        server.addAccount("bob", "secret");
        long now = System.currentTimeMillis();
        server.channels.addToDo("alice", "t1", "oa.approval", "Approvals", 1, "Leave request from Bob", "", now - 120000);
        server.channels.addToDo("alice", "t2", NSToDoMainViewPagerFragment.XYLINK_APPID,
                NSDocumentPersonalFileFragment.DOC_SHARE, 3, "Bob shared plan.docx with you", "Bob", now - 60000);
        server.channels.addToDo("bob", "t3", "oa.approval", "Approvals", 1, "Not for alice", "", now);
        server.setPages("message", "contact");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");

        NSRouter.navigateToFragment("/channel/appnest/todo/fragment2", null);
        driver.runUntil(() -> NSAppDriver.texts(screen()).contains("Bob shared plan.docx with you"));
        String unread = NSAppDriver.texts(screen());
        assertTrue(unread, unread.contains("Leave request from Bob"));
        assertTrue(unread, unread.contains("Bob shared plan.docx with you"));
        assertFalse(unread, unread.contains("Not for alice"));

        // a shared-file to-do opens as a notice and is no longer unread
        assertTrue(tapText(screen(), "Bob shared plan.docx with you"));
        driver.run(1500);
        assertTrue(NSAppDriver.texts(screen()).contains(NSDocumentPersonalFileFragment.DOC_SHARE));
        driver.current.onBackPressed();
        driver.run(800);
        String after = NSAppDriver.texts(screen());
        assertFalse(after, after.contains("Bob shared plan.docx with you"));
        assertTrue(after, after.contains("Leave request from Bob"));

        // the "all" page still lists it
        driver.tap("ns_todo_main_tab_all");
        driver.run(500);
        assertTrue(NSAppDriver.texts(screen()).contains("Bob shared plan.docx with you"));
    }
}
