/*
 * Tests the contacts tab against a stub backend. Alice browses the organisation root, opens the
 * Sales department and then Carol's member card. From the card she checks the email action and
 * stars Carol, and the test finally checks that the starred contacts page lists only her. It also
 * holds the static helpers tapText and findText, which the other picker tests import. Both helpers
 * search a view tree for a shown TextView whose text matches exactly, and tapText clicks its
 * nearest clickable ancestor.
 */
package com.obvivex.appnest.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.base.view.bottombar.NSBottomBar;
import com.obvivex.appnest.contact.activity.NSMemberInfoActivity;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The contacts tab: the organisation from the backend, member card, starring. */
@RunWith(RobolectricTestRunner.class)
public class NSContactsTabTest {
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;

    /** The current activity's window (a progress dialog of a page below may still be up). */
    private View screen() {
        return driver.current.getWindow().getDecorView();
    }

    @After
    public void stop() {
        if (driver != null) driver.closeAll();
        server.stop();
    }

    /**
     * With pages "message" and "contact", bottom bar item 1 is the contacts tab; the wait on
     * "AppNest" means the organisation root entry has been drawn.
     */
    private void openContactsTab(String loginId) throws Exception {
        server.setPages("message", "contact");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), loginId, "secret");
        NSBottomBar bar = (NSBottomBar) driver.find("ns_main_bottomBar");
        bar.getItem(1).performClick();
        driver.runUntil(() -> NSAppDriver.texts(screen()).contains("AppNest"));
    }

    /** Taps the row (the nearest clickable view) showing exactly this text. */
    public static boolean tapText(View root, String text) {
        View found = findText(root, text);
        while (found != null && !found.isClickable()) {
            found = found.getParent() instanceof View ? (View) found.getParent() : null;
        }
        if (found == null) return false;
        found.performClick();
        return true;
    }

    /**
     * Depth-first over the tree. Subtrees that are not shown (the view or an ancestor hidden) are
     * skipped, and the match is an exact text comparison, not a substring. Children are visited
     * from last to first, so of two matching views the one drawn later, on top, is returned.
     */
    public static View findText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View v = findText(group.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void browseOrganisationOpenMemberAndStar() throws Exception {
        server.addAccount("alice", "secret");
        // Bob gets a phone number and Carol an email address; Carol's signature is set through the
        // More stub, and only Carol is placed in Sales.
        server.addAccount("bob", "secret", "13800000001", null, "Bob", 0);
        server.addAccount("carol", "secret", null, null, "Carol", 0, "carol@example.com");
        server.more.setProfileValue("carol", "signature", "On the road");
        server.contacts.addDepartment("sales", "Sales", null);
        server.contacts.setMemberDepartments("carol", "sales");
        openContactsTab("alice");
        Activity main = driver.current;

        String home = NSAppDriver.texts(screen());
        assertTrue(home, home.contains("AppNest"));
        assertTrue(home, home.contains("Starred contacts"));

        // organisation: members of the root, then its sub-department with its size
        assertTrue(tapText(screen(), "AppNest"));
        driver.runUntil(() -> NSAppDriver.texts(screen()).contains("1 people"));
        String org = NSAppDriver.texts(screen());
        assertTrue(org, org.contains("Bob"));
        assertTrue(org, org.contains("Sales"));
        assertTrue(org, org.contains("1 people"));
        assertFalse(org, org.contains("Carol"));

        assertTrue(tapText(screen(), "Sales"));
        driver.runUntil(() -> findText(screen(), "Carol") != null);
        assertTrue(tapText(screen(), "Carol"));
        // the card shows once her member info and her department's path have come back
        driver.runUntil(() -> NSAppDriver.texts(screen()).contains("On the road") && NSAppDriver.texts(screen()).contains("AppNest/Sales"));
        assertTrue(driver.current instanceof NSMemberInfoActivity);
        String card = NSAppDriver.texts(screen());
        assertTrue(card, card.contains("Carol"));
        assertTrue(card, card.contains("AppNest/Sales"));
        assertTrue(card, card.contains("Add to starred contacts"));
        // her signature (set under More) and her email row, which writes to her
        assertTrue(card, card.contains("On the road"));
        // Registers a made-up mail app for the mailto intent so that the package manager resolves
        // a handler and the email action goes ahead.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(driver.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:carol@example.com")), mailApp);
        assertTrue(tapText(screen(), "carol@example.com"));
        // Searched from driver.root() rather than the card's window, since the "Send email" option
        // appears there.
        assertTrue(tapText(driver.root(), "Send email"));
        driver.run(500);
        // The last intent the app sent out must carry Carol's mailto address.
        assertEquals("mailto:carol@example.com", String.valueOf(driver.sentOut.get(driver.sentOut.size() - 1).getData()));

        driver.tap("star_layout");
        driver.runUntil(() -> NSAppDriver.texts(screen()).contains("Remove from starred contacts"));
        // The star is checked on the server side too: alice's starred list holds exactly Carol's
        // account.
        assertEquals(Collections.singletonList("carol"), server.contacts.starredBy("alice"));
        assertEquals("Added to starred contacts", ShadowToast.getTextOfLatestToast());
        assertTrue(NSAppDriver.texts(screen()).contains("Remove from starred contacts"));

        // back on the main page, the starred contacts page lists her
        driver.tap("ns_sdk_img_back");
        // Drops the finished card so the driver's current activity is the main page again.
        driver.closeFinished();
        assertEquals(main, driver.current);
        // The organisation and Sales pages stayed inside the main activity, so two back presses
        // step out of them to the tab's home.
        main.onBackPressed();
        main.onBackPressed();
        driver.run(800);
        assertTrue(tapText(screen(), "Starred contacts"));
        driver.runUntil(() -> NSAppDriver.texts(screen()).contains("Carol"));
        String starred = NSAppDriver.texts(screen());
        assertTrue(starred, starred.contains("Carol"));
        // Bob was never starred, so only Carol is listed.
        assertFalse(starred, starred.contains("Bob"));
    }
}
