/*
 * The start-meeting page collects invitees from the contact selector and, when started, runs three
 * asynchronous steps in a chain. It logs in to the video SDK with the current user's name and
 * login id, creates a meeting for the picked names and ids, then dials the returned number and
 * opens XyCallActivity once the call succeeds. The fields names and ids are parallel lists that
 * are filled together, so the same index in each describes the same member. A progress bar shows
 * from login until the call succeeds, and each failure path goes through fail, which hides the bar
 * and shows the reason.
 */
package com.obvivex.appnest.xylink;

import android.app.Activity;
import android.content.Intent;
import android.log.L;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivex.appnest.R;
import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.router.navigator.NSContactSelector;
import com.obvivex.appnest.base.router.navigator.NSContactSelectorParam;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.valvirex.sdk.otf.ConnectNemoCallback;
import com.valvirex.sdk.otf.LoginResponseData;
import com.valvirex.sdk.otf.MakeCallResponse;
import com.valvirex.sdk.otf.NemoSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Start a meeting (route /com/obvivex/appnest/xylink/XYCreateFragment, from the meeting home):
 * the people to invite are picked with the contact picker; "start" logs the user in to the video
 * cloud, creates a meeting for them there and dials it as the join page does.
 */
public class XYCreateFragment extends NSBaseBackFragment {

    private static final String TAG = "XYCreateFragment";
    /**
     * Display names of the picked members, kept parallel to ids; both lists are cleared and
     * refilled together on each pick, never appended to across picks.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * IM account ids of the same members, in the same order as names; until the first pick both
     * lists are empty, and startMeeting then receives two empty lists.
     */
    private final List<Long> ids = new ArrayList<>();
    private TextView invitees;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xy_create_fragment, container, false);
        NSTitleBar nsTitleBar = (NSTitleBar) view.findViewById(R.id.ns_titlebar);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.xy_start_meeting);
        invitees = (TextView) view.findViewById(R.id.xy_create_invitees);
        view.findViewById(R.id.xy_create_invite).setOnClickListener(v -> pickPeople());
        // The lambda passes the field lists themselves rather than copies, so a later pick changes
        // what the next press sends.
        view.findViewById(R.id.xy_create_start).setOnClickListener(v -> startMeeting(this, names, ids));
        return attachToSwipeBack(view);
    }

    /**
     * Opens the selector in multi-select mode with the current user's login id ignored, and
     * replaces the invitee lists with whatever comes back.
     */
    private void pickPeople() {
        NSContactSelectorParam param = new NSContactSelectorParam();
        NSContactSelectorParam.NSContactIDs me = new NSContactSelectorParam.NSContactIDs();
        me.addLoginId(NSGlobalSet.getInstance().getUserInfo().getLoginId());
        param.setIgnoredContacts(me);
        param.setMultiMode(true);
        param.setSuperiorMode(false);
        NSContactSelector.show(mActivity, this, param, new NSContactSelector.OnContactSelectListener() {
            @Override
            public void onContactSelect(List<NSMemberInfo> members, List<NSDepartmentInfo> departments) {
                // Each selection replaces the previous one; departments returned by the selector
                // are ignored, so only individual members become invitees.
                names.clear();
                ids.clear();
                for (NSMemberInfo member : members) {
                    names.add(member.getUsername());
                    ids.add(member.getImAccount());
                }
                // Two picked members named Ann and Bo show as "Ann, Bo"; an empty pick clears the
                // text.
                invitees.setText(TextUtils.join(", ", names));
            }
        });
    }

    /**
     * Logs the user in to the video cloud, creates a meeting there for the people (display names
     * and ids) and dials it; the call screen opens from the host page's activity.
     */
    static void startMeeting(NSSupportFragment host, List<String> names, List<Long> ids) {
        // Read once before the chain starts and reused in onCallSuccess to start the call screen.
        final Activity activity = host.getActivity();
        final NemoSDK nemoSDK = NemoSDK.getInstance();
        // The bar stays up across login, meeting creation and dialling; every branch below that
        // finishes the chain hides it, either directly or through fail.
        host.showProgressBar();
        nemoSDK.loginExternalAccount(NSGlobalSet.getInstance().getUserInfo().getUserName(),
                NSGlobalSet.getInstance().getUserInfo().getLoginId(), new ConnectNemoCallback() {
                    @Override
                    public void onSuccess(LoginResponseData resp, boolean isNewDevice) {
                        // Meeting creation starts only after login succeeds; String.valueOf turns
                        // a null exception message into the text "null" instead of failing.
                        nemoSDK.createMeeting(names, ids).subscribe(meeting -> {
                            String number = meeting.getCallNumber();
                            L.i(TAG, "meeting created: " + number);
                            // The call number from the creation result is dialled right away and
                            // logged just before.
                            nemoSDK.makeCall(number, "", new MakeCallResponse() {
                                @Override
                                public void onCallSuccess() {
                                    host.hideProgressBar();
                                    // The same call number goes along to the call screen as the
                                    // "number" extra.
                                    activity.startActivity(new Intent(activity, XyCallActivity.class).putExtra("number", number));
                                }

                                @Override
                                public void onCallFail(int errCode, String reason) {
                                    fail(host, reason);
                                }
                            });
                        }, e -> fail(host, String.valueOf(e.getMessage())));
                    }

                    @Override
                    public void onFailed(int errCode) {
                        // The toast text is the numeric code, a comma, then the tip that
                        // XY_Constant gives for that code.
                        fail(host, errCode + "," + new XY_Constant().getTipFromCode(errCode));
                    }

                    @Override
                    public void onNetworkTopologyDetectionFinished(LoginResponseData topologyInfo) {
                    }
                });
    }

    /**
     * Logs the reason, hides the progress bar and, if the host still has an activity, shows the
     * reason as a short toast; runOnUiThread makes the toast work from whichever thread the SDK or
     * Rx callback arrives on.
     */
    private static void fail(NSSupportFragment host, String message) {
        L.e(TAG, "start meeting failed: " + message);
        host.hideProgressBar();
        Activity activity = host.getActivity();
        // If the host has no activity by the time of failure, the toast is skipped, but the log
        // entry and the hidden bar still happen.
        if (activity != null) {
            activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
        }
    }
}
