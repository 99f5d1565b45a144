/*
 * Exercises the workbench tab against a local backend server whose apps each test sets up first:
 * name, type, version, category, desk flags and enabled state. openWorkbench then logs in as alice
 * with the pages message and worktable, opens the second bottom bar tab and waits until the desk
 * list is rebuilt. deskApp, rowOnTop and row find a visible list cell by its text dump, so tests
 * can tap cells, store pages and dialogs. Installs are simulated through Robolectric's package
 * manager and a package-added broadcast. Results are checked on the shown texts and on
 * NSAppManager's local app records.
 */
package com.obvivex.appnest.worktable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvivex.appnest.activity.main.NSMainActivity;
import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.base.view.bottombar.NSBottomBar;
import com.obvivex.appnest.fragment.main.NSMainFragment;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;
import com.obvivex.appnest.worktable.activity.NSWebviewActivity;
import com.obvivex.appnest.worktable.appmanage.NSAppManager;
import com.obvivex.appnest.worktable.appmanage.NSWorktableAppCategoryFragment;
import com.obvivex.appnest.worktable.appmanage.NSWorktableAppDetailFragment;
import com.obvivex.appnest.worktable.appmanage.NSWorktableAppSearchFragment;
import com.obvivex.appnest.worktable.appmanage.NSWorktableAppStoreFragment;
import com.obvivex.appnest.worktable.entity.NotifyAppChangeEvent;
import com.obvivex.appnest.worktable.fragment.NSWebviewFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The workbench tab: the user's apps from the backend, opening them, the rules they follow. */
@RunWith(RobolectricTestRunner.class)
public class NSWorktableTest {
    /**
     * A new server comes with each test instance, but only openWorkbench starts it, so the
     * register-link test runs with it never started.
     */
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;

    @After
    public void stop() {
        // driver stays null when a test fails before creating it, and the server is stopped either
        // way.
        if (driver != null) {
            driver.closeAll();
        }
        server.stop();
    }

    /** Logs in with the pages message + worktable and shows the workbench tab. */
    private NSWorktableFragment openWorkbench() throws Exception {
        server.addAccount("alice", "secret");
        server.setPages("message", "worktable");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");
        driver.runUntil(() -> driver.current instanceof NSMainActivity);
        assertTrue(String.valueOf(driver.current), driver.current instanceof NSMainActivity);
        NSBottomBar bar = (NSBottomBar) driver.find("ns_main_bottomBar");
        // showing the tab asks the server for the desk again: wait until the list is rebuilt
        final int[] rebuilt = {0};
        ((RecyclerView) driver.find("ns_worktable_recyclerview")).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // onChanged is called for notifyDataSetChanged, not for item-range notifications,
                // so only a full rebuild counts.
                rebuilt[0]++;
            }
        });
        // Item 1 is the worktable tab because the pages were set as message first, worktable
        // second.
        bar.getItem(1).performClick();
        driver.runUntil(() -> rebuilt[0] > 0);
        NSMainFragment main = ((NSMainActivity) driver.current).findFragment(NSMainFragment.class);
        NSWorktableFragment workbench = main.findChildFragment(NSWorktableFragment.class);
        assertNotNull(workbench);
        assertFalse(workbench.isHidden());
        return workbench;
    }

    /** The desk app cell showing this name. */
    private View deskApp(String name) {
        return row((RecyclerView) driver.find("ns_worktable_recyclerview"), name);
    }

    /** The row showing this name in the app list of the main page's top page if it is a page of this kind, or null. */
    private View rowOnTop(Class<?> page, String name) {
        NSSupportFragment top = ((NSMainActivity) driver.current).getTopFragment();
        // Returns null while the top page is of another kind or has no view yet, which lets
        // runUntil keep polling until the page and its row appear.
        return page.isInstance(top) && top.getView() != null
                ? row((RecyclerView) top.getView().findViewById(R.id.ns_worktable_appstore_list), name) : null;
    }

    /**
     * Only cells currently attached to the RecyclerView are checked, so a row scrolled out of view
     * is not found.
     */
    private static View row(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // The whole line "[text] name\n" must match, so searching for Office does not match a
            // cell showing "Office tools".
            if (NSAppDriver.texts(cell).contains("[text] " + name + "\n")) {
                return cell;
            }
        }
        return null;
    }

    @Test
    public void workbenchShowsTheUsersAppsByCategory() throws Exception {
        // Office has a version and the category c1 Daily work, Mail has no category, Old tool is
        // disabled and Store only is taken off the desk, which gives the four cases checked below.
        server.addApp("web.oa", "Office", 3, "");
        server.worktable.setVersion("web.oa", "1.0", "http://localhost/oa/index.html", 0);
        server.worktable.setCategory("web.oa", "c1", "Daily work");
        server.addApp("com.example.mail", "Mail", 1, "");
        server.addApp("web.old", "Old tool", 3, "");
        server.worktable.setEnabled("web.old", false);
        server.addApp("web.store", "Store only", 3, "");
        server.worktable.setDesk("web.store", false, false, false);

        // Only the two enabled desk apps may show, so the empty view must be gone.
        openWorkbench();
        String shown = NSAppDriver.texts(driver.find("ns_worktable_recyclerview"));
        assertTrue(shown, shown.contains("[text] Daily work\n[text] Office\n"));
        // apps without category come last, under the server's no-category heading
        assertTrue(shown, shown.indexOf("[text] Mail") > shown.indexOf("[text] Office"));
        assertFalse(shown, shown.contains("Old tool"));
        assertFalse(shown, shown.contains("Store only"));
        assertEquals(View.GONE, driver.find("ns_worktable_emptyview").getVisibility());
    }

    @Test
    public void openingAWebAppShowsItInTheWebContainer() throws Exception {
        server.addApp("web.oa", "Office", 3, "");
        server.worktable.setVersion("web.oa", "1.0", "http://localhost/oa/index.html", 0);
        openWorkbench();

        // the first tap adds the online app here, the next one opens it
        deskApp("Office").performClick();
        driver.run(500);
        assertTrue(NSAppManager.getInstance().isLocal("web.oa"));
        deskApp("Office").performClick();
        driver.runUntil(() -> driver.current instanceof NSWebviewActivity);

        assertTrue(String.valueOf(driver.current), driver.current instanceof NSWebviewActivity);
        NSWebviewFragment web = ((NSWebviewActivity) driver.current).findFragment(NSWebviewFragment.class);
        assertEquals("http://localhost/oa/index.html", web.getUrl());
        assertEquals("web.oa", web.localAppId);
    }

    @Test
    public void storeDownloadsANativeAppAndTheInstallAddsIt() throws Exception {
        // Each byte is the low 8 bits of its index (index 300 gives 44), and 50000 bytes make a
        // download large enough to check the saved length against.
        byte[] apk = new byte[50000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        server.addApp("com.example.mail", "Mail", 1, "");
        server.worktable.setVersion("com.example.mail", "2.0", server.addFile("mail.apk", apk), apk.length);
        // With the only app off the desk, the workbench shows its empty view until the store
        // installs something.
        server.worktable.setDesk("com.example.mail", false, false, false);
        NSWorktableFragment workbench = openWorkbench();
        assertTrue(NSAppDriver.texts(driver.find("ns_worktable_emptyview")).contains("No apps"));

        // rightImage1 on the workbench title bar opens the store page.
        workbench.nsTitleBar.rightImage1.performClick();
        driver.runUntil(() -> rowOnTop(NSWorktableAppStoreFragment.class, "Mail") != null);
        NSSupportFragment store = ((NSMainActivity) driver.current).getTopFragment();
        assertTrue(String.valueOf(store), store instanceof NSWorktableAppStoreFragment);
        RecyclerView list = store.getView().findViewById(R.id.ns_worktable_appstore_list);
        View mail = row(list, "Mail");
        assertTrue(NSAppDriver.texts(mail), NSAppDriver.texts(mail).contains("[text] Install"));

        mail.findViewById(R.id.ns_worktable_appstore_item_action).performClick();
        // the installer is asked once the package has been downloaded
        driver.runUntil(() -> !driver.sentOut.isEmpty());
        File saved = new File(NSDownloadManager.getApkPathByPackageName("com.example.mail"));
        assertEquals(apk.length, saved.length());
        Intent install = driver.sentOut.get(driver.sentOut.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the system installer puts the package on the device
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.mail";
        info.versionName = "2.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.mail";
        // Robolectric's package manager gets the package and the broadcast tells the app, as the
        // system installer would.
        shadowOf(driver.app.getPackageManager()).installPackage(info);
        driver.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.mail")));
        driver.run(1000);
        assertEquals("2.0", NSAppManager.getInstance().getLocalAppById("com.example.mail").appversion);
        // After the install the downloaded package is gone and the app's local record holds
        // version 2.0.
        assertFalse(saved.exists());
        // list is the same store list found before, now showing Open for the installed app.
        assertTrue(NSAppDriver.texts(row(list, "Mail")).contains("[text] Open"));
    }

    @Test
    public void serverDecidesWhatHappensToInstalledApps() throws Exception {
        server.addApp("web.oa", "Office", 3, "");
        server.worktable.setVersion("web.oa", "1.0", "http://localhost/oa/", 0);
        server.addApp("web.hr", "HR", 3, "");
        server.addApp("web.crm", "CRM", 3, "");
        // an app marked for automatic install is added without a tap
        server.worktable.setDesk("web.crm", true, true, false);
        openWorkbench();
        // added 500 ms after the desk came
        driver.runUntil(() -> NSAppManager.getInstance().isLocal("web.crm"));
        assertTrue(NSAppManager.getInstance().isLocal("web.crm"));
        assertFalse(NSAppManager.getInstance().isLocal("web.hr"));
        // The first tap adds each online app locally; they are added here so the later steps have
        // local apps to update, disable and delete.
        deskApp("Office").performClick();
        deskApp("HR").performClick();
        driver.run(500);

        // a forced update must be taken: the dialog's OK records the new version
        server.worktable.setVersion("web.oa", "2.0", "http://localhost/oa/", 0);
        // The new version 2.0 and these desk flags make the next tap show a dialog that must be
        // accepted; its OK records 2.0 locally.
        server.worktable.setDesk("web.oa", true, false, true);
        deskApp("Office").performClick();
        driver.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.run(500);
        assertEquals("2.0", NSAppManager.getInstance().getLocalAppById("web.oa").appversion);

        // a disabled app cannot be opened; the user may delete it
        server.worktable.setEnabled("web.oa", false);
        deskApp("Office").performClick();
        // Comparing with update makes sure the wait ends on a new dialog, not on the update dialog
        // still recorded as the latest.
        driver.runUntil(() -> ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog disabled = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(NSAppDriver.texts(disabled.getWindow().getDecorView()), NSAppDriver.texts(disabled.getWindow().getDecorView()).contains("disabled"));
        // Accepting the disabled dialog deletes the local app and leaves the main activity on top.
        disabled.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.run(500);
        assertFalse(NSAppManager.getInstance().isLocal("web.oa"));
        assertTrue(driver.current instanceof NSMainActivity);

        // an app deleted on the server goes from the device at the next desk refresh
        server.worktable.removeApp("web.hr");
        // Posting this event makes the workbench fetch the desk again, and that answer no longer
        // lists web.hr, so its local record is dropped while web.crm stays.
        EventBus.getDefault().post(new NotifyAppChangeEvent(NotifyAppChangeEvent.TYPE_ADD));
        // the app was here: the refreshed desk's answer removes it
        driver.runUntil(() -> !NSAppManager.getInstance().isLocal("web.hr"));
        assertFalse(NSAppManager.getInstance().isLocal("web.hr"));
        assertTrue(NSAppManager.getInstance().isLocal("web.crm"));
    }

    @Test
    public void templateSectionsSurroundTheApps() throws Exception {
        server.addApp("web.oa", "Office", 3, "");
        // The template order banner, broadcast, application, news is what the index checks below
        // follow: the notice before Office and Office before the news item.
        server.worktable.setTemplate("banner", "broadcast", "application", "news");
        server.worktable.addBanner(server.addFile("banner.png", new byte[]{1, 2, 3}), "http://localhost/banner");
        server.worktable.addBroadcast("Holiday notice", "http://localhost/notice");
        server.worktable.addNews("1", "n1", "Quarterly results", "", "Company news");
        NSWorktableFragment workbench = openWorkbench();

        String shown = NSAppDriver.texts(driver.find("ns_worktable_recyclerview"));
        assertTrue(shown, shown.indexOf("Holiday notice") < shown.indexOf("Office"));
        assertTrue(shown, shown.indexOf("Office") < shown.indexOf("Quarterly results"));
        assertTrue(shown, shown.contains("[text] Company news"));
        // the list opens with the banner: no line under the title bar
        assertEquals(View.GONE, workbench.nsTitleBar.titleBarBorder.getVisibility());

        // deskApp matches the broadcast cell by its text, and tapping it opens its link in the web
        // container.
        deskApp("Holiday notice").performClick();
        driver.run(1500);
        assertTrue(String.valueOf(driver.current), driver.current instanceof NSWebviewActivity);
        NSWebviewFragment web = ((NSWebviewActivity) driver.current).findFragment(NSWebviewFragment.class);
        assertEquals("http://localhost/notice", web.getUrl());
    }

    @Test
    public void storePagesBrowseCategoriesSearchAndShowDetail() throws Exception {
        server.addApp("web.oa", "Office", 3, "");
        server.worktable.setCategory("web.oa", "c1", "Daily work");
        // Office gets a description and the category Daily work so the detail page can be checked;
        // both apps stay off the desk and are reached only through the store pages.
        server.worktable.setDescription("web.oa", "Mail and calendar for the office", "");
        server.worktable.setVersion("web.oa", "1.9", "http://localhost/oa/", 0);
        server.worktable.setDesk("web.oa", false, false, false);
        server.addApp("web.hr", "HR", 3, "");
        server.worktable.setCategory("web.hr", "c2", "People");
        NSWorktableFragment workbench = openWorkbench();
        workbench.nsTitleBar.rightImage1.performClick();
        driver.runUntil(() -> rowOnTop(NSWorktableAppStoreFragment.class, "Office") != null && rowOnTop(NSWorktableAppStoreFragment.class, "HR") != null);
        NSWorktableAppStoreFragment store = (NSWorktableAppStoreFragment) ((NSMainActivity) driver.current).getTopFragment();
        String all = NSAppDriver.texts(store.getView());
        assertTrue(all, all.contains("[text] Office") && all.contains("[text] HR"));

        // ns_sdk_righttitle on the store page opens the category page.
        store.getView().findViewById(R.id.ns_sdk_righttitle).performClick();
        // the categories come first, then the first one's apps
        driver.runUntil(() -> rowOnTop(NSWorktableAppCategoryFragment.class, "Office") != null);
        NSSupportFragment categories = ((NSMainActivity) driver.current).getTopFragment();
        assertTrue(String.valueOf(categories), categories instanceof NSWorktableAppCategoryFragment);
        ViewGroup names = categories.getView().findViewById(R.id.ns_worktable_appstore_category_layout);
        // Two category names show, one for each category, and People counts its one app as "People
        // (1)".
        assertEquals(2, names.getChildCount());
        assertTrue(NSAppDriver.texts(names), NSAppDriver.texts(names).contains("[text] People (1)"));
        RecyclerView list = categories.getView().findViewById(R.id.ns_worktable_appstore_list);
        assertTrue(row(list, "Office") != null && row(list, "HR") == null);
        // The category at index 1 is People, so its list must show HR and no longer Office.
        names.getChildAt(1).performClick();
        driver.runUntil(() -> row(list, "HR") != null);
        assertTrue(row(list, "HR") != null && row(list, "Office") == null);

        // The search button is taken from the store page's view, which is still kept under the
        // category page.
        store.getView().findViewById(R.id.ns_sdk_img_rigthimage).performClick();
        driver.run(1000);
        NSSupportFragment search = ((NSMainActivity) driver.current).getTopFragment();
        assertTrue(String.valueOf(search), search instanceof NSWorktableAppSearchFragment);
        ((EditText) search.getView().findViewById(R.id.ns_worktable_appstore_search_edit)).setText("offi");
        search.getView().findViewById(R.id.ns_worktable_appstore_search_btn).performClick();
        driver.runUntil(() -> rowOnTop(NSWorktableAppSearchFragment.class, "Office") != null);
        RecyclerView found = search.getView().findViewById(R.id.ns_worktable_appstore_list);
        // The query "offi" must match Office alone of the two apps.
        assertEquals(1, found.getAdapter().getItemCount());

        row(found, "Office").performClick();
        driver.runUntil(() -> ((NSMainActivity) driver.current).getTopFragment() instanceof NSWorktableAppDetailFragment
                && NSAppDriver.texts(((NSMainActivity) driver.current).getTopFragment().getView()).contains("Mail and calendar for the office"));
        NSSupportFragment detail = ((NSMainActivity) driver.current).getTopFragment();
        assertTrue(String.valueOf(detail), detail instanceof NSWorktableAppDetailFragment);
        String about = NSAppDriver.texts(detail.getView());
        assertTrue(about, about.contains("Mail and calendar for the office") && about.contains("Daily work"));
        // a web app is added at once: the button then opens it
        detail.getView().findViewById(R.id.ns_worktable_appdetail_action).performClick();
        driver.run(500);
        assertTrue(NSAppManager.getInstance().isLocal("web.oa"));
        assertTrue(about, NSAppDriver.texts(detail.getView()).contains("[text] Open"));

        // the store's next version, 1.10, is newer than the added 1.9: an update is offered
        server.worktable.setVersion("web.oa", "1.10", "http://localhost/oa/", 0);
        // Going back returns to the search page, and searching again shows the store's new version
        // against the local 1.9.
        driver.current.onBackPressed();
        driver.run(500);
        search.getView().findViewById(R.id.ns_worktable_appstore_search_btn).performClick();
        driver.runUntil(() -> row(found, "Office") != null && NSAppDriver.texts(row(found, "Office")).contains("[text] Update"));
        assertTrue(NSAppDriver.texts(found), NSAppDriver.texts(row(found, "Office")).contains("[text] Update"));
    }

    @Test
    public void loginPageRegisterLinkOpensTheWebContainer() throws Exception {
        // These static settings are global to the process, so the finally block resets them and
        // later tests do not see a register button.
        NSSDKApplication.showRegisterButton = true;
        NSSDKApplication.registerUrl = "http://localhost/register";
        try {
            driver = new NSAppDriver();
            // This test does no login: the same preference reset as a cold start leads straight to
            // the login page, where the register link lives.
            driver.allowPermissions();
            NSAppPreferences.getInstance().saveSessionId("");
            NSAppPreferences.getInstance().setPolicyEnabled(false);
            NSAppPreferences.getInstance().setLastShowGuideVersion("1.0");
            driver.launch();
            driver.run(1500);
            driver.tap("ns_login_register");
            driver.run(1500);
            assertTrue(String.valueOf(driver.current), driver.current instanceof NSWebviewActivity);
            NSWebviewFragment web = ((NSWebviewActivity) driver.current).findFragment(NSWebviewFragment.class);
            assertEquals("http://localhost/register", web.getUrl());
            // the register page asks for no title bar
            assertEquals(View.GONE, web.getView().findViewById(R.id.ns_titlebar).getVisibility());
        } finally {
            NSSDKApplication.showRegisterButton = false;
            NSSDKApplication.registerUrl = "";
        }
    }
}
