/*
 * Drives the app under Robolectric against a local backend server that each test seeds with an
 * account, channels and contents before starting it, then checks what the channel screens show and
 * what reaches the server. Each test creates an NSAppDriver, logs in on the port that start
 * returns, and reaches a screen by route path or by taps. Assertions read the newline-joined
 * visible texts of the current window, so a text's presence and its position in that string both
 * count. The server and driver are per-test fields torn down after each test, and the VPN test
 * restores the static server address and net-type preference it changes.
 */
package com.obvivex.appnest.channel;

import static com.obvivex.appnest.contact.NSContactsTabTest.findText;
import static com.obvivex.appnest.contact.NSContactsTabTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSChannelContent;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSChannelDetail;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSDBChannelContentTools;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

/** Channels: subscriptions from the contacts tab, a channel's history, a content page's likes and comments. */
@RunWith(RobolectricTestRunner.class)
public class NSChannelTest {
    /**
     * JUnit 4 makes a new instance for each test method, so every test gets a fresh server and its
     * seeded channels cannot leak into another test.
     */
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;

    /**
     * The null check covers a test that failed before it created its driver; the server is stopped
     * either way.
     */
    @After
    public void stop() {
        if (driver != null) driver.closeAll();
        server.stop();
    }

    @Test
    public void historyShowsTheChannelsContentsFromTheServer() throws Exception {
        // Everything is seeded before start, so the app already finds both channels and all three
        // contents at its first request.
        server.addAccount("alice", "secret");
        server.channels.addChannel("c1", "Company news");
        server.channels.addChannel("c2", "Sports club");
        server.channels.addContent("c1", "k1", "Annual report", "Results of the year", 1700000000000L);
        server.channels.addContent("c1", "k2", "New office", "We move in May", 1700000500000L);
        server.channels.addContent("c2", "k3", "Football match", "Saturday 10:00", 1700000600000L);
        server.setPages("message", "contact");
        driver = new NSAppDriver();
        // start returns the port the server listens on, and the driver logs alice in against it.
        driver.loginAs(server.start(0), "alice", "secret");

        NSChannelDetail channel = new NSChannelDetail("c1", "Company news", 0);
        NSRouter.navigateToFragment("/channel/appnest/channel/history/content/fragment", channel);
        // runUntil keeps the app's loopers going until the condition holds, so the assertions
        // below run only after the history has been loaded and drawn.
        driver.runUntil(() -> NSAppDriver.texts(driver.current.getWindow().getDecorView()).contains("Annual report"));
        String page = NSAppDriver.texts(driver.current.getWindow().getDecorView());
        assertTrue(page, page.contains("Company news"));
        assertTrue(page, page.contains("New office"));
        assertTrue(page, page.contains("Annual report"));
        // k2 (1700000500000) is newer than k1 (1700000000000), so New office must come before
        // Annual report: the history lists the newest content first.
        assertTrue(page, page.indexOf("New office") < page.indexOf("Annual report"));
        // Football match belongs to c2, so its absence shows that the history holds only the
        // contents of the channel passed in.
        assertFalse(page, page.contains("Football match"));
    }

    @Test
    public void channelDetailOpensTheHistory() throws Exception {
        server.addAccount("alice", "secret");
        server.channels.addChannel("c1", "Company news");
        server.channels.addContent("c1", "k1", "Annual report", "Results of the year", 1700000000000L);
        server.setPages("message", "contact");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");
        // The content page is opened with k1's timestamp, the one content of c1.
        NSRouter.navigateToFragment("/channel/appnest/channel/content/fragment", new NSChannelDetail("c1", "Company news", 1700000000000L));
        // A fixed run rather than a condition, since the test then walks the view tree from the
        // channel name, which must already be drawn.
        driver.run(1500);

        // the channel icon of the content page's title bar (pages below keep their own title bars)
        View bar = findText(driver.current.getWindow().getDecorView(), "Company news");
        while (!(bar instanceof NSTitleBar)) bar = (View) bar.getParent();
        ((NSTitleBar) bar).rightImage1.performClick();
        driver.run(1000);
        String detail = NSAppDriver.texts(driver.current.getWindow().getDecorView());
        // Both texts must be present: the detail page shows the channel's name next to its
        // heading.
        assertTrue(detail, detail.contains("Channel details") && detail.contains("Company news"));
        driver.tap("ns_channel_detail_history");
        // Waiting for Channel details to disappear as well proves the history has replaced the
        // detail page as the current window, rather than just matching text still shown on that
        // page.
        driver.runUntil(() -> {
            String shown = NSAppDriver.texts(driver.current.getWindow().getDecorView());
            return shown.contains("Annual report") && !shown.contains("Channel details");
        });
        String history = NSAppDriver.texts(driver.current.getWindow().getDecorView());
        assertTrue(history, history.contains("Annual report") && !history.contains("Channel details"));
    }

    @Test
    public void onTheVpnAContentsPictureComesFromTheVpnServer() throws Exception {
        server.addAccount("alice", "secret");
        server.channels.addChannel("c1", "Company news");
        server.setPages("message", "contact");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 8x8 PNG is served so that the image loader can decode it into a bitmap; addFile
        // returns the id that goes into the picture URL.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String picture = server.addFile("office.png", png.toByteArray());
        driver = new NSAppDriver();
        int port = server.start(0);
        driver.loginAs(port, "alice", "secret");
        // the office is now reached through the VPN: the stand-in is the VPN server, and the
        // internet server (another address) is out of reach
        String internet = NSSDKApplication.internet_serverurl;
        // Net type 1 is the VPN case of this test; the finally block resets it to 0.
        NSAppPreferences.getInstance().saveOfficeDomainNetType(driver.app, 1);
        NSSDKApplication.internet_serverurl = "127.0.0.2";
        try {
            // a content stored with its page and picture on the internet server
            NSDBChannelContentTools.getInstance().insert(new NSChannelContent("k1", "c1", "New office", "We move in May",
                    "https://127.0.0.2:" + port + "/cas/downloadfile?fileid=" + picture,
                    "https://127.0.0.2:" + port + "/cas/subcontentdownload?contentid=k1", 1700000500000L), true);
            NSRouter.navigateToFragment("/channel/appnest/channel/content/fragment", new NSChannelDetail("c1", "Company news", 1700000500000L));
            // The image view is looked up again on each check, since it exists only once the page
            // has been drawn, and only a decoded picture gives a BitmapDrawable.
            driver.runUntil(() -> driver.find("ns_channel_content_item_image") != null
                    && ((ImageView) driver.find("ns_channel_content_item_image")).getDrawable() instanceof BitmapDrawable);
            assertTrue(NSAppDriver.texts(driver.current.getWindow().getDecorView()).contains("New office"));
            // the picture was loaded, so from the VPN server
            assertTrue(((ImageView) driver.find("ns_channel_content_item_image")).getDrawable() instanceof BitmapDrawable);
        } finally {
            // Restoring in finally keeps a failed assertion from leaving the VPN settings in place
            // for the next test.
            NSSDKApplication.internet_serverurl = internet;
            NSAppPreferences.getInstance().saveOfficeDomainNetType(driver.app, 0);
        }
    }

    @Test
    public void contentPageLikesAndComments() throws Exception {
        server.addAccount("alice", "secret");
        server.channels.addChannel("c1", "Company news");
        server.channels.addContent("c1", "k1", "New office", "We move in May", 1700000500000L);
        server.setPages("message", "contact");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");
        NSRouter.navigateToFragment("/channel/appnest/channel/history/content/fragment", new NSChannelDetail("c1", "Company news", 0));
        driver.runUntil(() -> findText(driver.current.getWindow().getDecorView(), "New office") != null);
        // tapText returns false when no view shows the text, so the assertion fails here instead
        // of at a later wait.
        assertTrue(tapText(driver.current.getWindow().getDecorView(), "New office"));
        driver.run(1500);

        driver.tap("ns_channel_content_detail_fragment_bottom_like");
        // The like count goes from 0 to 1 once the like has gone to the server and the page has
        // been updated.
        driver.runUntil(() -> "1".equals(((TextView) driver.find("ns_channel_content_detail_fragment_bottom_like_number")).getText().toString()));
        assertEquals("1", ((TextView) driver.find("ns_channel_content_detail_fragment_bottom_like_number")).getText().toString());

        // an empty comment is not sent
        driver.tap("ns_channel_content_detail_fragment_bottom_edit_text");
        // Opening the comment box and sending with its field still empty must only raise this
        // toast.
        driver.tap("ns_channel_content_detail_fragment_pop_comment");
        assertEquals("Please enter a comment", ShadowToast.getTextOfLatestToast());
        // The spaces around the text are trimmed before sending: " Great news " is stored as
        // "alice: Great news", the author's name joined to the text.
        driver.type("ns_channel_content_detail_fragment_pop_edit", " Great news ");
        driver.tap("ns_channel_content_detail_fragment_pop_comment");
        driver.runUntil(() -> "1".equals(((TextView) driver.find("ns_channel_content_detail_fragment_bottom_comment_number")).getText().toString()));
        // The server holds exactly one comment, so the empty attempt before it sent nothing.
        assertEquals(Collections.singletonList("alice: Great news"), server.channels.commentsOn("k1"));
        assertEquals("1", ((TextView) driver.find("ns_channel_content_detail_fragment_bottom_comment_number")).getText().toString());

        // a second tap takes the like back
        driver.tap("ns_channel_content_detail_fragment_bottom_like");
        // The count falls back from 1 to 0, which the test takes as the like being withdrawn.
        driver.runUntil(() -> "0".equals(((TextView) driver.find("ns_channel_content_detail_fragment_bottom_like_number")).getText().toString()));
        assertEquals("0", ((TextView) driver.find("ns_channel_content_detail_fragment_bottom_like_number")).getText().toString());
    }

    @Test
    public void subscriptionsOpenFromTheContactsTab() throws Exception {
        server.addAccount("alice", "secret");
        server.channels.addChannel("c1", "Company news");
        server.channels.addChannel("c2", "Sports club");
        server.channels.addContent("c1", "k1", "Annual report", "Results of the year", 1700000000000L);
        server.channels.addContent("c1", "k2", "New office", "We move in May", 1700000500000L);
        // Only c1 is subscribed, so Sports club must not be listed.
        server.channels.subscribe("alice", "c1");
        server.setPages("message", "contact");
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "alice", "secret");
        ((com.obvivex.appnest.base.view.bottombar.NSBottomBar) driver.find("ns_main_bottomBar")).getItem(1).performClick();
        driver.run(800);

        assertTrue(tapText(driver.current.getWindow().getDecorView(), "Subscriptions"));
        driver.runUntil(() -> findText(driver.current.getWindow().getDecorView(), "Company news") != null);
        String list = NSAppDriver.texts(driver.current.getWindow().getDecorView());
        assertTrue(list, list.contains("Company news"));
        // New office, the later of c1's two contents, shows in the subscription list next to the
        // channel name.
        assertTrue(list, list.contains("New office"));
        assertFalse(list, list.contains("Sports club"));

        // Tapping the channel opens its contents, which must include both k1's title and k2's
        // summary.
        assertTrue(tapText(driver.current.getWindow().getDecorView(), "Company news"));
        driver.run(1500);
        String contents = NSAppDriver.texts(driver.current.getWindow().getDecorView());
        assertTrue(contents, contents.contains("Annual report"));
        assertTrue(contents, contents.contains("We move in May"));
    }
}
