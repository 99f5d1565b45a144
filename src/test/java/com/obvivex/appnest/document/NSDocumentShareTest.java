/*
 * Two end-to-end tests of shared documents against a stub backend. The first seeds one account's
 * files, shares a file and a folder with a second account, and logs in as that second account. It
 * then checks that the shared page lists only shared items, that search finds the shared file but
 * not the second account's own similarly named file, and that the shared folder opens under its
 * own title. The second logs in as the owner, shares a folder through the row menu and the contact
 * picker, then checks the server's share list, the single to-do created for the recipient and the
 * row's shared marker after the list refreshes.
 */
package com.obvivex.appnest.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.obvivex.appnest.contact.NSContactsTabTest;
import com.obvivex.appnest.document.fragment.NSDocumentPersonalFileFragment;

import com.obvivex.appnest.activity.main.NSMainActivity;
import com.obvivex.appnest.base.view.bottombar.NSBottomBar;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** Files a colleague shared show in the shared files page and are found by the shared search. */
@RunWith(RobolectricTestRunner.class)
public class NSDocumentShareTest {
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;

    @After
    public void stop() {
        if (driver != null) driver.closeAll();
        server.stop();
    }

    @Test
    public void sharedFilesListedAndSearched() throws Exception {
        server.addAccount("alice", "secret");
        server.addAccount("bob", "secret");
        server.setPages("message", "content");
        // addDocument returns the new document's id, which share takes as its target.
        String plan = server.documents.addDocument("alice", null, "plan.txt", "the plan".getBytes("UTF-8"));
        server.documents.addDocument("alice", null, "private.txt", "mine".getBytes("UTF-8"));
        // Owned by the recipient and matching the search term, yet not shared with him, so the
        // shared search must leave it out.
        server.documents.addDocument("bob", null, "planning-notes.txt", "bob's own".getBytes("UTF-8"));
        server.documents.share(plan, "bob");
        // addFolder also returns an id, used both as the parent of agenda.txt and as the share
        // target.
        String minutes = server.documents.addFolder("alice", null, "Minutes");
        server.documents.addDocument("alice", minutes, "agenda.txt", "the agenda".getBytes("UTF-8"));
        server.documents.share(minutes, "bob");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "bob", "secret");
        for (int i = 0; i < 30 && !(driver.current instanceof NSMainActivity); i++) driver.run(500);
        ((NSBottomBar) driver.find("ns_main_bottomBar")).getItem(1).performClick();
        // The bottom-bar click just above selects item 1, the content page given second to
        // setPages, where the document entries are.
        driver.run(500);
        driver.tap("layout_share_file");
        driver.runUntilShown("plan.txt");
        String shared = NSAppDriver.texts(driver.root());
        // The text dump is passed as the failure message, so a failing run shows what was on
        // screen.
        assertTrue(shared, shared.contains("plan.txt") && !shared.contains("private.txt"));

        driver.tap("ns_document_edit_search");
        driver.run(1500);
        assertTrue(driver.current instanceof NSDocSearchActivity);
        // Typing plan matches both plan.txt and the recipient's own planning-notes.txt by name,
        // which is what makes the exclusion check meaningful.
        driver.type("et_search", "plan");
        driver.runUntilShown("plan.txt");
        String found = NSAppDriver.texts(driver.root());
        assertTrue(found, found.contains("plan.txt") && !found.contains("planning-notes.txt"));

        // a shared folder opens in a page titled with its name
        driver.current.finish();
        // Finishing the search activity and dropping finished activities is expected to make the
        // shared list current again.
        driver.closeFinished();
        // clickText is the transfer test's static helper, which climbs from the matching text to
        // the nearest clickable ancestor.
        NSDocumentTransferTest.clickText(driver.root(), "Minutes");
        driver.runUntilShown("agenda.txt");
        // The assertion expects the dump to begin with the folder name as its first text, which is
        // where the title bar sits.
        String opened = NSAppDriver.texts(driver.root());
        // the title bar's text comes first
        assertTrue(opened, opened.startsWith("[text] Minutes\n"));
    }

    @Test
    public void folderSharedToBobBecomesHisToDo() throws Exception {
        // This longer addAccount form also sets a display name, which the contact picker shows and
        // the test taps.
        server.addAccount("alice", "secret", null, null, "Alice", 0);
        server.addAccount("bob", "secret", null, null, "Bob", 0);
        server.setPages("message", "content");
        server.setAbility("imability", 0);
        String plans = server.documents.addFolder("alice", null, "Plans");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");
        for (int i = 0; i < 30 && !(driver.current instanceof NSMainActivity); i++) driver.run(500);
        ((NSBottomBar) driver.find("ns_main_bottomBar")).getItem(1).performClick();
        driver.run(500);
        driver.tap("layout_personal_file");
        driver.runUntilShown("Plans");

        ((ListView) driver.find("listViewShareFile")).getChildAt(0).findViewById(R.id.ns_document_item_more).performClick();
        // The more button on the first row, the only item this account owns, opens a menu that
        // offers Share.
        driver.run(300);
        NSDocumentTransferTest.clickText(driver.root(), "Share");
        driver.run(1500);
        // The picker's decor view is captured once, and the lambda below keeps searching it while
        // contacts load.
        View picker = driver.current.getWindow().getDecorView();
        // tapText reports whether it found the text, so a missing entry fails here rather than at
        // a later wait.
        assertTrue(NSContactsTabTest.tapText(picker, "AppNest"));
        driver.runUntil(() -> NSContactsTabTest.findText(picker, "Bob") != null);
        assertTrue(NSContactsTabTest.tapText(picker, "Bob"));
        driver.tap("ns_contact_ok");
        // the share, then its to-do for bob
        driver.runUntil(() -> !server.channels.toDosOf("bob").isEmpty());
        // Dropping the finished picker lets driver.find reach the file list again.
        driver.closeFinished();
        // the list refreshed after the share
        driver.runUntil(() -> {
            // getChildAt returns null while the list has no laid-out rows, hence the null check
            // before reading the share marker.
            View first = ((ListView) driver.find("listViewShareFile")).getChildAt(0);
            return first != null && first.findViewById(R.id.ns_document_item_share).getVisibility() == View.VISIBLE;
        });

        // singletonList checks that the folder is shared with exactly one account, the recipient.
        assertEquals(Collections.singletonList("bob"), server.documents.sharedWith(plans));
        List<JSONObject> todos = server.channels.toDosOf("bob");
        assertEquals(1, todos.size());
        // The to-do's appname must equal the fragment's DOC_SHARE constant, and its summary must
        // name the folder.
        assertEquals(NSDocumentPersonalFileFragment.DOC_SHARE, todos.get(0).getString("appname"));
        assertTrue(todos.get(0).getString("summary"), todos.get(0).getString("summary").contains("Plans"));
        // the page went on to refresh its list: the folder is marked shared
        View row = ((ListView) driver.find("listViewShareFile")).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ns_document_item_share).getVisibility());
    }
}
