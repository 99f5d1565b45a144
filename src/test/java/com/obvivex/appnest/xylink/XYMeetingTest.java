package com.obvivex.appnest.xylink;

import static com.obvivex.appnest.contact.NSContactsTabTest.findText;
import static com.obvivex.appnest.contact.NSContactsTabTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvivex.appnest.activity.main.NSMainActivity;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.channel.fragment.NSToDoMainViewPagerFragment;
import com.obvivex.appnest.start.NSAppDriver;
import com.obvivex.appnest.stub.backend.NSStubBackendServer;
import com.obvivex.appnest.stub.backend.NSStubVideoCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Video meetings as the user reaches them: the main page starts the video SDK with the login's
 * meeting policy, the meeting tile opens the meeting home (history from the meeting service),
 * "join" logs in to the video cloud and opens the join page, a meeting number dials through the
 * media engine (stand-in), the call records and raises a hand, and hang-up ends the call; a
 * started meeting, a meeting to-do and an incoming call reach the call too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "vulture.", shadows = NSVideoEngineShadow.class)
public class XYMeetingTest {
    private final NSStubBackendServer backend = new NSStubBackendServer();
    private final NSStubVideoCloudServer video = new NSStubVideoCloudServer(backend);
    private NSAppDriver driver;

    @Before
    public void setUp() throws Exception {
        NSVideoEngineShadow.calls.clear();
        video.addEnterprise("ent1");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        video.addMeeting("800100", "Weekly review", "", today + " 10:30", "alice");
        video.addMeeting("800200", "Board", "s3cret", "2020-01-02 09:00", "bob");
        video.start();
        backend.addAccount("alice", "secret");
        backend.addAccount("bob", "secret", null, null, "Bob", 0);
        backend.setPages("message", "contact");
        // without IM the contact picker has no recent contacts to wait for
        backend.setAbility("imability", 0);
        backend.setAbility("avmeetingability", 1);
        backend.setPolicy("meetingorgcode", "ent1");
        backend.setServerAddress("avurl", video.cloudAddress());
        driver = new NSAppDriver();
        driver.loginAs(backend.start(0), "alice", "secret");
        // a cold start can take longer than the driver's wait
        driver.runUntil(() -> driver.current instanceof NSMainActivity);
    }

    @After
    public void stop() {
        driver.closeAll();
        video.stop();
        backend.stop();
    }

    /** Opens the meeting home as the meeting tile does once check-app gave the service address. */
    private void openMeetingHome() throws Exception {
        NSAppPreferences.getInstance().saveString("XYLINK_SCHEME", video.meetingServiceUrl());
        NSRouter.navigateToActivity(driver.current, "/com/obvivex/appnest/xylink/XYMainActivity");
        // the router's first navigation waits for its interceptors to be set up; the home then
        // shows the history from the meeting service
        driver.runUntil(() -> driver.current instanceof XYMainActivity && NSAppDriver.texts(driver.root()).contains("Weekly review"));
        assertTrue(String.valueOf(driver.current), driver.current instanceof XYMainActivity);
    }

    /** Types into the EditText of that id (the history rows use the same id for a TextView). */
    private void typeInto(String idName, String text) {
        int id = driver.app.getResources().getIdentifier(idName, "id", driver.app.getPackageName());
        List<View> found = new ArrayList<>();
        collect(driver.root(), id, found);
        for (View v : found) {
            if (v instanceof EditText) {
                ((EditText) v).setText(text);
                return;
            }
        }
        throw new AssertionError("no field " + idName);
    }

    /** The join button a tap finds is on screen and wired (the join page sets it up just after it shows). */
    private boolean joinButtonReady() {
        View call = driver.find("make_call");
        return call != null && call.isShown() && call.hasOnClickListeners();
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    @Test
    public void joinMeetingByNumberAndHangUp() throws Exception {
        openMeetingHome();
        String home = NSAppDriver.texts(driver.root());
        assertTrue(home, home.contains("Weekly review") && home.contains("800100") && home.contains("10:30"));
        assertTrue(home, !home.contains("Board"));

        driver.tap("xy_jiaru");
        driver.runUntil(() -> NSAppDriver.texts(driver.root()).contains("我的号码：9") && joinButtonReady());
        String join = NSAppDriver.texts(driver.root());
        assertTrue(join, join.contains("我的号码：9"));

        typeInto("meetingNumber", "800100");
        driver.tap("make_call");
        driver.runUntil(() -> driver.current instanceof XyCallActivity && NSAppDriver.texts(driver.root()).contains("In meeting"));
        assertTrue(String.valueOf(driver.current), driver.current instanceof XyCallActivity);
        assertTrue(NSAppDriver.texts(driver.root()), NSAppDriver.texts(driver.root()).contains("In meeting"));
        assertTrue(NSVideoEngineShadow.calls.toString(), NSVideoEngineShadow.calls.stream()
                .anyMatch(c -> c.startsWith("startCall ") && c.contains("800100@CONFNO")));
        assertTrue(video.pushConnections() > 0);

        // recording: the cloud grants it and checks the storage, then the engine records
        driver.tap("record");
        driver.runUntilShown("Stop recording");
        assertTrue(NSVideoEngineShadow.calls.toString(), NSVideoEngineShadow.calls.stream()
                .anyMatch(c -> c.startsWith("requestStartRecording ") && c.contains("rec:800100")));
        assertTrue(NSAppDriver.texts(driver.root()).contains("Stop recording"));
        driver.tap("cb_hand_up");
        driver.runUntil(() -> !video.raisedHands().isEmpty());
        assertEquals(1, video.raisedHands().size());

        driver.tap("hangup");
        driver.run(1000);
        assertTrue(driver.current.isFinishing());
        assertTrue(NSVideoEngineShadow.calls.toString(), NSVideoEngineShadow.calls.stream()
                .anyMatch(c -> c.startsWith("endCall ") && c.contains("STATUS_OK")));
    }

    @Test
    public void meetingNumberAndPasswordAreChecked() throws Exception {
        openMeetingHome();
        driver.tap("xy_jiaru");
        driver.runUntil(() -> NSAppDriver.texts(driver.root()).contains("我的号码：9") && joinButtonReady());

        typeInto("meetingNumber", "123456");
        driver.tap("make_call");
        driver.runUntil(() -> "无效的会议号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("无效的会议号", ShadowToast.getTextOfLatestToast());

        typeInto("meetingNumber", "800200");
        typeInto("meeting_password", "guess");
        driver.run(1200);
        driver.tap("make_call");
        driver.runUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current instanceof XYMainActivity);
        assertTrue(NSVideoEngineShadow.calls.stream().noneMatch(c -> c.startsWith("startCall ")));

        // the meeting's own password opens it
        typeInto("meeting_password", "s3cret");
        driver.run(1200);
        driver.tap("make_call");
        driver.runUntil(() -> driver.current instanceof XyCallActivity && NSAppDriver.texts(driver.root()).contains("In meeting"));
        assertTrue(String.valueOf(driver.current), driver.current instanceof XyCallActivity);
    }

    @Test
    public void startedMeetingReachesTheCallWithItsInvitees() throws Exception {
        openMeetingHome();
        driver.tap("xy_faqi");
        driver.run(1500);
        driver.tap("xy_create_invite");
        driver.run(1500);
        assertTrue(tapText(driver.root(), "AppNest"));
        driver.runUntil(() -> findText(driver.root(), "Bob") != null);
        assertTrue(tapText(driver.root(), "Bob"));
        driver.tap("ns_contact_ok");
        driver.run(2000);
        driver.closeFinished();
        assertTrue(NSAppDriver.texts(driver.root()).contains("Bob"));

        driver.tap("xy_create_start");
        driver.runUntil(() -> driver.current instanceof XyCallActivity && NSAppDriver.texts(driver.root()).contains("In meeting"));
        assertTrue(String.valueOf(driver.current), driver.current instanceof XyCallActivity);
        String number = ((android.widget.TextView) driver.find("call_number")).getText().toString();
        assertEquals(1, video.invitees(number).size());
        assertTrue(video.invitees(number).get(0).startsWith("Bob "));
        assertTrue(NSVideoEngineShadow.calls.stream().anyMatch(c -> c.startsWith("startCall ") && c.contains(number + "@CONFNO")));
    }

    @Test
    public void incomingInvitationAnsweredOpensTheCall() throws Exception {
        NSVideoEngineShadow.invite(7, "Bob", "91002");
        driver.run(2000);
        assertTrue(String.valueOf(driver.current), driver.current instanceof XyCallActivity);
        assertTrue(NSAppDriver.texts(driver.root()).contains("Incoming call: Bob"));

        driver.tap("answer");
        driver.run(1500);
        assertTrue(NSAppDriver.texts(driver.root()), NSAppDriver.texts(driver.root()).contains("In meeting"));
        assertTrue(NSVideoEngineShadow.calls.stream().anyMatch(c -> c.startsWith("acceptCall ") && c.contains("\"call_index\":7")));
    }

    /**
     * Engine messages with nothing usable (empty args, a video-source request without its
     * numbers, a recording state without a state) are skipped: nothing goes uncaught, which on a
     * device ends the app, and the call goes on and hangs up.
     */
    @Test
    public void malformedEngineMessagesLeaveTheCallRunning() throws Exception {
        List<Throwable> uncaught = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            NSVideoEngineShadow.invite(9, "Bob", "91002");
            driver.run(2000);
            driver.tap("answer");
            driver.runUntilShown("In meeting");
            String[][] messages = {{"onCallStateUpdated", ""}, {"onVideoSourceReleased", ""},
                    {"onVideoSourceRequested", "{\"sourceId\":\"s1\"}"}, {"onRecordingStateChanged", "{\"controlUri\":\"rec:1\"}"}};
            for (String[] m : messages) {
                new Thread(() -> vulture.module.call.sdk.CallSdkJni.native2android(m[0], m[1]), "engine").start();
            }
            driver.run(1500);
            assertTrue(uncaught.toString(), uncaught.isEmpty());
            assertTrue(String.valueOf(driver.current), driver.current instanceof XyCallActivity);
            assertTrue(NSAppDriver.texts(driver.root()), NSAppDriver.texts(driver.root()).contains("In meeting"));
            driver.tap("hangup");
            driver.run(1000);
            assertTrue(driver.current.isFinishing());
            assertTrue(NSVideoEngineShadow.calls.stream().anyMatch(c -> c.startsWith("endCall ") && c.contains("STATUS_OK")));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** A far end that sends no caller number rings all the same. */
    @Test
    public void incomingInvitationWithoutCallerNumberOpensTheCall() throws Exception {
        NSVideoEngineShadow.invite(8, "Room 2", null);
        driver.run(2000);
        assertTrue(String.valueOf(driver.current), driver.current instanceof XyCallActivity);
        assertTrue(NSAppDriver.texts(driver.root()).contains("Incoming call: Room 2"));
    }

    /** The to-do's join page closes itself once it opened the join page; the join page stays. */
    @Test
    public void meetingToDoLandsInTheCall() throws Exception {
        backend.channels.addToDo("alice", "t1", NSToDoMainViewPagerFragment.XYLINK_APPID, "video", 1,
                "Weekly review", "800100", System.currentTimeMillis());
        NSRouter.navigateToFragment("/channel/appnest/todo/fragment2", null);
        driver.runUntil(() -> findText(driver.root(), "Weekly review") != null);
        assertTrue(tapText(driver.root(), "Weekly review"));
        // the to-do's page logs in to the video cloud, then gives way to the join page (its field)
        driver.runUntil(() -> driver.find("meetingNumber") != null && driver.find("meetingNumber").isShown() && joinButtonReady()
                && !NSAppDriver.texts(driver.root()).contains("Weekly review"));
        String join = NSAppDriver.texts(driver.root());
        assertTrue(join, join.contains("800100") && !join.contains("Weekly review"));

        driver.tap("make_call");
        driver.runUntil(() -> driver.current instanceof XyCallActivity && NSAppDriver.texts(driver.root()).contains("In meeting"));
        assertTrue(String.valueOf(driver.current), driver.current instanceof XyCallActivity);

        // after the call, back from the join page shows the to-do list again
        driver.tap("hangup");
        driver.run(1000);
        driver.closeFinished();
        driver.current.onBackPressed();
        driver.run(1000);
        String back = NSAppDriver.texts(driver.root());
        assertTrue(back, back.contains("To-dos") && !back.contains("800100"));
    }
}
