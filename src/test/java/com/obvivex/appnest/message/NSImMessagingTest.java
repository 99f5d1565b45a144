/*
 * Runs the app as alice against a backend server and an IM server in the same process, with bob as
 * a separate IM client, NSImPeer, that sends texts and read receipts and records the packets he
 * receives. start seeds both accounts, starts the backend and then the IM server, and publishes
 * the IM server's URL under imurl before bob connects. Each test then logs alice in through
 * loginAlice, which waits until the IM server sees her online. Helpers open bob's chat, send him a
 * text and return its id, read the message tab, and confirm dialogs; stop tears everything down,
 * including the app's IM service. Assertions compare the screen with what bob and the IM server
 * recorded.
 */
package com.obvivex.appnest.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import com.obvivex.appnest.activity.interceptor.NSContactShareInterceptorActivity;
import com.obvivex.appnest.base.mvp.interactor.NSLoginFragmentInteractor;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.bean.NSContactMemberBundleInfo;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.base.view.bottombar.NSBottomBar;
import com.obvivex.appnest.base.view.bottombar.NSBottomBarTab;
import com.obvivex.appnest.contact.activity.NSMemberInfoActivity;
import com.obvivex.appnest.imsdk.net.impl.code.NStxConstant;
import com.obvivex.appnest.message.activity.NSMessageChatActivity;
import com.obvivex.appnest.message.activity.NSSecretMessageChatActivity;
import com.obvivex.appnest.message.activity.NSShareMessageActivity;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;
import com.obvivex.appnest.stub.backend.NSStubImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v7.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

/**
 * IM between the app (alice) and another client (bob) through the IM stand-in: offline and pushed
 * messages reach the messages tab and the chat, a reply reaches bob, and a text shared into the
 * app is sent to a conversation picked in the session picker.
 */
@RunWith(RobolectricTestRunner.class)
public class NSImMessagingTest {
    private final NSStubBackendServer backend = new NSStubBackendServer();
    /**
     * The IM server is built on the backend; the key-refusal test needs it to refuse a key once
     * the backend session behind it has ended.
     */
    private final NSStubImServer im = new NSStubImServer(backend);
    private NSAppDriver driver;
    private NSImPeer bob;
    /**
     * alice's IM account number as returned by addAccount; the tests address her by it and ask the
     * IM server about it.
     */
    private long aliceIm;
    private int backendPort;

    @Before
    public void start() throws Exception {
        // Robolectric keeps static state (shared preferences cache, the IM service's context)
        // from test to test: a new IM account each time keeps the IM's per-account files apart.
        aliceIm = backend.addAccount("alice", "secret", null, null, null, 200000 + (System.nanoTime() / 1000) % 100000);
        // This flag is static and would otherwise keep the value another test left in it, so it is
        // reset before any login.
        NSLoginFragmentInteractor.sFromThirdPartyApp = false;
        backend.addAccount("bob", "secret");
        // Only the message page is set here; the unread-badge test adds the contact page itself.
        backend.setPages("message");
        backendPort = backend.start(0);
        im.start(0);
        // The IM URL is known only after im.start has bound its port, and it must be published
        // before bob connects and alice logs in, since both take it from the backend.
        backend.setServerAddress("imurl", im.imUrl());
        bob = new NSImPeer(backendPort, im.getPort(), "bob", "secret");
        bob.connect();
        // The driver comes last, once both servers are listening and bob is online.
        driver = new NSAppDriver();
    }

    @After
    public void stop() {
        if (driver != null) {
            driver.closeAll();
        }
        // The app's IM service is reached through a static provider and outlives the driver, so it
        // is destroyed to keep its connection from carrying into the next test.
        NSServiceProviders.getIMService().destroy();
        bob.close();
        im.stop();
        backend.stop();
    }

    private void loginAlice() throws Exception {
        driver.loginAs(backendPort, "alice", "secret");
        // Login is complete only once the IM server counts alice online; the fixed run after gives
        // the screens that follow login time to settle.
        driver.runUntil(() -> im.isOnline(aliceIm));
        assertTrue("alice's IM logged in", im.isOnline(aliceIm));
        driver.run(1500);
    }

    /** bob has written to alice; she logs in and opens his chat from the messages tab. */
    private void openBobsChat() throws Exception {
        // Sent before alice logs in, so the text reaches her through the offline sync at login.
        bob.sendText(aliceIm, "alice", "hello alice");
        loginAlice();
        driver.runUntilShown("hello alice");
        ((RecyclerView) driver.find("ns_imlist_recycler_view")).getChildAt(0).performClick();
        driver.run(1500);
        // Clicking the first row of the messages list must have opened the chat.
        assertTrue(driver.current instanceof NSMessageChatActivity);
    }

    /** alice sends a text in the open chat; returns its id as bob got it. */
    private long sendToBob(String text) throws Exception {
        // Typing into the input and tapping send is the same path a user takes.
        driver.type("ns_im_chat_input", text);
        driver.tap("ns_im_chat_send");
        // bob has it, and the server's answer marks it sent (the callers need that state)
        driver.runUntil(() -> bob.texts().contains(text) && NSAppDriver.texts(driver.root()).contains("Sent"));
        // packets(1) is bob's list of received packets of kind 1; the last one is alice's text,
        // and its msgid is returned.
        List<JSONObject> got = bob.packets(1);
        assertTrue(bob.texts().contains(text));
        return got.get(got.size() - 1).getLongValue("msgid");
    }

    /** The lines of the message tab's badge and title. */
    private List<String> messageTab() {
        // The bottom bar is searched for the tab of type message rather than taken by position, so
        // its index does not matter.
        for (NSBottomBarTab tab : ((NSBottomBar) driver.find("ns_main_bottomBar")).getBottomBarTab()) {
            if (tab.getType().equals("message")) {
                // Splitting the tab's texts on newlines lets the callers match a whole line such
                // as "[text] 1" rather than a substring.
                return Arrays.asList(NSAppDriver.texts(tab).split("\n"));
            }
        }
        throw new AssertionError("no message tab");
    }

    /** Taps OK in the confirm dialog. */
    private void confirm() throws Exception {
        // The latest dialog must exist and still be showing, so a stale dialog left by an earlier
        // step is not clicked.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The short run lets the click's handler finish before the caller checks its result.
        driver.run(300);
    }

    @Test
    public void textsBetweenTwoUsers() throws Exception {
        // sent while alice is not logged in: she gets it by the offline sync at login
        assertEquals(0, bob.sendText(aliceIm, "alice", "hello alice").getIntValue("result"));
        loginAlice();
        // The wait requires all three texts at once: bob's name, his text and the count of one
        // unread message.
        driver.runUntil(() -> NSAppDriver.texts(driver.root()).contains("bob") && NSAppDriver.texts(driver.root()).contains("hello alice")
                && NSAppDriver.texts(driver.root()).contains("1 unread"));
        String tab = NSAppDriver.texts(driver.root());
        assertTrue(tab, tab.contains("bob") && tab.contains("hello alice") && tab.contains("1 unread"));

        // pushed while she is online
        bob.sendText(aliceIm, "alice", "are you there");
        // The pushed text raises the count from 1 to 2 without alice leaving the tab.
        driver.runUntil(() -> NSAppDriver.texts(driver.root()).contains("are you there") && NSAppDriver.texts(driver.root()).contains("2 unread"));
        tab = NSAppDriver.texts(driver.root());
        assertTrue(tab, tab.contains("are you there") && tab.contains("2 unread"));

        // opening the chat shows both and tells bob they were read
        RecyclerView list = (RecyclerView) driver.find("ns_imlist_recycler_view");
        // bob's conversation is the only one, so it is the first row.
        list.getChildAt(0).performClick();
        // the chat shows both, and its read receipt has reached bob
        driver.runUntil(() -> driver.current instanceof NSMessageChatActivity && !bob.packets(3).isEmpty()
                && NSAppDriver.texts(driver.root()).contains("hello alice") && NSAppDriver.texts(driver.root()).contains("are you there"));
        assertTrue(driver.current instanceof NSMessageChatActivity);
        String chat = NSAppDriver.texts(driver.root());
        assertTrue(chat, chat.contains("hello alice") && chat.contains("are you there"));
        // Two unread texts yield a single kind-3 packet for bob: one read receipt for the chat,
        // not one per message.
        assertEquals(1, bob.packets(3).size());

        // alice answers
        driver.type("ns_im_chat_input", "hi bob");
        driver.tap("ns_im_chat_send");
        driver.runUntil(() -> bob.texts().contains("hi bob") && NSAppDriver.texts(driver.root()).contains("Sent"));
        assertTrue(bob.texts().toString(), bob.texts().contains("hi bob"));
        // The IM server also stored the reply between the two accounts, not only delivered it to
        // bob.
        assertTrue(im.messagesBetween(aliceIm, bob.imAccount).contains("hi bob"));
        chat = NSAppDriver.texts(driver.root());
        assertTrue(chat, chat.contains("hi bob") && chat.contains("Sent"));
    }

    @Test
    public void sharedTextIsSentToThePickedSession() throws Exception {
        bob.sendText(aliceIm, "alice", "hello alice");
        loginAlice();
        driver.runUntilShown("hello alice");

        // A plain-text ACTION_SEND aimed by class name at the share interceptor, which is how
        // another app would share into this one.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://example.org/news")
                .setClassName(driver.app, NSContactShareInterceptorActivity.class.getName());
        driver.open(share);
        driver.run(2000);
        // String.valueOf puts the current activity into the failure message.
        assertTrue(String.valueOf(driver.current), driver.current instanceof NSShareMessageActivity);
        RecyclerView sessions = (RecyclerView) driver.find("recycler_view");
        String picker = NSAppDriver.texts(driver.root());
        assertTrue(picker, picker.contains("bob"));

        // the file assistant is always first; bob's conversation follows
        sessions.getChildAt(1).performClick();
        driver.run(300);
        // Picking a session asks for confirmation first; the text is sent only after OK.
        confirm();
        driver.runUntil(() -> !bob.texts().isEmpty());
        // Exactly one text reaches bob, so the share is sent once.
        assertEquals(1, bob.texts().size());
        assertEquals(driver.app.getString(com.obvivex.appnest.message.R.string.ns_im_message_sendmessage_sucess), ShadowToast.getTextOfLatestToast());
        // The share screen finishes after a successful send.
        assertTrue(driver.current.isFinishing());
    }

    @Test
    public void shareIsRefusedWhileTheImIsDisconnected() throws Exception {
        bob.sendText(aliceIm, "alice", "hello alice");
        loginAlice();
        // bob's conversation is stored before the IM goes away, so the picker lists it
        driver.runUntilShown("hello alice");
        // The IM server goes away while alice stays logged in to the backend.
        im.stop();
        // the app has seen its IM connection close
        driver.runUntil(() -> !NStxConstant.isLoginSuc);

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://example.org/news")
                .setClassName(driver.app, NSContactShareInterceptorActivity.class.getName());
        driver.open(share);
        driver.run(2000);
        ((RecyclerView) driver.find("recycler_view")).getChildAt(1).performClick();
        driver.run(300);
        confirm();
        driver.run(1000);
        // With the IM connection closed, the confirmed share ends in the failure toast instead of
        // a send.
        assertEquals(driver.app.getString(com.obvivex.appnest.message.R.string.ns_im_message_sendmessage_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aKeyTheBackendNoLongerKnowsIsNotRetried() throws Exception {
        loginAlice();
        // One login attempt so far: the one made at alice's login.
        assertEquals(1, im.loginAttempts(aliceIm));

        // a dropped connection is made again with the same key
        im.disconnect(aliceIm);
        driver.runUntil(() -> im.isOnline(aliceIm));
        assertTrue(im.isOnline(aliceIm));
        // The reconnect is a second attempt with the same key, and the IM server accepts it.
        assertEquals(2, im.loginAttempts(aliceIm));

        // once the backend session has ended the key is refused, and the client stops trying
        NSImPeer.backendLogout(backendPort, NSAppPreferences.getInstance().getSessionId());
        im.disconnect(aliceIm);
        // Ten seconds gives the client room for any retries; three attempts in all means one
        // initial login, one reconnect and one refused attempt with nothing after it.
        driver.run(10000);
        assertFalse(im.isOnline(aliceIm));
        assertEquals(3, im.loginAttempts(aliceIm));
    }

    @Test
    public void unreadCountClearsOnceTheChatIsRead() throws Exception {
        openBobsChat();
        // The chat's back button finishes it; closeFinished then removes finished activities so
        // that root is the messages list again.
        driver.tap("ns_sdk_img_back");
        driver.closeFinished();
        driver.run(500);
        String tab = NSAppDriver.texts(driver.root());
        // The list still shows bob's last text but no unread count, since the chat was opened.
        assertTrue(tab, tab.contains("hello alice") && !tab.contains("unread"));
    }

    @Test
    public void aMessageComingWhileTheChatIsCoveredIsReadWhenItShowsAgain() throws Exception {
        openBobsChat();
        // The first read receipt, sent when the chat opened, must arrive before the search covers
        // the chat.
        driver.runUntil(() -> bob.packets(3).size() == 1);
        // the chat's message search covers it
        driver.tap("ns_sdk_img_rigthimage");
        driver.run(500);
        bob.sendText(aliceIm, "alice", "are you there");
        // Three seconds with the chat covered give any receipt time to arrive; there must still be
        // only the first.
        driver.run(3000);
        assertEquals(1, bob.packets(3).size());
        driver.current.onBackPressed();
        // Going back shows the chat again, and the message that came meanwhile now brings a second
        // receipt.
        driver.runUntil(() -> bob.packets(3).size() == 2);
        assertEquals(2, bob.packets(3).size());
    }

    @Test
    public void messageTabShowsTheUnreadCount() throws Exception {
        // The contact page is added before alice logs in, so her bottom bar carries both tabs.
        backend.setPages("message", "contact");
        bob.sendText(aliceIm, "alice", "hello alice");
        loginAlice();
        // The tab's badge line reads "[text] 1" after one unread text and "[text] 2" after the
        // next.
        driver.runUntil(() -> messageTab().contains("[text] 1"));
        assertTrue(messageTab().toString(), messageTab().contains("[text] 1"));
        bob.sendText(aliceIm, "alice", "are you there");
        driver.runUntil(() -> messageTab().contains("[text] 2"));
        assertTrue(messageTab().toString(), messageTab().contains("[text] 2"));
    }

    @Test
    public void bobsReadReceiptMarksMyMessageRead() throws Exception {
        openBobsChat();
        long msgid = sendToBob("hi bob");
        assertTrue(NSAppDriver.texts(driver.root()).contains("Sent"));
        // bob sends a read receipt for exactly the id that sendToBob returned.
        bob.markRead(aliceIm, msgid);
        driver.runUntilShown("Read");
        String chat = NSAppDriver.texts(driver.root());
        // Read replaces Sent on the row; the two states are not shown together.
        assertTrue(chat, chat.contains("Read") && !chat.contains("Sent"));
    }

    @Test
    public void iRecallMyOwnMessage() throws Exception {
        openBobsChat();
        long msgid = sendToBob("hi bob");
        RecyclerView rows = (RecyclerView) driver.find("ns_im_chat_message_list");
        // The newest row is the last child, which is alice's text just sent.
        View mine = rows.getChildAt(rows.getChildCount() - 1);
        assertTrue(NSAppDriver.texts(mine).contains("hi bob"));
        assertTrue(mine.performLongClick());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The last kind-1 packet bob gets is the recall, whose mime is revise, and the chat must
        // already show the recall notice.
        driver.runUntil(() -> "revise".equals(bob.packets(1).get(bob.packets(1).size() - 1).getString("mime"))
                && NSAppDriver.texts(driver.root()).contains("alice recalled a message"));

        JSONObject revoke = bob.packets(1).get(bob.packets(1).size() - 1);
        assertEquals("revise", revoke.getString("mime"));
        // bob's newest text carries the id of the recalled message, so the recall names the text
        // it takes back.
        assertTrue(bob.texts().toString(), bob.texts().get(bob.texts().size() - 1).contains("\"msgid\":" + msgid));
        String chat = NSAppDriver.texts(driver.root());
        assertTrue(chat, !chat.contains("hi bob") && chat.contains("alice recalled a message"));
        // the recalled row shows no send or read state
        String recalled = NSAppDriver.texts(rows.getChildAt(rows.getChildCount() - 1));
        assertTrue(recalled, recalled.contains("recalled") && !recalled.contains("Read") && !recalled.contains("Sent"));
    }

    @Test
    public void theMemberCardOpensASecretChat() throws Exception {
        // The policy is set before login, so alice's session allows secret chats.
        backend.setPolicy("allowsecretchat", 1);
        loginAlice();
        // The member card is built directly with bob's IM account rather than reached through the
        // contacts screens.
        NSContactMemberBundleInfo card = new NSContactMemberBundleInfo("bob", bob.imAccount);
        card.setUsername("bob");
        NSRouter.navigateToActivity(driver.current, "/contact/appnest/contact/member_info/activity", card);
        // the entry opens a chat once bob's member info has come back (his name then shows)
        driver.runUntil(() -> driver.current instanceof NSMemberInfoActivity && NSAppDriver.texts(driver.root()).contains("bob"));
        assertTrue(String.valueOf(driver.current), driver.current instanceof NSMemberInfoActivity);
        // The secret chat entry is visible on bob's card only while that policy is on.
        assertTrue(driver.find("secret_chat_layout").isShown());
        driver.tap("secret_chat_layout");
        driver.run(1500);
        // Tapping the entry opens the secret chat screen rather than the normal chat.
        assertTrue(String.valueOf(driver.current), driver.current instanceof NSSecretMessageChatActivity);
    }
}
