/*
 * UI tests that drive the app through NSAppDriver against a local backend server, using the text
 * helpers from NSContactsTabTest. The first test seeds two notices, one with an attachment, opens
 * the notice list through the router and checks that the newer notice comes first with an unread
 * marker. It then opens that notice, checks its body, attachment name and size, and the server's
 * read record, and checks that the marker is gone on return. The second test withdraws a notice
 * after the list loads and expects the server's error text as a toast with nothing marked read.
 */
package com.obvivex.appnest.channel;

import static com.obvivex.appnest.contact.NSContactsTabTest.findText;
import static com.obvivex.appnest.contact.NSContactsTabTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Notices: the list fetched from the backend, a notice opened and marked read there. */
@RunWith(RobolectricTestRunner.class)
public class NSNoticeTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own server.
     */
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;

    @After
    public void stop() {
        // The driver is null if a test failed before creating it.
        if (driver != null) driver.closeAll();
        server.stop();
    }

    private View screen() {
        // The decor view covers the whole window of the driver's current activity, so text
        // searches see everything on screen.
        return driver.current.getWindow().getDecorView();
    }

    @Test
    public void listOpenAndMarkRead() throws Exception {
        server.addAccount("alice", "secret");
        server.channels.addNotice("n1", "Office closed", "The office is closed on Friday.", "Admin", 1700000000000L);
        // n2 is stamped 100000 ms after n1, so it is the newer notice.
        server.channels.addNotice("n2", "New canteen", "Lunch moves to floor 3.", "Facilities", 1700000100000L);
        // The 2048-byte file should be shown as 2 KB, and the assertion below accepts three
        // spellings of that.
        server.channels.addAttachment("n2", server.addFile("menu.pdf", new byte[2048]), "menu.pdf", false);
        server.setPages("message", "contact");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");

        NSRouter.navigateToFragment("/channel/appnest/notice/fragment", null);
        driver.runUntil(() -> NSAppDriver.texts(screen()).contains("Office closed"));
        String list = NSAppDriver.texts(screen());
        // The newer notice must appear before the older one in the screen text.
        assertTrue(list, list.indexOf("New canteen") >= 0 && list.indexOf("New canteen") < list.indexOf("Office closed"));
        // The unread marker of a row, visible before any notice is opened.
        View unread = driver.find("ns_channel_notice_item_unread");
        assertEquals(View.VISIBLE, unread.getVisibility());

        assertTrue(tapText(screen(), "New canteen"));
        // the page shows the notice it was given; the server marks it read on its read-check
        driver.runUntil(() -> !server.channels.readBy("alice").isEmpty());
        String detail = NSAppDriver.texts(screen());
        assertTrue(detail, detail.contains("Lunch moves to floor 3."));
        assertTrue(detail, detail.contains("menu.pdf"));
        assertTrue(detail, detail.contains("2KB") || detail.contains("2 KB") || detail.contains("2.0"));
        // Exactly n2 is marked read for the account, and n1 is not.
        assertEquals(Collections.singletonList("n2"), server.channels.readBy("alice"));

        // back on the list the notice shows as read
        driver.current.onBackPressed();
        // Runs the driver for a fixed time so the back navigation and list update can finish.
        driver.run(800);
        View row = findText(screen(), "New canteen");
        while (!row.isClickable()) row = (View) row.getParent();
        assertEquals(View.GONE, row.findViewById(unread.getId()).getVisibility());
    }

    @Test
    public void unknownNoticeIsRefusedWithTheServerMessage() throws Exception {
        server.addAccount("alice", "secret");
        server.channels.addNotice("n1", "Office closed", "Closed on Friday.", "Admin", 1700000000000L);
        server.setPages("message", "contact");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");
        NSRouter.navigateToFragment("/channel/appnest/notice/fragment", null);
        driver.runUntil(() -> findText(screen(), "Office closed") != null);
        // the notice is withdrawn on the server after the list was fetched
        server.channels.removeNotice("n1");
        assertTrue(tapText(screen(), "Office closed"));
        // The toast shows the server's message unchanged.
        driver.runUntil(() -> "notice does not exist: n1".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("notice does not exist: n1", ShadowToast.getTextOfLatestToast());
        // A refused open marks nothing as read.
        assertTrue(server.channels.readBy("alice").isEmpty());
    }
}
