/*
 * Exercises upload and download of personal documents against a stub backend, plus leaving the
 * file picker. Both tests go through openPersonalFiles, which logs in, opens the content tab and
 * waits for the personal file page. The upload test writes a file to external storage, picks it in
 * the picker, waits until the server and the list both show it, downloads it through a confirm
 * dialog and compares its bytes. It then taps the file again, expects one outgoing view intent,
 * and checks the transfers page. clickText and findText are static helpers that the share test
 * also calls.
 */
package com.obvivex.appnest.document;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.leon.lfilepickerlibrary.ui.NSFilePickerActivity;
import com.obvivex.appnest.activity.main.NSMainActivity;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.view.bottombar.NSBottomBar;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Upload a storage file to the personal space through the file picker, see it listed, then
 * download it by tapping it and open it with another app.
 */
@RunWith(RobolectricTestRunner.class)
public class NSDocumentTransferTest {
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;

    @After
    public void stop() {
        if (driver != null) driver.closeAll();
        server.stop();
    }

    @Test
    public void uploadThenDownloadAndOpen() throws Exception {
        server.addAccount("alice", "secret");
        server.setPages("message", "content");
        driver = new NSAppDriver();
        openPersonalFiles(server.start(0));

        byte[] content = "minutes of the meeting".getBytes("UTF-8");
        // Written under the external storage directory so the picker, which browses storage, can
        // list it.
        File local = new File(Environment.getExternalStorageDirectory(), "minutes.txt");
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write(content);
        }
        // Kept because the picker becomes current and must be swapped back for this page once it
        // finishes.
        android.app.Activity personal = driver.current;
        // The header's second right image opens a menu whose Choose a file entry starts the
        // picker.
        driver.tap("ns_sdk_img_rigthimage2");
        clickText(driver.root(), "Choose a file");
        driver.run(1500);
        assertTrue(driver.current instanceof NSFilePickerActivity);
        RecyclerView files = (RecyclerView) driver.find("recylerview");
        // Clicking the file's row selects it, and the right title then confirms the choice and
        // closes the picker.
        clickText(files, "minutes.txt");
        driver.tap("ns_sdk_righttitle");
        assertTrue(driver.current.isFinishing());
        // Set by hand because the finishing picker would otherwise stay current.
        driver.current = personal;
        // uploaded, then listed by the page's refresh
        driver.runUntil(() -> !server.documents.documentNames("alice", null).isEmpty() && NSAppDriver.texts(driver.root()).contains("minutes.txt"));

        List<String> names = server.documents.documentNames("alice", null);
        // Exactly one document, named as the local file, must exist at the account's top level.
        assertEquals(Arrays.asList("minutes.txt"), names);
        String listed = NSAppDriver.texts(driver.root());
        assertTrue(listed, listed.contains(names.get(0)));

        // the first tap asks and downloads, the second opens the downloaded file
        ListView list = (ListView) driver.find("listViewShareFile");
        list.getChildAt(0).performClick();
        driver.run(300);
        // button1 is the dialog's positive button, which accepts the download.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // complete once the file is in place: the next tap then opens it
        driver.runUntil(() -> NSDownloadManager.getInstance().getTasks().get(0).downloadState == NSDownloadTask.NSDownloadState.COMPLETE);
        // The download lands under DOCUMENT_PATH with the listed name, and comparing bytes shows
        // the content came through unchanged.
        File downloaded = new File(NSUserFileAccessor.DOCUMENT_PATH, names.get(0));
        assertArrayEquals(content, Files.readAllBytes(downloaded.toPath()));
        ((ListView) driver.find("listViewShareFile")).getChildAt(0).performClick();
        driver.run(1000);
        // sentOut records intents sent outside the app; a single ACTION_VIEW entry with data means
        // the second tap handed the file to another app.
        assertEquals(1, driver.sentOut.size());
        Intent view = driver.sentOut.get(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertNotNull(view.getData());

        // both transfers are listed under Transfers
        driver.current.finish();
        // Dropping the finished page is expected to return to the content tab, where the transfers
        // entry sits.
        driver.closeFinished();
        driver.tap("layout_transmit_file");
        driver.run(1000);
        String transfers = NSAppDriver.texts(driver.root());
        // The transfers page must show the file name together with both an Uploaded and a
        // Downloaded label.
        assertTrue(transfers, transfers.contains("minutes.txt") && transfers.contains("Uploaded") && transfers.contains("Downloaded"));
    }

    @Test
    public void pickerBackLeavesAtFileSystemRoot() throws Exception {
        server.addAccount("alice", "secret");
        server.setPages("message", "content");
        driver = new NSAppDriver();
        openPersonalFiles(server.start(0));
        driver.tap("ns_sdk_img_rigthimage2");
        clickText(driver.root(), "Choose a file");
        driver.run(1500);
        assertTrue(driver.current instanceof NSFilePickerActivity);
        // the in-view back climbs past the storage root up to "/"; system back then leaves the picker
        for (int i = 0; i < 20; i++) driver.tap("tv_back");
        driver.current.onBackPressed();
        assertTrue(driver.current.isFinishing());
    }

    /**
     * Shared setup: logs in, waits at most 30 rounds for the main page, switches to bottom-bar
     * item 1 and opens the personal files entry; the assertion stops the test early if that page
     * never appears.
     */
    private void openPersonalFiles(int port) throws Exception {
        driver.loginAs(port, "alice", "secret");
        for (int i = 0; i < 30 && !(driver.current instanceof NSMainActivity); i++) driver.run(500);
        ((NSBottomBar) driver.find("ns_main_bottomBar")).getItem(1).performClick();
        driver.run(500);
        driver.tap("layout_personal_file");
        driver.runUntil(() -> driver.current instanceof NSPersonalFileActivity);
        assertTrue(driver.current instanceof NSPersonalFileActivity);
    }

    /** Clicks the row (or view) showing the text. */
    static void clickText(View root, String text) {
        // Fails with the missing text in the message when no view matches.
        View hit = findText(root, text);
        assertNotNull("no view shows " + text, hit);
        View v = hit;
        // The text view may have no listener while its row does, so the loop climbs to the nearest
        // ancestor with a click listener; if none has one, the matched view itself is clicked.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        (v != null ? v : hit).performClick();
    }

    /**
     * Depth-first in child index order: returns the first TextView whose text equals the string
     * exactly, or null when none does. contentEquals compares characters against any CharSequence,
     * so styled text matches too.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = findText(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
