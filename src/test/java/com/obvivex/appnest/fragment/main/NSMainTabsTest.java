/*
 * Checks that after login the main page builds one bottom-bar tab per module passed to setPages,
 * two here, shows the first module's fragment and hides the other. It then switches tabs in two
 * ways, a bottom-bar click and an NSSwitchMainTabEvent naming a module type on the default
 * EventBus, and sends the local broadcasts that hide and show the bar. After each trigger the test
 * runs the driver before asserting.
 */
package com.obvivex.appnest.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.obvivex.appnest.activity.main.NSMainActivity;
import com.obvivex.appnest.base.event.NSSwitchMainTabEvent;
import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.base.view.bottombar.NSBottomBar;
import com.obvivex.appnest.contact.fragment.NSContactDisplayHomeFragment;
import com.obvivex.appnest.message.fragment.NSImListFragment;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main page after login: one tab a module of the login's module list, and switching. */
@RunWith(RobolectricTestRunner.class)
public class NSMainTabsTest {
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;

    @After
    public void stop() {
        driver.closeAll();
        server.stop();
    }

    @Test
    public void tabsFollowTheModuleListAndSwitch() throws Exception {
        server.addAccount("alice", "secret");
        server.setPages("message", "contact");
        driver = new NSAppDriver();
        // This test expects login alone to end on the main activity, so it asserts without a
        // polling loop.
        driver.loginAs(server.start(0), "alice", "secret");
        assertTrue(driver.current instanceof NSMainActivity);

        NSMainFragment main = ((NSMainActivity) driver.current).findFragment(NSMainFragment.class);
        NSBottomBar bar = (NSBottomBar) driver.find("ns_main_bottomBar");
        // Two modules in setPages give two tabs.
        assertEquals(2, bar.getTabCount());
        NSSupportFragment messages = main.findChildFragment(NSImListFragment.class);
        NSSupportFragment contacts = main.findChildFragment(NSContactDisplayHomeFragment.class);
        // Tab fragments stay as children and are toggled hidden, so the same two instances are
        // checked after each switch.
        assertFalse(messages.isHidden());
        assertTrue(contacts.isHidden());

        bar.getItem(1).performClick();
        driver.run(500);
        // Position 1 is the contact module, the second one given to setPages.
        assertEquals(1, bar.getCurrentItemPosition());
        assertTrue(messages.isHidden());
        assertFalse(contacts.isHidden());

        // another module asks for a tab by its type
        EventBus.getDefault().post(new NSSwitchMainTabEvent("message"));
        driver.run(500);
        // The event names the module type message, which must map back to position 0.
        assertEquals(0, bar.getCurrentItemPosition());
        assertFalse(messages.isHidden());

        // the mail module hides and shows the bottom bar by local broadcast
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(driver.current);
        // These action strings must match the receiver's filters exactly, or the bar's visibility
        // stays unchanged.
        broadcasts.sendBroadcast(new Intent("com.obvivex.appnest.bemail.hideBottomBar"));
        driver.run(200);
        // The bar is expected to be GONE rather than INVISIBLE, so it gives up its space.
        assertEquals(View.GONE, bar.getVisibility());
        broadcasts.sendBroadcast(new Intent("com.obvivex.appnest.bemail.showBottomBar"));
        driver.run(200);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
