/*
 * Opens the contact picker the way another module would, through NSContactSelector.show with a
 * listener. The listener reduces the answer to the members' getUsername values in picked. Every
 * test shares one organisation from organisation(): alice, Bob at no department, Carol in Sales,
 * and Dave in North under Sales. openSelector logs in with IM turned off, opens the picker, enters
 * the "AppNest" root and waits for its members and departments. The tests then check that a
 * multi-pick of a department is expanded into its members, that single mode answers on one tap,
 * and that a department larger than the limit is refused with a toast and no answer.
 */
package com.obvivex.appnest.contact;

import static com.obvivex.appnest.contact.NSContactsTabTest.findText;
import static com.obvivex.appnest.contact.NSContactsTabTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.router.navigator.NSContactSelector;
import com.obvivex.appnest.base.router.navigator.NSContactSelectorParam;
import com.obvivex.appnest.contact.activity.NSContactSelectorActivity;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The contact picker as other modules open it (NSContactSelector.show), result by EventBus. */
@RunWith(RobolectricTestRunner.class)
public class NSContactSelectorTest {
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;
    /**
     * Stays null until the listener fires, so a null after the OK tap means no answer was
     * delivered.
     */
    private List<String> picked;
    /**
     * Kept to check after the answer whether the picker finishes or stays open.
     */
    private NSContactSelectorActivity selector;

    @Before
    public void organisation() {
        server.addAccount("alice", "secret");
        server.addAccount("bob", "secret", null, null, "Bob", 0);
        server.addAccount("carol", "secret", null, null, "Carol", 0);
        server.addAccount("dave", "secret", null, null, "Dave", 0);
        server.contacts.addDepartment("sales", "Sales", null);
        server.contacts.addDepartment("north", "North", "sales");
        server.contacts.setMemberDepartments("carol", "sales");
        server.contacts.setMemberDepartments("dave", "north");
    }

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
     * Can run more than once in a test, but only after the previous driver and server are closed,
     * because it builds a new driver and starts the server again.
     */
    private void openSelector(NSContactSelectorParam param) throws Exception {
        server.setPages("message", "contact");
        // without IM the picker has no recent contacts to wait for
        server.setAbility("imability", 0);
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");
        // The listener ignores the departments argument, so the tests check only the expanded
        // members.
        NSContactSelector.show(driver.current, (AppCompatActivity) driver.current, param,
                new NSContactSelector.OnContactSelectListener() {
                    @Override
                    public void onContactSelect(List<NSMemberInfo> contacts, List<com.obvivex.appnest.base.entity.NSDepartmentInfo> departments) {
                        picked = new ArrayList<>();
                        for (NSMemberInfo member : contacts) picked.add(member.getUsername());
                    }
                });
        // Gives the picker activity time to come up before the assertion that it is now current.
        driver.run(1500);
        assertTrue(driver.current instanceof NSContactSelectorActivity);
        selector = (NSContactSelectorActivity) driver.current;
        // The screen texts are the failure message, so a missing "AppNest" row shows what was on
        // screen instead.
        assertTrue(NSAppDriver.texts(screen()), tapText(screen(), "AppNest"));
        // the organisation's members and sub-departments come in one answer
        driver.runUntil(() -> findText(screen(), "Bob") != null && findText(screen(), "Sales") != null);
    }

    /** Ticks the check box of the department row showing this name. */
    private void tickDepartment(String name) {
        // Climbs from the text view to the nearest clickable ancestor, which is the row, and
        // clicks only its check box. The check box is found by resource name, so the name must be
        // on screen.
        View row = findText(screen(), name);
        while (!row.isClickable()) row = (View) row.getParent();
        row.findViewById(driver.app.getResources().getIdentifier("ns_contact_department_option", "id", driver.app.getPackageName())).performClick();
    }

    @Test
    public void multiPickExpandsDepartmentsToTheirMembers() throws Exception {
        NSContactSelectorParam param = new NSContactSelectorParam();
        param.setMultiMode(true);
        param.setSuperiorMode(false);
        // Bob, Carol and Dave: within the limit although the server's answer also lists Bob
        param.setMaxSelection(3);
        openSelector(param);

        assertTrue(tapText(screen(), "Bob"));
        tickDepartment("Sales");
        driver.run(300);
        // The selection counter counts Bob as one person and Sales as one department before any
        // expansion; the comma in the expected text is a full-width character and must match
        // exactly.
        assertTrue(NSAppDriver.texts(screen()).contains("1 people，1 departments"));
        driver.tap("ns_contact_ok");
        driver.runUntil(() -> picked != null);

        // Sales and its sub-department North are expanded by the server
        assertEquals(3, picked.size());
        assertTrue(picked.toString(), picked.contains("Bob") && picked.contains("Carol") && picked.contains("Dave"));
        assertTrue(selector.isFinishing());
    }

    @Test
    public void singlePickAndSelectionLimit() throws Exception {
        NSContactSelectorParam param = new NSContactSelectorParam();
        param.setSuperiorMode(false);
        openSelector(param);
        // single mode: a tap on a member is the answer
        assertTrue(tapText(screen(), "Bob"));
        driver.run(500);
        assertEquals("[Bob]", picked.toString());
        // Closes the first picker and server so openSelector can start a second session in the
        // same test.
        driver.closeAll();
        server.stop();

        // a department bigger than the limit is refused before asking the server
        picked = null;
        NSContactSelectorParam limited = new NSContactSelectorParam();
        limited.setMultiMode(true);
        limited.setSuperiorMode(false);
        // Sales holds two members (Carol, and Dave through North), one more than this limit
        // allows.
        limited.setMaxSelection(1);
        openSelector(limited);
        tickDepartment("Sales");
        driver.tap("ns_contact_ok");
        driver.run(800);
        assertEquals("You can select at most 1 people", ShadowToast.getTextOfLatestToast());
        assertNull(picked);
        // A refused answer leaves the picker open for another choice.
        assertFalse(selector.isFinishing());
    }
}
