/*
 * Opens the department picker through NSDepartmentSelector.show in multi mode with a limit of two
 * and with HR ignored. The listener collects the picked department names in picked. The test ticks
 * the root and Sales from the tree, then searches for "nor" and tries to tick North as a third
 * department. It expects a limit toast, a counter still at two, and an answer of exactly the first
 * two after OK. screen() also forces the driver's current activity back to the picker, because the
 * driver's type and tap calls act on that activity.
 */
package com.obvivex.appnest.contact;

import static com.obvivex.appnest.contact.NSContactsTabTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.router.navigator.NSDepartmentSelector;
import com.obvivex.appnest.base.router.navigator.NSDepartmentSelectorParam;
import com.obvivex.appnest.contact.activity.NSDepartmentSelectorActivity;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The department picker (NSDepartmentSelector.show): browse, search, limit, result by EventBus. */
@RunWith(RobolectricTestRunner.class)
public class NSDepartmentSelectorTest {
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;
    private List<String> picked;
    private NSDepartmentSelectorActivity selector;

    @After
    public void stop() {
        if (driver != null) driver.closeAll();
        server.stop();
    }

    /**
     * Has a side effect: it resets driver.current to the picker, which is why it is also called
     * alone before driver.type and driver.tap.
     */
    private View screen() {
        // the picker stays the page in front (the driver may have opened another page behind it)
        driver.current = selector;
        return selector.getWindow().getDecorView();
    }

    /**
     * Same climb as in the contact picker test: from the name to the clickable row, then only the
     * row's check box is clicked. The name must be on screen.
     */
    private void tick(String name) {
        View row = findText(screen(), name);
        while (!row.isClickable()) row = (View) row.getParent();
        row.findViewById(driver.app.getResources().getIdentifier("ns_contact_department_option", "id", driver.app.getPackageName())).performClick();
    }

    @Test
    public void pickFromTreeAndSearchWithinTheLimit() throws Exception {
        server.addAccount("alice", "secret");
        server.contacts.addDepartment("sales", "Sales", null);
        server.contacts.addDepartment("north", "North", "sales");
        server.contacts.addDepartment("hr", "HR", null);
        server.setPages("message", "contact");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");

        NSDepartmentSelectorParam param = new NSDepartmentSelectorParam();
        param.setMultiMode(true);
        param.setMaxSelection(2);
        // HR is passed as an ignored department, so it must not appear in the picker at all
        // (checked below).
        param.setIgnoredDepartments(Collections.singletonList("hr"));
        NSDepartmentSelector.show(driver.current, (AppCompatActivity) driver.current, param,
                new NSDepartmentSelector.OnDepartmentSelectListener() {
                    @Override
                    public void onDepartmentSelect(List<NSDepartmentInfo> departments) {
                        picked = new ArrayList<>();
                        for (NSDepartmentInfo d : departments) picked.add(d.getDepartmentName());
                    }
                });
        // Reads the current activity's own window here, because selector is not set yet and
        // screen() would use it.
        driver.runUntil(() -> driver.current instanceof NSDepartmentSelectorActivity
                && NSAppDriver.texts(driver.current.getWindow().getDecorView()).contains("Sales"));
        assertTrue(driver.current instanceof NSDepartmentSelectorActivity);
        selector = (NSDepartmentSelectorActivity) driver.current;
        String home = NSAppDriver.texts(screen());
        assertTrue(home, home.contains("Sales"));
        assertTrue(home, !home.contains("HR"));

        // AppNest and Sales fill the limit of two.
        tick("AppNest");
        tick("Sales");
        driver.run(300);
        // a third department passes the limit of two
        NSContactsTabTest.tapText(screen(), "Search");
        driver.run(800);
        screen();
        driver.type("ns_contact_search_edit", "nor");
        driver.runUntil(() -> findText(screen(), "North") != null);
        // A third tick goes over the limit: a toast appears and the counter stays at "2
        // departments".
        tick("North");
        driver.run(300);
        assertEquals("You can select at most 2 departments", ShadowToast.getTextOfLatestToast());
        assertTrue(NSAppDriver.texts(screen()).contains("2 departments"));

        screen();
        driver.tap("ns_contact_ok");
        driver.run(500);
        // The answer holds the two departments in the order they were ticked, and not the refused
        // North.
        assertEquals("[AppNest, Sales]", String.valueOf(picked));
        assertTrue(selector.isFinishing());
    }
}
