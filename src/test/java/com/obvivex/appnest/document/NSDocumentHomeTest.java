/*
 * Covers the three entries of the documents tab against stub servers. Personal files must list
 * only alice's root items. Public files must list the shared folders and documents, refuse a
 * folder with an owner given and save a public document into alice's personal root. Chat files
 * must list a file taken from a message inserted straight into the local IM store and open it with
 * a VIEW intent. The chat test also starts an IM stub linked to the backend, points the backend's
 * "imurl" address at it and waits for alice to be online before using the tab.
 */
package com.obvivex.appnest.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.obvivex.appnest.activity.main.NSMainActivity;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.base.view.bottombar.NSBottomBar;
import com.obvivex.appnest.imsdk.store.content.NSDocumentContent;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSIMessageSqlManager;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;
import com.obvivex.appnest.stub.backend.NSStubImServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** The documents tab of the main page opens the user's personal files from the backend. */
@RunWith(RobolectricTestRunner.class)
public class NSDocumentHomeTest {
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;
    /**
     * Set only by the chat test; stop() then destroys the app's IM service before stopping this
     * stub.
     */
    private NSStubImServer im;

    @After
    public void stop() {
        if (driver != null) driver.closeAll();
        if (im != null) {
            NSServiceProviders.getIMService().destroy();
            im.stop();
        }
        server.stop();
    }

    /**
     * Polls up to 15 s for the main activity, then opens bottom bar item 1, the documents tab with
     * pages "message" and "content".
     */
    private void openDocumentsTab() throws Exception {
        for (int i = 0; i < 30 && !(driver.current instanceof NSMainActivity); i++) driver.run(500);
        ((NSBottomBar) driver.find("ns_main_bottomBar")).getItem(1).performClick();
        driver.run(500);
    }

    @Test
    public void documentTabListsPersonalFiles() throws Exception {
        server.addAccount("alice", "secret");
        server.addAccount("bob", "secret");
        server.setPages("message", "content");
        // addFolder returns the folder's id, which is the parent of q3.txt below.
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
        driver.runUntil(() -> driver.current instanceof NSPersonalFileActivity && NSAppDriver.texts(driver.root()).contains("plan.txt"));

        assertTrue(driver.current instanceof NSPersonalFileActivity);
        String texts = NSAppDriver.texts(driver.root());
        assertTrue(texts.contains("Reports"));
        assertTrue(texts.contains("plan.txt"));
        // q3.txt sits inside Reports and bob-only.txt belongs to bob, so neither is at alice's
        // root.
        assertTrue(!texts.contains("q3.txt") && !texts.contains("bob-only.txt"));
        // documentNames counts only documents, so the Reports folder is not in this one.
        assertEquals(1, server.documents.documentNames("alice", null).size());
    }

    @Test
    public void publicFilesListedAndAKeptFolderRefused() throws Exception {
        server.addAccount("alice", "secret");
        server.addAccount("bob", "secret");
        server.setPages("message", "content");
        String handbook = server.documents.addPublicFolder(null, "Handbook");
        server.documents.addPublicDocument(handbook, "rules.txt", "be kind".getBytes("UTF-8"));
        // Board is created with bob as an extra argument, and alice's tap on it below is refused
        // with a no-permission toast.
        server.documents.addPublicFolder(null, "Board", "bob");
        server.documents.addPublicDocument(null, "holidays.txt", "dates".getBytes("UTF-8"));
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");
        openDocumentsTab();
        driver.tap("layout_public_file");
        driver.runUntilShown("holidays.txt");
        String listed = NSAppDriver.texts(driver.root());
        assertTrue(listed, listed.contains("Handbook") && listed.contains("Board") && listed.contains("holidays.txt"));

        ListView list = (ListView) driver.find("listview_sharefile");
        // Rows come as Handbook (0), Board (1), holidays.txt (2), so this taps Board.
        list.getChildAt(1).performClick();
        driver.runUntil(() -> "no permission for this folder".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no permission for this folder", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).performClick();
        driver.runUntilShown("rules.txt");
        assertTrue(NSAppDriver.texts(driver.root()).contains("rules.txt"));
        // Back from Handbook to the public root before the item menu of row 2 is used.
        driver.current.onBackPressed();
        driver.run(1000);

        // a public document saved into the personal space
        ((ListView) driver.find("listview_sharefile")).getChildAt(2).findViewById(R.id.ns_document_item_more).performClick();
        driver.run(300);
        NSDocumentTransferTest.clickText(driver.root(), "Save");
        // the select-folder page opens with the personal root's folders
        driver.runUntil(() -> driver.current instanceof NSSelectFolderActivity);
        assertTrue(driver.current instanceof NSSelectFolderActivity);
        // Saves into the personal root that the select-folder page opens on, so holidays.txt
        // becomes alice's only root document.
        driver.tap("txtSave");
        driver.runUntil(() -> !server.documents.documentNames("alice", null).isEmpty());
        assertEquals(Collections.singletonList("holidays.txt"), server.documents.documentNames("alice", null));
    }

    @Test
    public void chatFileListedAndOpened() throws Exception {
        im = new NSStubImServer(server);
        // Alice's IM id is 300000 plus a value from 0 to 99999 taken from the clock, so it falls
        // between 300000 and 399999.
        long aliceIm = server.addAccount("alice", "secret", null, null, null, 300000 + (System.nanoTime() / 1000) % 100000);
        long bobIm = server.addAccount("bob", "secret");
        server.setPages("message", "content");
        // The backend starts first, then the IM stub, and the backend is given the stub's URL
        // before the login that reads it.
        int port = server.start(0);
        im.start(0);
        server.setServerAddress("imurl", im.imUrl());
        driver = new NSAppDriver();
        driver.loginAs(port, "alice", "secret");
        // Waits up to 60 × 200 ms (12 s) for alice's IM connection.
        for (int i = 0; i < 60 && !im.isOnline(aliceIm); i++) driver.run(200);

        // a file alice sent to bob earlier: the chat keeps it with its local copy
        File sent = new File(NSUserFileAccessor.IMFILE_PATH, "minutes.pdf");
        sent.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(sent)) {
            out.write("%PDF minutes".getBytes("UTF-8"));
        }
        // The message is an outgoing file message from alice in bob's session, with body type 3.
        // Its content names the file and size, and its local path points at the file just written.
        NSDocumentContent content = new NSDocumentContent();
        content.fileid = "f-minutes";
        content.filename = sent.getName();
        content.setDocumentSize(sent.length());
        NSIMCommNormalMessage message = new NSIMCommNormalMessage();
        message.setMsgid(1);
        message.setSessionId(bobIm);
        message.setSender(aliceIm);
        message.setSendername("alice");
        message.setReceiver(bobIm);
        message.setTime(System.currentTimeMillis());
        message.setMime("file");
        message.setMessagebodytype(3);
        message.setContent(content.toString());
        message.setFilename(sent.getName());
        message.setFilelength(String.valueOf(sent.length()));
        message.setLocalpath(sent.getAbsolutePath());
        // Written straight into the local message store, bypassing the IM server.
        NSIMessageSqlManager.getInstance().insertIMessage(message, false);

        openDocumentsTab();
        driver.tap("layout_chat_file");
        driver.run(2000);
        RecyclerView files = (RecyclerView) driver.find("ns_im_chat_file_main_fragment_recy");
        assertTrue(NSAppDriver.texts(files), NSAppDriver.texts(files).contains("minutes.pdf"));
        NSDocumentTransferTest.clickText(files, "minutes.pdf");
        driver.run(1000);
        driver.tap("ns_im_file_down_button");
        driver.run(1000);
        // Opening the file results in exactly one outgoing intent, and it is a VIEW intent.
        assertEquals(1, driver.sentOut.size());
        assertEquals(Intent.ACTION_VIEW, driver.sentOut.get(0).getAction());
    }
}
