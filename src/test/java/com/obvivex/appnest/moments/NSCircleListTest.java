package com.obvivex.appnest.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvivex.appnest.activity.main.NSMainActivity;
import com.obvivex.appnest.fragment.main.NSMainFragment;
import com.obvivex.appnest.more.fragment.NSMore2Fragment;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Moments circles: the list of followed and recommended circles, following and unfollowing. */
@RunWith(RobolectricTestRunner.class)
public class NSCircleListTest {
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;
    private String news;
    private String run;

    @After
    public void stop() {
        driver.closeAll();
        server.stop();
    }

    /** Gina owns the default circle "News"; Hank's circle "Run" is only recommended to her. */
    private void openCircles(boolean ginaFollowsRun) throws Exception {
        server.addAccount("gina", "secret");
        server.addAccount("hank", "secret");
        server.setPages("message", "more");
        news = server.moments.addCircle("gina", 1, "News", "Company news");
        run = server.moments.addCircle("hank", 2, "Run", "Runners");
        if (ginaFollowsRun) {
            server.moments.follow("gina", run);
        }
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), "gina", "secret");
        for (int i = 0; i < 10 && !(driver.current instanceof NSMainActivity); i++) {
            driver.run(500);
        }
        NSMainFragment main = ((NSMainActivity) driver.current).findFragment(NSMainFragment.class);
        // the More page's circles entry: ask for the circle list, then show it
        main.findChildFragment(NSMore2Fragment.class).sendHandlerMessage(6405);
        driver.run(1500);
        assertNotNull(driver.find("circle_list"));
    }

    /** The row of a circle, by its name. */
    private View row(String name) {
        RecyclerView list = (RecyclerView) driver.find("circle_list");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(list.getResources().getIdentifier("circle_name", "id", driver.app.getPackageName()));
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private TextView followButton(String name) {
        return row(name).findViewById(driver.app.getResources().getIdentifier("circle_follow", "id", driver.app.getPackageName()));
    }

    @Test
    public void followingARecommendedCircleMovesItToTheFollowedOnes() throws Exception {
        openCircles(false);
        String screen = NSAppDriver.texts(driver.root());
        assertTrue(screen, screen.indexOf("News") < screen.indexOf("Recommended circles"));
        assertTrue(screen, screen.indexOf("Recommended circles") < screen.indexOf("Run"));
        assertEquals("Follow", followButton("Run").getText().toString());

        followButton("Run").performClick();
        driver.run(1500);
        assertTrue(server.moments.isFollowing("gina", run));
        assertEquals("Unfollow", followButton("Run").getText().toString());
        screen = NSAppDriver.texts(driver.root());
        assertFalse(screen, screen.contains("Recommended circles"));
    }

    @Test
    public void theOwnerCannotLeaveTheDefaultCircleAndUnfollowingAsksFirst() throws Exception {
        openCircles(true);
        followButton("News").performClick();
        driver.run(500);
        assertEquals("The default circle cannot be unfollowed", ShadowToast.getTextOfLatestToast());
        assertTrue(server.moments.isFollowing("gina", news));

        // unfollowing is confirmed first; cancelling keeps the circle
        followButton("Run").performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        driver.run(800);
        assertTrue(server.moments.isFollowing("gina", run));

        followButton("Run").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(1500);
        assertFalse(server.moments.isFollowing("gina", run));
        assertEquals("Follow", followButton("Run").getText().toString());
    }
}
