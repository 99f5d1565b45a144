/*
 * Exercises the moments screens against the stub backend, logged in as gina: the circle list
 * reached from the More tab, following and unfollowing, the moments tab's new-article mark, an
 * article's comments, and handing a circle over. Each test seeds accounts, circles, follows and
 * articles on the server, then logs in with the tab modules it needs. It checks both the screen
 * and the server's state. row and followButton search only the rows of circle_list that are laid
 * out: row returns null for a circle that is not shown, and followButton then throws.
 */
package com.obvivex.appnest.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.activity.main.NSMainActivity;
import com.obvivex.appnest.base.view.bottombar.NSBottomBar;
import com.obvivex.appnest.base.view.bottombar.NSBottomBarTab;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Moments: the home tab, the list of followed and recommended circles, following and unfollowing,
 * a circle's articles and their comments, handing a circle over.
 */
@RunWith(RobolectricTestRunner.class)
public class NSCircleListTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh server.
     */
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;
    /**
     * Circle ids returned by addCircle, used to query the server's follow and owner state.
     */
    private String news;
    private String run;

    @After
    public void stop() {
        // driver is set by login, which every test reaches.
        driver.closeAll();
        server.stop();
    }

    /** Gina owns the default circle "News"; Hank's circle "Run" is only recommended to her. */
    private void given(boolean ginaFollowsRun) {
        server.addAccount("gina", "secret");
        server.addAccount("hank", "secret");
        news = server.moments.addCircle("gina", 1, "News", "Company news");
        run = server.moments.addCircle("hank", 2, "Run", "Runners");
        if (ginaFollowsRun) {
            // Otherwise Run stays among gina's recommended circles.
            server.moments.follow("gina", run);
        }
    }

    /** Gina logs in; the main page has the tabs of these modules. */
    private void login(String... pages) throws Exception {
        // The pages are set before the server starts and gina logs in.
        server.setPages(pages);
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "gina", "secret");
        driver.runUntil(() -> driver.current instanceof NSMainActivity);
    }

    /** The More page's circles entry. */
    private void openCircles() throws Exception {
        // The "more" module is needed, since the circles entry lives on the More page.
        login("message", "more");
        driver.tap("ns_more_moments_circles");
        // the page opens with the lists the server answered
        driver.runUntil(() -> driver.find("circle_list") != null && row("News") != null);
        assertNotNull(driver.find("circle_list"));
    }

    private void openCircles(boolean ginaFollowsRun) throws Exception {
        given(ginaFollowsRun);
        openCircles();
    }

    /** The row of a circle, by its name. */
    private View row(String name) {
        RecyclerView list = (RecyclerView) driver.find("circle_list");
        for (int i = 0; i < list.getChildCount(); i++) {
            // The id is looked up by name in the app's package; contentEquals compares the
            // CharSequence that getText returns.
            TextView text = list.getChildAt(i).findViewById(list.getResources().getIdentifier("circle_name", "id", driver.app.getPackageName()));
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private TextView followButton(String name) {
        // Throws when the circle has no row on screen, since row returns null.
        return row(name).findViewById(driver.app.getResources().getIdentifier("circle_follow", "id", driver.app.getPackageName()));
    }

    @Test
    public void followingARecommendedCircleMovesItToTheFollowedOnes() throws Exception {
        openCircles(false);
        String screen = NSAppDriver.texts(driver.root());
        // Positions in the screen text check the order: followed circles, then the "Recommended
        // circles" header, then Run.
        assertTrue(screen, screen.indexOf("News") < screen.indexOf("Recommended circles"));
        assertTrue(screen, screen.indexOf("Recommended circles") < screen.indexOf("Run"));
        assertEquals("Follow", followButton("Run").getText().toString());

        followButton("Run").performClick();
        // the lists are loaded again once the server has answered the follow
        driver.runUntil(() -> row("Run") != null && "Unfollow".contentEquals(followButton("Run").getText()));
        assertTrue(server.moments.isFollowing("gina", run));
        assertEquals("Unfollow", followButton("Run").getText().toString());
        screen = NSAppDriver.texts(driver.root());
        // With Run followed, gina has no recommended circle left, so the header is gone.
        assertFalse(screen, screen.contains("Recommended circles"));
    }

    @Test
    public void theOwnerCannotLeaveTheDefaultCircleAndUnfollowingAsksFirst() throws Exception {
        openCircles(true);
        // News is gina's own default circle, so the app refuses the unfollow with a toast and
        // sends nothing.
        followButton("News").performClick();
        driver.run(500);
        assertEquals("The default circle cannot be unfollowed", ShadowToast.getTextOfLatestToast());
        assertTrue(server.moments.isFollowing("gina", news));

        // unfollowing is confirmed first; cancelling keeps the circle
        followButton("Run").performClick();
        // The unfollow asks first in a dialog; the negative button cancels it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        driver.run(800);
        assertTrue(server.moments.isFollowing("gina", run));

        followButton("Run").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.runUntil(() -> row("Run") != null && "Follow".contentEquals(followButton("Run").getText()));
        assertFalse(server.moments.isFollowing("gina", run));
        assertEquals("Follow", followButton("Run").getText().toString());
    }

    @Test
    public void theMomentsTabShowsTheFollowedCirclesArticlesAndItsMarkGoesOnceSeen() throws Exception {
        given(true);
        server.moments.addArticle("hank", run, "Ten kilometres on Sunday");
        login("message", "moments", "more");
        NSBottomBar bar = (NSBottomBar) driver.find("ns_main_bottomBar");
        // Tab 1 is moments, given the page order passed to login.
        NSBottomBarTab tab = bar.getBottomBarTab().get(1);
        assertEquals("moments", tab.getType());
        // The mark is taken to be the tab's last child.
        View mark = tab.getChildAt(tab.getChildCount() - 1);
        assertEquals(View.VISIBLE, mark.getVisibility());

        bar.getItem(1).performClick();
        // the mark goes with the answer about the latest article, asked for once the list has come
        driver.runUntil(() -> NSAppDriver.texts(driver.root()).contains("Ten kilometres on Sunday") && mark.getVisibility() == View.GONE);
        String screen = NSAppDriver.texts(driver.root());
        assertTrue(screen, screen.contains("Ten kilometres on Sunday"));
        assertEquals(View.GONE, mark.getVisibility());

        // The moments tab's own entry opens the same circle list.
        driver.tap("moments_circles");
        driver.runUntil(() -> driver.find("circle_list") != null);
        assertNotNull(driver.find("circle_list"));
    }

    @Test
    public void aCirclesArticlesOpenAndACommentIsAdded() throws Exception {
        given(true);
        // The article id is kept to read its comments from the server.
        String article = server.moments.addArticle("hank", run, "Ten kilometres on Sunday");
        openCircles();
        row("Run").performClick();
        driver.runUntilShown("Ten kilometres on Sunday");
        String screen = NSAppDriver.texts(driver.root());
        assertTrue(screen, screen.contains("Runners") && screen.contains("Ten kilometres on Sunday"));

        ((ViewGroup) driver.find("article_list")).getChildAt(0).performClick();
        driver.run(1500);
        driver.type("rich_edit", "Count me in");
        driver.tap("comment_send_text");
        // A comment is shown as "author: text".
        driver.runUntilShown("gina: Count me in");
        assertEquals(Collections.singletonList("Count me in"), server.moments.commentsOf(article));
        screen = NSAppDriver.texts(driver.root());
        assertTrue(screen, screen.contains("gina: Count me in"));

        // Android closes the article page in the background and later restores it from its saved state
        android.app.Activity detail = driver.current;
        android.os.Bundle state = new android.os.Bundle();
        // Saves the page's state into the bundle, as Android does before destroying a page in the
        // background.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(detail, state);
        detail.finish();
        // Drops the finished page from the driver's tracked activities.
        driver.closeFinished();
        org.robolectric.android.controller.ActivityController<? extends android.app.Activity> restored =
                org.robolectric.Robolectric.buildActivity(detail.getClass(), detail.getIntent()).setup(state);
        screen = NSAppDriver.texts(restored.get().getWindow().getDecorView());
        // The screen text is captured first, and the restored page is torn down before the assert
        // so it does not outlive a failure.
        restored.pause().stop().destroy();
        assertTrue(screen, screen.contains("Ten kilometres on Sunday") && screen.contains("gina: Count me in"));
    }

    @Test
    public void theOwnersUnfollowHandsTheCircleToTheChosenMember() throws Exception {
        given(false);
        // Gina owns Chess and hank follows it, so hank is the only other member.
        String chess = server.moments.addCircle("gina", 2, "Chess", "Lunch-break chess");
        server.moments.follow("hank", chess);
        openCircles();
        // The owner's unfollow first opens a member list to choose the new owner from.
        followButton("Chess").performClick();
        driver.runUntil(() -> driver.find("member_list") != null && ((ViewGroup) driver.find("member_list")).getChildCount() > 0);
        // the members but the owner, to pick the new owner from
        ViewGroup members = (ViewGroup) driver.find("member_list");
        assertEquals(1, members.getChildCount());
        assertEquals("hank", ((TextView) members.getChildAt(0)).getText().toString());

        members.getChildAt(0).performClick();
        // the hand-over, then the unfollow it was for: two requests
        driver.runUntil(() -> "hank".equals(server.moments.ownerOf(chess)) && !server.moments.isFollowing("gina", chess));
        assertEquals("hank", server.moments.ownerOf(chess));
        assertFalse(server.moments.isFollowing("gina", chess));
    }
}
