/*
 * Drives the document picker, with data from a stub backend, through a logged-in main page, and
 * checks the picked result in two passes. The test registers itself on the default EventBus, so
 * onPicked collects each NSSelectCloudDocEvent into picked, while the picker's current selection
 * is read from the static NSDocumentPersonalFileFragment.selectDocList. The first pass asks for
 * one document through selectDocumentFromJs, clicks two rows and expects only the first to be kept
 * and sent. The second pass asks through selectDocument with a 10-byte ceiling and expects the
 * 64-byte file to be refused with a toast.
 */
package com.obvivex.appnest.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.obvivex.appnest.activity.main.NSMainActivity;
import com.obvivex.appnest.document.bean.NSSelectCloudDocEvent;
import com.obvivex.appnest.document.fragment.NSDocumentPersonalFileFragment;
import com.obvivex.appnest.fragment.main.NSMainFragment;
import com.obvivex.appnest.message.fragment.NSImListFragment;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking cloud documents for another module: at most the asked number of documents, none larger
 * than the asked size; "send" hands the picked ones over and closes the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class NSDocumentPickTest {
    private final NSStubBackendServer server = new NSStubBackendServer();
    /**
     * Collects picked events in arrival order; the first pass expects exactly one entry after
     * send.
     */
    private final List<NSSelectCloudDocEvent> picked = new ArrayList<>();
    private NSAppDriver driver;

    /**
     * Receives events only while registered, which starts after the server data is seeded and ends
     * in stop.
     */
    @Subscribe
    public void onPicked(NSSelectCloudDocEvent event) {
        picked.add(event);
    }

    @After
    public void stop() {
        // The default EventBus outlives the test, so unregistering keeps it from holding this
        // instance and delivering later events to it.
        EventBus.getDefault().unregister(this);
        // driver is still null if setup fails before it is built, so the guard keeps teardown from
        // throwing a second error.
        if (driver != null) driver.closeAll();
        server.stop();
    }

    @Test
    public void pickRespectsCountAndSizeLimits() throws Exception {
        server.addAccount("alice", "secret");
        server.setPages("message", "content");
        server.documents.addDocument("alice", null, "a.txt", "aa".getBytes("UTF-8"));
        server.documents.addDocument("alice", null, "b.txt", "bb".getBytes("UTF-8"));
        // At 64 bytes this file is above the second pass's 10-byte limit, while the two-byte files
        // stay below it.
        server.documents.addDocument("alice", null, "big.bin", new byte[64]);
        EventBus.getDefault().register(this);
        driver = new NSAppDriver();
        // start(0) returns the port the stub server listens on, and the driver logs in against
        // that port.
        driver.loginAs(server.start(0), "alice", "secret");
        // Polls for at most 30 rounds of driver.run(500) until login lands on the main activity;
        // the cast below fails if it never does.
        for (int i = 0; i < 30 && !(driver.current instanceof NSMainActivity); i++) driver.run(500);
        NSMainActivity main = (NSMainActivity) driver.current;
        // the caller: another module's page (the messages tab)
        NSImListFragment caller = main.findFragment(NSMainFragment.class).findChildFragment(NSImListFragment.class);

        // at most one document
        NSDocumentUtils.selectDocumentFromJs(caller, 1);
        // Waits until the picker is current and has listed the large file, so all three rows exist
        // before their children are clicked.
        driver.runUntil(() -> driver.current instanceof NSPersonalFileActivity && NSAppDriver.texts(driver.root()).contains("big.bin"));
        assertTrue(driver.current instanceof NSPersonalFileActivity);
        ListView list = (ListView) driver.find("listViewShareFile");
        // With a limit of one, the second click below must not grow the selection past the first
        // row's document.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        driver.run(300);
        // The picker's selection is a static list, so it is read directly off the fragment class
        // rather than from an instance.
        assertEquals(1, NSDocumentPersonalFileFragment.selectDocList.size());
        assertEquals("a.txt", NSDocumentPersonalFileFragment.selectDocList.get(0).documentname);
        driver.tap("txtSend");
        driver.run(500);
        assertEquals(1, picked.size());
        assertEquals("a.txt", picked.get(0).nsDocuments.get(0).documentname);
        // Sending is expected to finish the picker activity as well as post the event.
        assertTrue(driver.current.isFinishing());

        // nothing larger than 10 bytes
        driver.current = main;
        // current was pointed back at the main page by hand, because the finishing picker would
        // otherwise stay current; this pass limits size instead of count.
        NSDocumentUtils.selectDocument(caller, 10);
        driver.runUntil(() -> driver.current instanceof NSPersonalFileActivity && NSAppDriver.texts(driver.root()).contains("big.bin"));
        list = (ListView) driver.find("listViewShareFile");
        // The third row is expected to be the 64-byte file; refusing it leaves the selection empty
        // and raises the file-too-large toast.
        list.getChildAt(2).performClick();
        driver.run(300);
        assertEquals(0, NSDocumentPersonalFileFragment.selectDocList.size());
        assertEquals(main.getString(R.string.ns_sdk_file_too_large), ShadowToast.getTextOfLatestToast());
    }
}
