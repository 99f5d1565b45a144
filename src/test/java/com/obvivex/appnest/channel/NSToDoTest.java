package com.obvivex.appnest.channel;

import static com.obvivex.appnest.contact.NSContactsTabTest.tapText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.obvivex.appnest.base.net.gettodolist.bean.NSDBToDoInfoTools;
import com.obvivex.appnest.base.net.gettodolist.bean.NSToDoInfo;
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
    /**
     * A fresh stub backend for each test instance; accounts and to-dos are added before it is
     * started, and it is stopped in stop().
     */
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;

    @After
    public void stop() {
        // The driver stays null if a test fails before logging in, so it is closed only when it
        // was created.
        if (driver != null) driver.closeAll();
        server.stop();
    }

    /**
     * Texts and taps are looked up from the decor view of whichever activity the driver currently
     * holds, so they follow page changes.
     */
    private View screen() {
        return driver.current.getWindow().getDecorView();
    }

    @Test
    public void unreadToDoIsReadAndLeavesTheUnreadPage() throws Exception {
        server.addAccount("alice", "secret");
        server.addAccount("bob", "secret");
        long now = System.currentTimeMillis();
        // t1 is two minutes old and t2 one minute old, so t2 is alice's newest; t3 is newer still
        // but belongs to bob.
        server.channels.addToDo("alice", "t1", "oa.approval", "Approvals", 1, "Leave request from Bob", "", now - 120000);
        // The shared-file to-do takes the app id and title constants the app's own fragments use,
        // and the opened page is later expected to show the DOC_SHARE text.
        server.channels.addToDo("alice", "t2", NSToDoMainViewPagerFragment.XYLINK_APPID,
                NSDocumentPersonalFileFragment.DOC_SHARE, 3, "Bob shared plan.docx with you", "Bob", now - 60000);
        // Bob's to-do is the negative case: the unread page must not show it (checked below).
        server.channels.addToDo("bob", "t3", "oa.approval", "Approvals", 1, "Not for alice", "", now);
        server.setPages("message", "contact");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");

        NSRouter.navigateToFragment("/channel/appnest/todo/fragment2", null);
        // Waiting for the shared-file to-do means the unread list has loaded; the other assertions
        // then read the same snapshot.
        driver.runUntil(() -> NSAppDriver.texts(screen()).contains("Bob shared plan.docx with you"));
        String unread = NSAppDriver.texts(screen());
        assertTrue(unread, unread.contains("Leave request from Bob"));
        assertTrue(unread, unread.contains("Bob shared plan.docx with you"));
        assertFalse(unread, unread.contains("Not for alice"));

        // a shared-file to-do opens as a notice and is no longer unread
        assertTrue(tapText(screen(), "Bob shared plan.docx with you"));
        // Gives the tap time to open its page before its texts are read.
        driver.run(1500);
        assertTrue(NSAppDriver.texts(screen()).contains(NSDocumentPersonalFileFragment.DOC_SHARE));
        // Going back should show the unread page refreshed with the opened to-do gone, while the
        // unopened t1 remains.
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

    @Test
    public void pullDownLoadsOlderUnreadToDos() throws Exception {
        server.addAccount("alice", "secret");
        long now = System.currentTimeMillis();
        // Timestamps run now - (13 - i) minutes: i = 1 is 12 minutes old and i = 12 is 1 minute
        // old, so "Request 12" is the newest; %02d makes the titles "Request 01" to "Request 12".
        for (int i = 1; i <= 12; i++) {
            server.channels.addToDo("alice", "t" + i, "oa.approval", "Approvals", 1,
                    String.format("Request %02d", i), "", now - (13 - i) * 60000L);
        }
        server.setPages("message", "contact");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");
        // an older to-do already read on this device
        NSDBToDoInfoTools.getInstance().insert(new NSToDoInfo("t0", "oa.approval", "Approvals", 1,
                "Read before", "", now - 20 * 60000L, 1, 1), true);

        NSRouter.navigateToFragment("/channel/appnest/todo/fragment2", null);
        // "Request 12" appearing means the first page of the unread list has been drawn.
        driver.runUntil(() -> NSAppDriver.texts(screen()).contains("Request 12"));
        RecyclerView list = (RecyclerView) driver.find("ns_todo_main_unread_fragment_recy");
        // The list must sit at its top for the drag below to count as a pull-down rather than a
        // scroll.
        list.scrollToPosition(0);
        driver.run(300);
        // the newest ten are shown; a pull-down at the top brings the two older unread ones
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 100, 50 + i * 60, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 240, MotionEvent.ACTION_UP, 100, 650, 0));
        // Allows the older page to be fetched and bound.
        driver.run(1000);
        // Scrolls to the top again so that the first rows are on screen before the texts are read.
        list.scrollToPosition(0);
        driver.run(300);
        String older = NSAppDriver.texts(screen());
        assertTrue(older, older.contains("Request 01") && older.contains("Request 02"));
        assertFalse(older, older.contains("Read before"));
    }
}
