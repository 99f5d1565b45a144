package com.obvivex.appnest.xylink;

import android.content.Context;
import android.content.Intent;
import android.log.L;

import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.base.router.service.NSMeetingServiceProvider;
import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.Settings;

import java.util.List;

/**
 * The meeting service the main page starts when the login grants the audio/video meeting
 * ability: it initialises the video SDK with the meeting policy of the login (organisation code
 * as the enterprise id, the server address "avurl" as the private cloud), so the video meeting
 * pages can log in and call. Without the media engine's native libraries the SDK cannot start;
 * meetings are then unavailable and the rest of the app goes on. It also opens the call screen
 * for incoming calls, and creates meetings for other modules.
 */
public class XYMeetingServiceProviderImpl implements NSMeetingServiceProvider {

    private static final String TAG = "XYMeetingService";

    /**
     * Set by the main page through setFragment and cleared by destroyMeeting; createMeeting starts
     * from whatever page is held at that moment.
     */
    private NSSupportFragment fragment;

    @Override
    public void init(Context context) {
    }

    /**
     * Parameters as NSMainFragment passes them: client id, client secret key, organisation code,
     * meeting server address, then the meeting limits.
     */
    @Override
    public void initMeeting(Context context, String appId, String appKey, String userName, String userId,
                            Integer config, Integer filter, Integer uiConfig) {
        // The application context outlives the page, and the listener keeps it for every later
        // call; starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
        final Context app = context.getApplicationContext();
        // A missing native library shows up as a LinkageError such as UnsatisfiedLinkError;
        // returning here leaves no call listener registered.
        try {
            NemoSDK.getInstance().init(app, new Settings(userName, userId));
        } catch (LinkageError e) {
            L.e(TAG, "video engine unavailable: " + e);
            return;
        }
        // an incoming call opens the call screen, which offers answer and decline
        NemoSDK.getInstance().setNemoReceivedCallListener((caller, callerNumber, callIndex) ->
                app.startActivity(new Intent(app, XyCallActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("number", callerNumber)
                        .putExtra("caller", caller)
                        .putExtra("callIndex", callIndex)));
    }

    @Override
    public void setFragment(NSSupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void destroyMeeting() {
        // Cleared before logout so the page is dropped even if logout throws.
        fragment = null;
        try {
            NemoSDK.getInstance().logout();
        } catch (LinkageError | RuntimeException e) {
            L.e(TAG, "logout failed: " + e);
        }
    }

    /**
     * Creates a cloud meeting of the enterprise the SDK was initialised with for the people
     * (display names and ids) and dials it, from the page set with setFragment.
     */
    @Override
    public void createMeeting(String orgId, String orgDomain, List<String> names, List<Long> ids) {
        XYCreateFragment.startMeeting(fragment, names, ids);
    }

    /** Number of the meeting in the call screen now, "" when there is none. */
    @Override
    public String getUnderwayMeetingId() {
        return XyCallActivity.underwayNumber;
    }
}
