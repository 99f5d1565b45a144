/*
 * Covers the pattern lock end to end. Each test logs a fresh account in and routes to the
 * set-pattern page. It draws patterns by sending synthetic touch strokes to the pattern view, then
 * simulates leaving and returning so the verification page asks for the pattern. The first test
 * checks that the set pattern unlocks and that a wrong pattern, or back, does not. The second
 * checks setup's length and confirmation rules, and that five misses turn the pattern off and
 * return to login.
 */
package com.obvivex.appnest.pwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obvivex.appnest.activity.login.NSLoginActivity;
import com.obvivex.appnest.base.event.NSApplicationChangeEvent;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.pwd.common.NSPatternUtil;
import com.obvivex.appnest.pwd.pattern.NSSetPatternActivity;
import com.obvivex.appnest.pwd.verification.NSVerificationActivity;
import com.obvivex.appnest.pwd.view.NSPatternLockView;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pattern lock: set on the set-pattern page, asked for when the app comes back. */
@RunWith(RobolectricTestRunner.class)
public class NSPatternLockTest {
    private final NSStubBackendServer server = new NSStubBackendServer();
    private NSAppDriver driver;

    @After
    public void stop() {
        driver.closeAll();
        server.stop();
    }

    /**
     * Logs in with "lock on return" and opens the set-pattern page. (The pattern settings stay
     * cached in the process between tests, so each test uses its own account.)
     */
    private void loginAndSetPattern(String loginId) throws Exception {
        server.addAccount(loginId, "secret");
        server.setPolicy("verificationinterval", -1);
        driver = new NSAppDriver();
        driver.loginAs(server.start(0), loginId, "secret");
        // what the pattern switch of the account-security page opens
        NSRouter.navigateToActivity(driver.current, "/pwd/set_pattern/activity");
        // The 800 ms run lets the driver's loop pick up the router's start intent and open it,
        // which is what makes the set page current.
        driver.run(800);
        assertTrue(driver.current instanceof NSSetPatternActivity);
    }

    /** Draws the dots (row * 3 + column) on the pattern view in one stroke. */
    private void draw(int... dots) throws Exception {
        // Dots map to a 3x3 grid by row = dot / 3 and column = dot % 3. For dot 5 in a 300x300
        // view, that gives row 1 and column 2 with 100-pixel cells, so the touch lands at the cell
        // centre x=250, y=150.
        NSPatternLockView view = (NSPatternLockView) driver.find("pattern_lock_view");
        float cw = view.getWidth() / 3f;
        float ch = view.getHeight() / 3f;
        // All events share one down time, so the view sees a single gesture; each step adds 20 ms
        // of event time.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = (dots[i] % 3) * cw + cw / 2;
            float y = (dots[i] / 3) * ch + ch / 2;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, action, x, y, 0));
        }
        // The stroke ends with ACTION_UP at the last dot's centre, 20 ms after the final move. For
        // (0, 3, 6, 7), that is dot 7 at down + 80.
        float x = (dots[dots.length - 1] % 3) * cw + cw / 2;
        float y = (dots[dots.length - 1] / 3) * ch + ch / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + dots.length * 20, MotionEvent.ACTION_UP, x, y, 0));
        driver.run(700);
    }

    private void leaveAndReturn() throws Exception {
        EventBus.getDefault().post(new NSApplicationChangeEvent(false));
        EventBus.getDefault().post(new NSApplicationChangeEvent(true));
        driver.run(1000);
    }

    @Test
    public void setPatternIsAskedForOnReturnAndAWrongOneIsRefused() throws Exception {
        loginAndSetPattern("alice");
        NSSetPatternActivity setPage = (NSSetPatternActivity) driver.current;
        // Drawing the same four dots twice is the set-then-confirm flow; afterwards the page
        // finishes and the pattern flag is on.
        draw(0, 3, 6, 7);
        draw(0, 3, 6, 7);
        assertTrue(setPage.isFinishing());
        assertTrue(NSPatternUtil.isPatternOn(driver.app));

        leaveAndReturn();
        assertTrue(driver.current instanceof NSVerificationActivity);
        NSVerificationActivity lock = (NSVerificationActivity) driver.current;
        draw(0, 1, 2, 5);
        // One miss leaves 4 attempts, so the allowance is five; the second test runs it out.
        assertEquals("The pattern is wrong, 4 attempts left", ((TextView) driver.find("title")).getText().toString());
        assertFalse(lock.isFinishing());
        // back does not get past the lock
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        draw(0, 3, 6, 7);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void setupRefusesShortAndUnconfirmedPatternsAndFiveMissesEndTheSession() throws Exception {
        loginAndSetPattern("bob");
        NSSetPatternActivity setPage = (NSSetPatternActivity) driver.current;
        TextView subtitle = (TextView) driver.find("subtitle");
        // Three dots are below the four-dot minimum and do not count as a first entry, so the next
        // four-dot stroke becomes the first.
        draw(0, 1, 2);
        assertEquals("Connect at least 4 dots", subtitle.getText().toString());
        draw(0, 1, 2, 5);
        assertEquals("Draw the pattern again to confirm", subtitle.getText().toString());
        // the same dots in another order are another pattern
        draw(5, 2, 1, 0);
        assertEquals("The patterns do not match, please draw again", subtitle.getText().toString());
        assertFalse(setPage.isFinishing());
        // A mismatch keeps the page open and leaves the pattern off; drawing the first pattern
        // again then confirms it.
        assertFalse(NSPatternUtil.isPatternOn(driver.app));
        draw(0, 1, 2, 5);
        assertTrue(setPage.isFinishing());

        leaveAndReturn();
        NSVerificationActivity lock = (NSVerificationActivity) driver.current;
        // Four wrong strokes leave one attempt with the pattern still on; the fifth turns it off,
        // and after 2 s the login page is current.
        for (int i = 0; i < 4; i++) {
            draw(6, 7, 8, 5);
        }
        assertEquals("The pattern is wrong, 1 attempts left", ((TextView) driver.find("title")).getText().toString());
        assertTrue(NSPatternUtil.isPatternOn(driver.app));
        draw(6, 7, 8, 5);
        driver.run(2000);
        assertFalse(NSPatternUtil.isPatternOn(driver.app));
        assertTrue(driver.current instanceof NSLoginActivity);
    }
}
