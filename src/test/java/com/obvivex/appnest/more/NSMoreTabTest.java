/*
 * Drives the app under Robolectric through the pages reached from the "More" tab. Each test first
 * seeds the backend server with accounts, apps, favourites, files and policies, then logs in
 * through NSAppDriver. It taps views by resource-id name and pumps the main looper until a
 * condition holds, then asserts on views, toasts, app-wide singletons and what the server
 * recorded. The server is made per test instance and the driver by openMoreTab or the test itself,
 * and stop() tears both down after each test. shown, withText and findEdit walk the view tree
 * depth first, because pages lower in the stack keep their views, hidden, under the same ids.
 */
package com.obvivex.appnest.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.obvivex.appnest.activity.login.NSLoginActivity;
import com.obvivex.appnest.activity.main.NSMainActivity;
import com.obvivex.appnest.base.imageshow.NSImageShowActivity;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.view.bottombar.NSBottomBar;
import com.obvivex.appnest.document.NSSelectFolderActivity;
import com.obvivex.appnest.more.activity.NSModifyPwdActivity;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

/** The "More" tab after login: the user's card and the pages it opens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NSMoreTabTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own server;
     * accounts and pages must be added before openMoreTab starts it.
     */
    private final NSStubBackendServer server = new NSStubBackendServer();
    /**
     * Null until openMoreTab or the test body creates it; stop() checks for null so a test that
     * fails before that point still stops the server.
     */
    private NSAppDriver driver;

    @After
    public void stop() {
        // Activities are closed first, then the server is stopped.
        if (driver != null) driver.closeAll();
        server.stop();
    }

    /**
     * Precondition: the test has already added the "alice"/"secret" account; the value
     * server.start returns is what loginAs connects to.
     */
    private void openMoreTab() throws Exception {
        server.setPages("message", "more");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");
        // the first login of a run is slower (classes loading)
        driver.runUntil(() -> driver.current instanceof NSMainActivity);
        // runUntil's outcome is not checked, so this assert is what fails the test if the main
        // page never came.
        assertTrue(driver.current instanceof NSMainActivity);
        NSBottomBar bar = (NSBottomBar) driver.find("ns_main_bottomBar");
        // Index 1 is the second page passed to setPages, "more", because "message" is listed
        // first.
        bar.getItem(1).performClick();
        // Gives the tab switch and the requests it starts one second to finish.
        driver.run(1000);
    }

    /**
     * Same as the two-argument form with no condition, so it waits a fixed 1000 ms.
     */
    private void tapAndWait(String id) throws Exception {
        tapAndWait(id, null);
    }

    /** Taps, then lets the app run until the server's answer has come (until holds), or for 1 s without one. */
    private void tapAndWait(String id, Callable<Boolean> until) throws Exception {
        // driver.find can return a hidden copy of the view from a page lower in the stack, so the
        // visible one is looked up separately.
        View shown = shown(driver.current.getWindow().getDecorView(), idOf(id));
        // If no visible view has the id, or it is the same view driver.find returns, the driver's
        // own tap is used.
        if (shown != null && shown != driver.find(id)) {
            // pages below the top one keep their views (hidden): tap the one on screen
            shown.performClick();
            // Runs the main-thread tasks the click queued right away, before the wait below
            // starts.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        } else {
            driver.tap(id);
        }
        if (until == null) driver.run(1000);
        else driver.runUntil(until);
    }

    /**
     * getIdentifier returns 0 when the name is unknown.
     */
    private int idOf(String name) {
        return driver.app.getResources().getIdentifier(name, "id", driver.app.getPackageName());
    }

    /** The view with this id that is on screen, or null. */
    private static View shown(View root, int id) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!root.isShown()) return null;
        if (root.getId() == id) return root;
        // Depth first in child order; the first visible match wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Reads through driver.find, not shown, so on a stacked page it may read a hidden view; a view
     * that is not a TextView makes the cast throw.
     */
    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    /** The shown view under root whose text is text, or null. */
    private static View withText(View root, String text) {
        // Same pruning as shown(); the whole text must match exactly, and EditText and Button
        // count because they extend TextView.
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void cardShowsTheUserAndSettingsOpen() throws Exception {
        // The phone number given here is what the QR card is later expected to show.
        server.addAccount("alice", "secret", "13800000001", null, "Alice Smith", 0);
        server.addApp("app.expenses", "Expenses", 1, "expenses://");
        openMoreTab();
        assertEquals("Alice Smith", text("ns_more_avatar_user_name"));
        // The app registered with addApp must appear by name in the app list on the card.
        assertNotNull(withText(driver.find("ns_more_app_recy"), "Expenses"));
        // No signature was set, so the card shows its placeholder text.
        assertEquals("No signature yet", text("ns_more_avatar_user_sign"));

        // my QR card: the vCard the server gave at login (the main page asks for it)
        driver.runUntil(() -> com.obvivex.appnest.base.preference.NSAppPreferences.getInstance().getVcard().contains("BEGIN:VCARD"));
        // The QR page opens only after the vCard wait above, so the card has the server's data.
        tapAndWait("ns_more_avatar_user_qr");
        assertEquals("Alice Smith", text("ns_more_barcode_fragment_user_name"));
        // "org" and "phone" are ids inside the barcode page.
        assertEquals("AppNest", text("org"));
        assertEquals("13800000001", text("phone"));
        assertNotNull(((android.widget.ImageView) driver.find("ns_more_barcode_fragment_image")).getDrawable());
        // Back to the card before opening the settings.
        driver.current.onBackPressed();
        driver.run(1000);

        tapAndWait("ns_more_setting_rl");
        // The escaped label is compared as written: it is the default-tab row's text when the
        // server's pages start with "message".
        assertEquals("\u6d88\u606f", text("ns_more_system_setting_tab_text"));
        assertNotNull(withText(driver.root(), "Log out"));
    }

    @Test
    public void serverSettingsFromTheLoginPage() throws Exception {
        // No login here: the test launches the app itself and stays on the login page.
        driver = new NSAppDriver();
        driver.allowPermissions();
        // With the session, policy flag and guide version set below, launch is expected to end on
        // NSLoginActivity, which the loop and assert check.
        com.obvivex.appnest.base.preference.NSAppPreferences.getInstance().saveSessionId("");
        com.obvivex.appnest.base.preference.NSAppPreferences.getInstance().setPolicyEnabled(false);
        com.obvivex.appnest.base.preference.NSAppPreferences.getInstance().setLastShowGuideVersion("1.0");
        driver.launch();
        // Waits at most ten seconds, one second at a time, for the login page.
        for (int i = 0; i < 10 && !(driver.current instanceof NSLoginActivity); i++) driver.run(1000);
        assertTrue(String.valueOf(driver.current), driver.current instanceof NSLoginActivity);
        // The settings icon on the login page opens the server settings page.
        tapAndWait("ns_img_setting");

        // 70000 is above 65535, so the save is refused with the port-range toast.
        driver.type("ns_more_setting_port_value", "70000");
        tapAndWait("ns_sdk_righttitle");
        assertEquals("Port (1-65535)", ShadowToast.getTextOfLatestToast());
        driver.type("ns_more_setting_port_value", "9443");
        // Valid port but an empty enterprise ID: refused with a toast naming that field.
        driver.type("ns_more_setting_ecid_value", "");
        tapAndWait("ns_sdk_righttitle");
        assertEquals("Enterprise ID", ShadowToast.getTextOfLatestToast());
        // Neither refused save stored anything, so the port is still not 9443.
        assertFalse(com.obvivex.appnest.base.model.NSGlobal.getInstance().getOaSetInfo().getPort() == 9443);

        driver.type("ns_more_setting_ecid_value", "ec9");
        tapAndWait("ns_sdk_righttitle");
        // Both fields valid: the values go into NSGlobal's settings.
        assertEquals(9443, com.obvivex.appnest.base.model.NSGlobal.getInstance().getOaSetInfo().getPort());
        assertEquals("ec9", com.obvivex.appnest.base.model.NSGlobal.getInstance().getOaSetInfo().getEcid());
        // A successful save closes the page, so its field can no longer be found.
        assertNull(driver.find("ns_more_setting_port_value"));
    }

    @Test
    public void feedbackFromAboutAndItsHistory() throws Exception {
        server.addAccount("alice", "secret");
        openMoreTab();
        tapAndWait("ns_more_about_rl");
        // The version text is prefixed with "V"; the about test further down pins the whole
        // string.
        assertTrue(text("ns_more_about_version").startsWith("V"));
        tapAndWait("ns_more_about_feedback_rl");
        ((android.widget.CheckBox) driver.find("ns_upload_check")).setChecked(false);
        driver.type("ns_more_about_feedback_value", "Search is slow");
        tapAndWait("ns_sdk_righttitle");
        // Sending is asynchronous, so the test waits until the server has recorded the text.
        driver.runUntil(() -> !server.more.feedbackOf("alice").isEmpty());
        assertEquals(java.util.Collections.singletonList("Search is slow"), server.more.feedbackOf("alice"));

        // Index 0 is the first, and here only, feedback of alice.
        server.more.replyFeedback("alice", 0, "Fixed in the next version");
        tapAndWait("ns_more_about_feedback_rl");
        tapAndWait("view_history");
        // The history is loaded from the server, so the wait is for the reply text to appear.
        driver.runUntilShown("Fixed in the next version");
        View list = driver.find("recycler_view");
        assertNotNull(withText(list, "Search is slow"));
        assertNotNull(withText(list, "Fixed in the next version"));
    }

    @Test
    public void languageIsSavedAndTheAppReloads() throws Exception {
        server.addAccount("alice", "secret");
        openMoreTab();
        tapAndWait("ns_more_setting_rl");
        tapAndWait("ns_more_system_setting_language_rl");
        // The saved language, read with "cn" as the argument.
        String before = com.obvivex.appnest.base.preference.NSAppPreferences.getInstance().getLanguage("cn");
        // the page marks the language the app runs in
        assertEquals(before, com.obvivex.appnest.base.model.NSGlobal.getInstance().getOaSetInfo().getLanguage());
        // The checkbox id is built from the language code, e.g. "cn" gives
        // ns_more_language_fragment_cn_checkbox.
        assertTrue(((android.widget.CheckBox) driver.find("ns_more_language_fragment_" + before + "_checkbox")).isChecked());
        // Picks the language not in use: before "cn" gives other "en", which taps the en layout.
        String other = "en".equals(before) ? "cn" : "en";
        tapAndWait("en".equals(other) ? "ns_more_language_fragment_en_layout" : "ns_more_language_fragment_cn_layout");
        tapAndWait("ns_sdk_righttitle");
        // Saving stores the choice in the preferences and in NSGlobal's settings.
        assertEquals(other, com.obvivex.appnest.base.preference.NSAppPreferences.getInstance().getLanguage("cn"));
        assertEquals(other, com.obvivex.appnest.base.model.NSGlobal.getInstance().getOaSetInfo().getLanguage());
        // Changing the language sets NSSDKApplication's reload flag.
        assertTrue(com.obvivex.appnest.base.application.NSSDKApplication.appReload);
    }

    @Test
    public void personalInfoAndTheNicknameChangeRule() throws Exception {
        server.addAccount("alice", "secret", null, null, "Alice Smith", 0);
        server.setPolicy("momentsanonymous", 1);
        openMoreTab();
        // The personal page fills in from the server, so the wait is for the name to appear.
        tapAndWait("ns_more_avatar_user_name", () -> driver.find("ns_more_person_item_photo_text") != null
                && "Alice Smith".equals(text("ns_more_person_item_photo_text")));
        assertEquals("Alice Smith", text("ns_more_person_item_photo_text"));
        assertEquals("Name", text("ns_more_person_item_name_des"));

        tapAndWait("ns_more_person_item_nick_rl", () -> driver.find("ns_more_nick_fragment_change_status") != null
                && "The nickname can be changed once".equals(text("ns_more_nick_fragment_change_status")));
        // The nickname page shows the same nickname the server holds for alice.
        assertEquals(server.more.nicknameOf("alice", true), text("ns_more_nick_fragment_name"));
        assertEquals("The nickname can be changed once", text("ns_more_nick_fragment_change_status"));
        assertTrue(driver.find("ns_more_nick_fragment_change").isClickable());

        // changed a moment ago: locked until the period is over
        server.more.setNicknameChanged("alice", System.currentTimeMillis());
        // Leaving and reopening the page makes it ask the server again with the new change time.
        driver.current.onBackPressed();
        driver.run(1000);
        tapAndWait("ns_more_person_item_nick_rl", () -> driver.find("ns_more_nick_fragment_change_status") != null
                && text("ns_more_nick_fragment_change_status").startsWith("The nickname can be changed again after"));
        // The message continues with a value that starts with "20".
        assertTrue(text("ns_more_nick_fragment_change_status").startsWith("The nickname can be changed again after 20"));
        // Looks up the visible button; the one from the earlier nickname page may still exist,
        // hidden and clickable.
        assertFalse(shown(driver.current.getWindow().getDecorView(), idOf("ns_more_nick_fragment_change")).isClickable());
    }

    @Test
    public void favouritesListAndSearch() throws Exception {
        server.addAccount("alice", "secret");
        com.alibaba.fastjson.JSONObject notes = new com.alibaba.fastjson.JSONObject();
        notes.put("title", "Meeting notes at 3pm");
        server.more.addFavourite("alice", 6, notes, "Bob");
        com.alibaba.fastjson.JSONObject lunch = new com.alibaba.fastjson.JSONObject();
        lunch.put("title", "Lunch menu");
        server.more.addFavourite("alice", 6, lunch, "Carol");
        // A real 8×8 PNG, so the thumbnail loader can decode the file the server serves.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        com.alibaba.fastjson.JSONObject picture = new com.alibaba.fastjson.JSONObject();
        // addFile's returned code is what the picture favourite refers to.
        picture.put("fileCode", server.addFile("photo.png", png.toByteArray()));
        server.more.addFavourite("alice", 1, picture, "Dave");
        // a favourite of a kind this version does not know takes an empty row
        server.more.addFavourite("alice", 10, new JSONObject(), "Erin");
        openMoreTab();

        tapAndWait("ns_more_collection_rl");
        // the list, then the picture's thumbnail from the backend
        driver.runUntil(() -> {
            // shown() keeps the lookups on the visible list and its visible image view.
            View shownList = shown(driver.current.getWindow().getDecorView(), idOf("favourite_list"));
            View image = shownList == null ? null : shown(shownList, idOf("image_view"));
            return image != null && ((android.widget.ImageView) image).getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) image).getDrawable()).getBitmap().getWidth() == image.getLayoutParams().width;
        });
        View list = shown(driver.current.getWindow().getDecorView(), idOf("favourite_list"));
        assertNotNull(withText(list, "Meeting notes at 3pm"));
        assertNotNull(withText(list, "Lunch menu"));
        // the picture favourite's thumbnail is the backend's file, loaded by Glide over HTTPS and
        // scaled to the view (the placeholder is 4 pixels wide)
        android.widget.ImageView thumbnail = (android.widget.ImageView) shown(list, idOf("image_view"));
        assertEquals(thumbnail.getLayoutParams().width,
                ((android.graphics.drawable.BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

        // Opens the search field on the favourites page.
        tapAndWait("search_bar");
        View search = shown(driver.current.getWindow().getDecorView(), idOf("et_search"));
        ((TextView) search).setText("lunch");
        driver.runUntil(() -> withText(driver.current.getWindow().getDecorView(), "Lunch menu") != null);
        View results = shown(driver.current.getWindow().getDecorView(), idOf("favourite_list"));
        assertNotNull(withText(results, "Lunch menu"));
        // The search for "lunch" leaves "Meeting notes at 3pm" out of the results.
        assertNull(withText(results, "Meeting notes at 3pm"));
    }

    @Test
    public void signatureIsSavedOnTheServerAndShownOnTheCard() throws Exception {
        server.addAccount("alice", "secret", null, null, "Alice Smith", 0);
        openMoreTab();
        tapAndWait("ns_more_avatar_user_sign");

        // longer than 30 characters: refused before anything is sent
        driver.type("ns_more_signature_value", "0123456789012345678901234567890");
        // The save action is the title bar's right-hand button, as on the other edit pages.
        tapAndWait("ns_sdk_righttitle");
        assertEquals("At most 30 characters", ShadowToast.getTextOfLatestToast());
        // The server still has no signature for alice.
        assertNull(server.more.profileValue("alice", "signature"));

        // Leading and trailing spaces are trimmed before saving, as the three asserts below show.
        driver.type("ns_more_signature_value", "  Ship it  ");
        tapAndWait("ns_sdk_righttitle", () -> "Ship it".equals(text("ns_more_avatar_user_sign")));
        assertEquals("Ship it", server.more.profileValue("alice", "signature"));
        assertEquals("Ship it", text("ns_more_avatar_user_sign"));
        // The saved signature is also written into NSGlobalSet's user info.
        assertEquals("Ship it", NSGlobalSet.getInstance().getUserInfo().getSignature());
    }

    @Test
    public void passwordChangeChecksTheFieldsAndTheOldPassword() throws Exception {
        server.addAccount("alice", "secret");
        openMoreTab();
        tapAndWait("ns_more_setting_rl");
        tapAndWait("ns_more_system_setting_account_rl");
        // The account page shows the login name.
        assertEquals("alice", text("ns_more_account_and_secure_account_value"));
        tapAndWait("ns_more_account_and_secure_modifypwd_rl");
        // The change-password row opens its own activity.
        assertTrue(driver.current instanceof NSModifyPwdActivity);

        // confirmation differs: nothing is sent
        driver.type("ns_more_modifypwd_old_value", "secret");
        driver.type("ns_more_modifypwd_new_value", "n3w-pass");
        driver.type("ns_more_modifypwd_new_confirm_value", "n3w-pas");
        // The toast comes from the page's own check, before any request.
        tapAndWait("ns_sdk_righttitle");
        assertEquals("The new passwords do not match", ShadowToast.getTextOfLatestToast());

        // wrong old password: the server refuses, the password stays
        driver.type("ns_more_modifypwd_old_value", "guess");
        // The new password field still holds "n3w-pass"; fixing the confirmation makes the two
        // match.
        driver.type("ns_more_modifypwd_new_confirm_value", "n3w-pass");
        tapAndWait("ns_sdk_righttitle", () -> "the old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("the old password is wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(server.more.passwordIs("alice", "secret"));

        // Right old password: the change succeeds and the app returns to the login page.
        driver.type("ns_more_modifypwd_old_value", "secret");
        tapAndWait("ns_sdk_righttitle");
        driver.runUntil(() -> driver.current instanceof NSLoginActivity);
        // The server now accepts only the new password for alice.
        assertTrue(server.more.passwordIs("alice", "n3w-pass"));
        assertTrue(driver.current instanceof NSLoginActivity);
    }

    @Test
    public void defaultTabIsKeptByTheServer() throws Exception {
        server.addAccount("alice", "secret");
        openMoreTab();
        tapAndWait("ns_more_setting_rl");
        tapAndWait("ns_more_system_setting_tab_rl");

        // The row is found by its escaped label; its parent is the view that takes the click.
        View moreRow = withText(driver.find("ns_more_tab_setting_recy"), "\u66f4\u591a");
        ((View) moreRow.getParent()).performClick();
        // The choice is saved on the server and then copied into the login info, so the wait is on
        // the client side.
        driver.runUntil(() -> "more".equals(NSGlobalSet.getInstance().getLoginInfo().getDefaultPage()));
        assertEquals("more", server.more.defaultPageOf("alice"));
        assertEquals("more", NSGlobalSet.getInstance().getLoginInfo().getDefaultPage());

        // Tapping the default entry clears the server's value, and the client falls back to
        // "message".
        tapAndWait("ns_more_tab_setting_default_text", () -> "message".equals(NSGlobalSet.getInstance().getLoginInfo().getDefaultPage()));
        assertNull(server.more.defaultPageOf("alice"));
        assertEquals("message", NSGlobalSet.getInstance().getLoginInfo().getDefaultPage());
    }

    @Test
    public void loginRecordsListTheLogins() throws Exception {
        server.addAccount("alice", "secret");
        openMoreTab();
        tapAndWait("ns_more_setting_rl");
        tapAndWait("ns_more_system_setting_account_rl");
        // The log list fills from the server, so the wait is for at least one row.
        tapAndWait("login_logs", () -> driver.find("recycler_view") != null && ((ViewGroup) driver.find("recycler_view")).getChildCount() > 0);
        // openMoreTab logged in once, so exactly one login is recorded and listed.
        assertEquals(1, server.more.loginCount("alice"));
        ViewGroup list = (ViewGroup) driver.find("recycler_view");
        assertEquals(1, list.getChildCount());
        String time = ((TextView) list.getChildAt(0).findViewById(
                driver.app.getResources().getIdentifier("time", "id", driver.app.getPackageName()))).getText().toString();
        // The time is shown as four-digit year, month, day, hour and minute.
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    @Test
    public void phoneBindingAskedAtLogin() throws Exception {
        server.addAccount("alice", "secret");
        // With bind status 2 the login stops before the main page, as the next assert checks.
        server.more.setBindStatus("alice", 2);
        server.setPages("message", "more");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");
        assertFalse(driver.current instanceof NSMainActivity);

        // Seven digits: the page refuses any number that is not 11 digits.
        driver.type("ns_more_bind_new_phone_value", "1390000");
        tapAndWait("ns_more_bind_new_bt");
        assertEquals("Please enter an 11-digit phone number", ShadowToast.getTextOfLatestToast());

        driver.type("ns_more_bind_new_phone_value", "13900000002");
        // A valid number makes the server send a code and the code page open.
        tapAndWait("ns_more_bind_new_bt", () -> driver.find("ns_more_bind_code_phone") != null);
        // The code the server issued for this number, read from the server.
        String code = server.lastCode("13900000002");
        assertNotNull(code);
        assertEquals("13900000002", text("ns_more_bind_code_phone"));

        // Types a code that cannot match: 111111 if the real one is 000000, otherwise 000000.
        driver.type("ns_more_bind_code_value", code.equals("000000") ? "111111" : "000000");
        tapAndWait("ns_more_bind_code_bt", () -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves alice with no phone.
        assertNull(server.more.phoneOf("alice"));

        driver.type("ns_more_bind_code_value", code);
        tapAndWait("ns_more_bind_code_bt");
        // The right code binds the phone, and the login goes on to the main page.
        driver.runUntil(() -> driver.current instanceof NSMainActivity);
        assertEquals("13900000002", server.more.phoneOf("alice"));
        assertTrue(driver.current instanceof NSMainActivity);
    }

    /** The row of the favourites list that shows this text, as a person taps it. */
    private void tapFavourite(View shownText) {
        // Climbs from the text view to the ancestor with id content_layout, the row that takes the
        // tap; if no ancestor has that id, the cast of a non-View parent throws.
        View row = shownText;
        while (row.getId() != idOf("content_layout")) row = (View) row.getParent();
        row.performClick();
    }

    @Test
    public void textFavouriteOpensItsFullText() throws Exception {
        server.addAccount("alice", "secret");
        String note = "Call the supplier before Friday about the delayed order";
        JSONObject text = new JSONObject();
        text.put("title", note);
        server.more.addFavourite("alice", 6, text, "Bob");
        openMoreTab();
        tapAndWait("ns_more_collection_rl");
        // The list fills from the server, so the wait is for the note's text.
        driver.runUntil(() -> withText(driver.current.getWindow().getDecorView(), note) != null);
        tapFavourite(withText(shown(driver.current.getWindow().getDecorView(), idOf("favourite_list")), note));
        driver.run(1000);
        // The detail page shows the full note text.
        assertEquals(note, text("ns_im_text_detail_text"));
    }

    @Test
    public void favouritePictureIsSavedToTheDocuments() throws Exception {
        server.addAccount("alice", "secret");
        JSONObject picture = new JSONObject();
        // The file content is only three bytes; what the test checks is the name saved to the
        // documents.
        picture.put("fileCode", server.addFile("whiteboard.png", new byte[]{1, 2, 3}));
        server.more.addFavourite("alice", 1, picture, "Bob");
        openMoreTab();
        tapAndWait("ns_more_collection_rl");
        driver.runUntil(() -> {
            View shownList = shown(driver.current.getWindow().getDecorView(), idOf("favourite_list"));
            // Child 1 is the row tapped below, so the wait is for the list to have more than one
            // child.
            return shownList != null && ((ViewGroup) shownList).getChildCount() > 1;
        });
        View list = shown(driver.current.getWindow().getDecorView(), idOf("favourite_list"));
        tapFavourite(((ViewGroup) list).getChildAt(1).findViewById(idOf("image_view")));
        driver.run(1500);
        assertTrue(driver.current instanceof NSImageShowActivity);

        // The image viewer's "Save" opens the folder picker.
        withText(driver.current.getWindow().getDecorView(), "Save").performClick();
        // the folder picker opens with the folders the server lists
        driver.runUntil(() -> driver.current instanceof NSSelectFolderActivity);
        assertTrue(String.valueOf(driver.current), driver.current instanceof NSSelectFolderActivity);
        // Confirms the folder the picker shows.
        driver.tap("txtSave");
        // The save reaches the server asynchronously, so the test waits until alice has a
        // document.
        driver.runUntil(() -> !server.documents.documentNames("alice", null).isEmpty());
        assertEquals(Collections.singletonList("whiteboard.png"), server.documents.documentNames("alice", null));
    }

    @Test
    public void nicknameChangedToTheNewName() throws Exception {
        server.addAccount("alice", "secret", null, null, "Alice Smith", 0);
        openMoreTab();
        tapAndWait("ns_more_avatar_user_name");
        tapAndWait("ns_more_person_item_nick_rl", () -> driver.find("ns_more_nick_fragment_name") != null
                && text("ns_more_nick_fragment_name").equals(server.more.nicknameOf("alice", true)));
        String old = text("ns_more_nick_fragment_name");

        // The change button proposes a new name, so the wait is for the shown name to differ from
        // the old one.
        tapAndWait("ns_more_nick_fragment_change", () -> !old.equals(text("ns_more_nick_fragment_name")));
        String proposed = text("ns_more_nick_fragment_name");
        assertNotEquals(old, proposed);
        // Confirming sends the proposed name, and the test waits until the server holds it.
        tapAndWait("ns_more_nick_fragment_change_new", () -> proposed.equals(server.more.nicknameOf("alice", true)));
        assertEquals(proposed, server.more.nicknameOf("alice", true));
    }

    @Test
    public void aboutShowsThePackageVersionAndOpensTheDeveloperOptions() throws Exception {
        server.addAccount("alice", "secret");
        openMoreTab();
        // Set after login but before About opens, because the page reads the version when it
        // opens.
        Shadows.shadowOf(driver.app.getPackageManager()).getInternalMutablePackageInfo(driver.app.getPackageName()).versionName = "3.2.1";
        tapAndWait("ns_more_about_rl");
        // The page prefixes the package's versionName with "V": "3.2.1" becomes "V3.2.1".
        assertEquals("V3.2.1", text("ns_more_about_version"));
        tapAndWait("ns_more_about_develop_rl");
        // The developer row opens a page whose switch is on screen.
        assertNotNull(shown(driver.current.getWindow().getDecorView(), idOf("ns_more_develop_switch")));
    }

    @Test
    public void phoneChangePageShowsTheNewNumber() throws Exception {
        server.addAccount("alice", "secret", "13800000001");
        // Bind status 3 together with a phone gives the page for changing a bound number.
        server.more.setBindStatus("alice", 3);
        openMoreTab();
        tapAndWait("ns_more_setting_rl");
        tapAndWait("ns_more_system_setting_account_rl");
        tapAndWait("ns_more_account_and_secure_phone_rl");
        assertEquals("13800000001", text("ns_more_bind_change_fragment_phone_value"));

        tapAndWait("ns_more_bind_change_fragment_bt");
        // Changing the number first asks for the password in a dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(dialog.getWindow().getDecorView()).setText("secret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the server checks the password, then the new number's page opens
        driver.runUntil(() -> driver.find("ns_more_bind_new_phone_value") != null);
        driver.type("ns_more_bind_new_phone_value", "13900000002");
        tapAndWait("ns_more_bind_new_bt", () -> driver.find("ns_more_bind_code_value") != null);
        // The code comes from the server, as in the binding test.
        driver.type("ns_more_bind_code_value", server.lastCode("13900000002"));
        tapAndWait("ns_more_bind_code_bt");
        // The phone page is refreshed after binding, so the wait is for the new number.
        driver.runUntil(() -> driver.find("ns_more_bind_change_fragment_phone_value") != null
                && "13900000002".equals(text("ns_more_bind_change_fragment_phone_value")));
        assertEquals("13900000002", text("ns_more_bind_change_fragment_phone_value"));
    }

    /**
     * Returns the first EditText depth first; unlike shown and withText it does not skip hidden
     * views.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
