/*
 * Drives the app, logged in as alice, through the pages around a chat, while a second IM client
 * for bob sends her texts and files through the stub IM server. Each test first seeds the backend
 * or IM server and has bob send what it needs. It then logs alice in and moves through the app by
 * tapping views found by their resource names. Finally it checks the rendered texts, the current
 * activity, or the file written to the IM save folder. start brings up the backend, points its
 * "imurl" at the IM server and connects bob before the app driver exists; stop tears them down in
 * roughly the reverse order.
 */
package com.obvivex.appnest.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.obvivex.appnest.base.view.bottombar.NSBottomBar;
import com.obvivex.appnest.contact.activity.NSMemberInfoActivity;
import com.obvivex.appnest.base.mvp.interactor.NSLoginFragmentInteractor;
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.imsdk.net.util.NSIMUtil;
import com.obvivex.appnest.message.activity.NSMessageChatActivity;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;
import com.obvivex.appnest.stub.backend.NSStubImServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obvivex.appnest.contact.NSContactsTabTest.tapText;

/**
 * The pages around a chat, with alice in the app and bob as another IM client: the group list,
 * the file page of a received file, the global search's organisation members and the in-chat
 * message search.
 */
@RunWith(RobolectricTestRunner.class)
public class NSImChatPagesTest {
    private final NSStubBackendServer backend = new NSStubBackendServer();
    /**
     * Built over the backend instance, and started only after the backend in start.
     */
    private final NSStubImServer im = new NSStubImServer(backend);
    private NSAppDriver driver;
    private NSImPeer bob;
    /**
     * Alice's IM account number: the test waits for it to be online, and bob sends his messages
     * and files to it.
     */
    private long aliceIm;
    /**
     * The port the backend picked at start, needed both by bob's login and by the app's login.
     */
    private int backendPort;

    @Before
    public void start() throws Exception {
        // a new IM account each time keeps the IM's per-account files apart (see NSImMessagingTest)
        aliceIm = backend.addAccount("alice", "secret", null, null, null, 300000 + (System.nanoTime() / 1000) % 100000);
        // A static flag, so a value left by an earlier test in the same JVM would otherwise carry
        // over into this login.
        NSLoginFragmentInteractor.sFromThirdPartyApp = false;
        backend.addAccount("bob", "secret");
        // The main page gets the message tab first and the contacts tab second, which is why
        // openContactsTab clicks bottom bar item 1.
        backend.setPages("message", "contact");
        // Port 0 lets the server choose any free port; the chosen one is returned.
        backendPort = backend.start(0);
        im.start(0);
        // Set only after im.start, because imUrl depends on the port the IM server took.
        backend.setServerAddress("imurl", im.imUrl());
        // The constructor already logs bob in over HTTPS, so the backend must be running; connect
        // then needs the IM server up.
        bob = new NSImPeer(backendPort, im.getPort(), "bob", "secret");
        bob.connect();
        driver = new NSAppDriver();
    }

    @After
    public void stop() {
        // Null when start failed before creating the driver.
        if (driver != null) {
            driver.closeAll();
        }
        // The app's IM service comes from a static provider, so it is destroyed here to let the
        // next test's login start a fresh one.
        NSServiceProviders.getIMService().destroy();
        bob.close();
        im.stop();
        backend.stop();
    }

    private void loginAlice() throws Exception {
        driver.loginAs(backendPort, "alice", "secret");
        // runUntil waits for the IM server to see alice online; the assert then reports a wait
        // that ran out.
        driver.runUntil(() -> im.isOnline(aliceIm));
        assertTrue("alice's IM logged in", im.isOnline(aliceIm));
        // Extra time after the IM login so the app's pages can load before the test taps anything.
        driver.run(1500);
    }

    /**
     * Opens the contacts tab, item 1 of the bottom bar given the page order set in start.
     */
    private void openContactsTab() throws Exception {
        ((NSBottomBar) driver.find("ns_main_bottomBar")).getItem(1).performClick();
        driver.run(800);
    }

    /** Opens the newest conversation of the messages tab. */
    private Activity openFirstChat() throws Exception {
        ((RecyclerView) driver.find("ns_imlist_recycler_view")).getChildAt(0).performClick();
        driver.run(1500);
        // The chat activity is returned so a caller can later tell whether a different chat page
        // has been opened.
        assertTrue(driver.current instanceof NSMessageChatActivity);
        return driver.current;
    }

    @Test
    public void groupListOpensAGroupChat() throws Exception {
        // The group is created before login, so the group list the app loads already contains it.
        long group = im.addGroup("Project", bob.imAccount, aliceIm);
        loginAlice();
        openContactsTab();
        // tapText reports whether a view with that text was found and tapped.
        assertTrue(tapText(driver.root(), "Groups"));
        driver.runUntilShown("Project");
        assertTrue(NSAppDriver.texts(driver.root()).contains("Project"));

        ListView list = (ListView) driver.find("ns_im_group_list");
        list.performItemClick(list.getChildAt(0), 0, 0);
        driver.run(1500);
        assertTrue(driver.current instanceof NSMessageChatActivity);
        // The chat's session id must equal the group id the IM server returned.
        assertEquals(group, ((NSMessageChatActivity) driver.current).getCurrentSessionId());
        assertTrue(NSAppDriver.texts(driver.root()).contains("Project"));
    }

    @Test
    public void receivedFileDownloadsAndOpens() throws Exception {
        byte[] content = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        // Sent before alice logs in, so it reaches her as her newest conversation; the server's
        // answer must carry result 0.
        assertEquals(0, bob.sendFile(aliceIm, "alice", "minutes.txt", content).getIntValue("result"));
        loginAlice();
        // Waits until the conversation list has a row to click.
        driver.runUntil(() -> ((RecyclerView) driver.find("ns_imlist_recycler_view")).getChildCount() > 0);
        openFirstChat();
        // the title bar's files entry lists it
        driver.tap("ns_sdk_img_rigthimage2");
        driver.run(1500);
        assertTrue(NSAppDriver.texts(driver.root()).contains("minutes.txt"));
        // Back from the file list to the chat.
        driver.tap("ns_sdk_img_back");
        driver.run(800);
        RecyclerView messages = (RecyclerView) driver.find("ns_im_chat_message_list");
        // The file message is the only message, so it is the first child of the list.
        messages.getChildAt(0).performClick();
        driver.run(800);
        String page = NSAppDriver.texts(driver.root());
        // The page text is the assert's message, so a failure shows what was on screen.
        assertTrue(page, page.contains("minutes.txt") && page.contains("Download"));

        driver.tap("ns_im_file_down_button");
        // once downloaded it is opened
        driver.runUntil(() -> !driver.sentOut.isEmpty());
        // The file must be saved under the name from the message, with exactly the bytes bob sent.
        assertArrayEquals(content, Files.readAllBytes(new File(NSIMUtil.getImFileSavePath(), "minutes.txt").toPath()));
        // Exactly one intent leaves the app: the ACTION_VIEW that opens the downloaded file.
        assertEquals(1, driver.sentOut.size());
        assertEquals(Intent.ACTION_VIEW, driver.sentOut.get(0).getAction());
        assertTrue(NSAppDriver.texts(driver.root()).contains("Open"));
    }

    @Test
    public void receivedEmptyFileDownloadsAndOpens() throws Exception {
        // A zero-length file goes through the same upload and message path, with a file size of 0.
        assertEquals(0, bob.sendFile(aliceIm, "alice", "empty.txt", new byte[0]).getIntValue("result"));
        loginAlice();
        driver.runUntil(() -> ((RecyclerView) driver.find("ns_imlist_recycler_view")).getChildCount() > 0);
        openFirstChat();
        ((RecyclerView) driver.find("ns_im_chat_message_list")).getChildAt(0).performClick();
        driver.run(800);
        driver.tap("ns_im_file_down_button");
        driver.runUntil(() -> !driver.sentOut.isEmpty());
        // Only the file's existence is checked, since there is no content to compare.
        assertTrue(new File(NSIMUtil.getImFileSavePath(), "empty.txt").isFile());
        assertEquals(1, driver.sentOut.size());
        assertEquals(Intent.ACTION_VIEW, driver.sentOut.get(0).getAction());
    }

    @Test
    public void memberSearchFindsAMemberWithNoChat() throws Exception {
        backend.contacts.addDepartment("sales", "Sales", null);
        // Bob is placed in the new department, so the search by its name finds the department
        // rather than him.
        backend.contacts.setMemberDepartments("bob", "sales");
        loginAlice();
        openContactsTab();
        assertTrue(tapText(driver.root(), "Search"));
        driver.run(800);
        // The prefix "bo" matches the member bob.
        driver.type("ns_im_global_search_input", "bo");
        driver.runUntilShown("bob");
        assertTrue(NSAppDriver.texts(driver.root()).contains("bob"));
        driver.type("ns_im_global_search_input", "Sales");
        driver.run(1500);
        // Searching "Sales" lists the department, not bob himself.
        assertFalse(NSAppDriver.texts(driver.root()).contains("bob"));
        // a found department opens its page of the contacts tree, with its members
        ListView departments = (ListView) driver.find("ns_im_search_list_department");
        // Waits for the department results before clicking the first one.
        driver.runUntil(() -> departments.getChildCount() > 0);
        departments.performItemClick(departments.getChildAt(0), 0, 0);
        driver.runUntilShown("bob");
        String page = NSAppDriver.texts(driver.root());
        assertTrue(page, page.contains("Sales") && page.contains("bob"));
        // Back to the search page, where the input is typed into again.
        driver.current.onBackPressed();
        driver.run(500);

        driver.type("ns_im_global_search_input", "bo");
        driver.runUntil(() -> ((ListView) driver.find("ns_im_search_list_contacts")).getChildCount() > 0);
        ListView members = (ListView) driver.find("ns_im_search_list_contacts");
        members.performItemClick(members.getChildAt(0), 0, 0);
        driver.run(1500);
        // The current activity is the assert's message, to show where the click led.
        assertTrue(String.valueOf(driver.current), driver.current instanceof NSMemberInfoActivity);
    }

    @Test
    public void aSearchHitOpensTheChatAtTheHit() throws Exception {
        // The needle is sent first and 20 "hay" texts after it, so it is the oldest message and
        // lies outside the chat's first screen.
        bob.sendText(aliceIm, "alice", "the needle");
        for (int i = 0; i < 20; i++) {
            bob.sendText(aliceIm, "alice", "hay " + i);
        }
        loginAlice();
        driver.runUntilShown("hay 19");
        Activity chat = openFirstChat();
        String end = NSAppDriver.texts(driver.root());
        // The chat opens at its newest end: "hay 19" is shown and the needle is not.
        assertTrue(end, end.contains("hay 19") && !end.contains("the needle"));

        driver.tap("ns_sdk_img_rigthimage");
        driver.run(500);
        // A word that matches no message should show the "no results" text.
        driver.type("et_search", "straw");
        driver.run(1500);
        assertTrue(NSAppDriver.texts(driver.root()).contains(driver.app.getString(R.string.ns_im_chat_message_search_none)));
        driver.type("et_search", "needle");
        driver.run(1500);
        // Taps the hit inside the search results list itself.
        assertTrue(tapText(driver.find("ns_im_chat_message_search_fragment_recy"), "the needle"));
        driver.run(1500);
        // The hit opens another chat page, different from the one opened before, positioned at the
        // needle so that "hay 19" is not rendered.
        assertTrue(driver.current instanceof NSMessageChatActivity && driver.current != chat);
        String hit = NSAppDriver.texts(driver.root());
        assertTrue(hit, hit.contains("the needle") && !hit.contains("hay 19"));
    }
}
