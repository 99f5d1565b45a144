/*
 * Works in alice's personal files page through the documents tab. The test creates a folder, tries
 * a second one whose name differs only in case, deletes the seeded document through its item menu
 * and confirmation dialog, and opens the folder. Every server-side effect is checked on the stub's
 * document store as well as on screen. newFolder and findEdit drive the new-folder dialog: a tap
 * on the title bar's right image opens it, and the first EditText found in its view tree gets the
 * name.
 */
package com.obvivex.appnest.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.obvivex.appnest.activity.main.NSMainActivity;
import com.obvivex.appnest.base.view.bottombar.NSBottomBar;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Folder jobs of the personal page: a new folder is listed, a second one with the same name is
 * refused with the server's message, a folder opens in its own page with the breadcrumb, and a
 * document is deleted after the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class NSDocumentFolderTest {
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;

    @After
    public void stop() {
        if (driver != null) driver.closeAll();
        server.stop();
    }

    @Test
    public void newFolderOpenAndDelete() throws Exception {
        server.addAccount("alice", "secret");
        server.setPages("message", "content");
        // One document at alice's personal root (a null parent); the list later shows it as row 1,
        // under the new folder.
        server.documents.addDocument("alice", null, "old.txt", "old".getBytes("UTF-8"));
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");
        // Polls up to 30 times at 500 ms (15 s) for the main activity after login.
        for (int i = 0; i < 30 && !(driver.current instanceof NSMainActivity); i++) driver.run(500);
        ((NSBottomBar) driver.find("ns_main_bottomBar")).getItem(1).performClick();
        driver.run(500);
        driver.tap("layout_personal_file");
        driver.runUntil(() -> driver.current instanceof NSPersonalFileActivity);
        // Kept so that opening the folder can be shown to start a new activity rather than reuse
        // this one.
        Activity root = driver.current;

        newFolder("Reports");
        driver.runUntilShown("Reports");
        assertEquals(Arrays.asList("Reports"), server.documents.folderNames("alice", null));
        assertTrue(NSAppDriver.texts(driver.root()).contains("Reports"));
        // Differs only in case, yet is refused: the server still holds one folder and the toast
        // carries its "already exists" message.
        newFolder("reports");
        driver.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("already exists"));
        assertEquals(1, server.documents.folderNames("alice", null).size());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("already exists"));

        // delete the document through its menu: the confirmation first
        ListView list = (ListView) driver.find("listViewShareFile");
        // Row 1 is old.txt, because the folder Reports is listed first at row 0.
        list.getChildAt(1).findViewById(R.id.ns_document_item_more).performClick();
        driver.run(300);
        NSDocumentTransferTest.clickText(driver.root(), "Delete");
        driver.run(300);
        // button1 is the dialog's positive button, which confirms the delete.
        ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // deleted, then gone from the refreshed list
        driver.runUntil(() -> server.documents.documentNames("alice", null).isEmpty() && !NSAppDriver.texts(driver.root()).contains("old.txt"));
        assertEquals(0, server.documents.documentNames("alice", null).size());
        assertTrue(!NSAppDriver.texts(driver.root()).contains("old.txt"));

        // open the folder: a new page with the breadcrumb "Personal files > Reports"
        ((ListView) driver.find("listViewShareFile")).getChildAt(0).performClick();
        driver.runUntil(() -> driver.current != root && NSAppDriver.texts(driver.root()).contains("Personal files"));
        assertNotSame(root, driver.current);
        assertTrue(driver.current instanceof NSPersonalFileActivity);
        String texts = NSAppDriver.texts(driver.root());
        assertTrue(texts, texts.contains("Personal files") && texts.contains("Reports"));
    }

    /**
     * Does not wait for the server; callers wait on the list or the toast themselves.
     */
    private void newFolder(String name) throws Exception {
        driver.tap("ns_sdk_img_rigthimage");
        driver.run(300);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText edit = findEdit(dialog.getWindow().getDecorView());
        edit.setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first in child order; returns the first EditText found, or null when there is none.
     */
    private static EditText findEdit(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
