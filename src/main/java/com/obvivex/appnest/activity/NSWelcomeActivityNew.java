package com.obvivex.appnest.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.obvivex.appnest.R;
import com.obvivex.appnest.base.application.NSAppStatusTracker;
import com.obvivex.appnest.base.bean.NSLoadingImgInfo;
import com.obvivex.appnest.base.bridge.NSSDKBridge;
import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.base.manage.NSActivityManager;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.fragment.NSPolicyDialogFragment;
import com.obvivex.appnest.fragment.NSWelcomeFragment;
import com.obvivex.appnest.h3cvpn.H3cVpnManager;

import java.util.List;

/**
 * Launcher (route /appnest/activity/welcome). Asks for the privacy-policy consent once
 * (pref Appnest_show_policy), then hosts NSWelcomeFragment in ns_welcome_container, which shows the
 * guide, picks the net route and either logs in with the stored session or opens the login page.
 * Meanwhile it shows the start image downloaded after an earlier login (NSSDKBridge) whose time
 * window holds now; a tap on it has the main page open the image's link.
 * VPN consent results come back here: request 0 (VPN account route, also called directly by the
 * fragment when the consent is already given) and 8300 (H3C SSL VPN tunnel).
 */
public class NSWelcomeActivityNew extends NSSwipeBackActivity {
    private static final String TAG = "NSWelcomeActivityNew";
    private static final String POLICY_DIALOG_TAG = "ns_policy_dialog";

    /** Request code of the VPN consent for the VPN-account route (NSWelcomeFragment.userVpnlogin). */
    public static final int REQUEST_VPN_PREPARE = 0;
    /** Request code of the H3C SSL VPN tunnel consent (SslVpnOperate.prepareBuildSvpnTunnel). */
    public static final int REQUEST_SVPN_TUNNEL = 8300;

    /** Link of the start image the user tapped; the main page opens it once. */
    public static boolean canOpenLoadingImageUrl = false;
    public static String loadingImageUrl;

    protected NSWelcomeActivityNew mActivity;
    protected NSWelcomeFragment welcomeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must be set before super.onCreate, which reads it to choose the opening slide.
        // finish() reads it again.
        showAnim = false;
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The launcher is the root of the task, so a swipe must not close it.
        setSwipeBackEnable(false);
        // Marks this start as a launcher entry. Outside entries set STATUS_EXTERNAL instead.
        NSAppStatusTracker.getInstance().setAppStatus(NSAppStatusTracker.STATUS_NORMAL);
        setContentView(R.layout.start_activity_welcome);
        // The start image is shown before the policy dialog or the welcome page takes over.
        showLoadingImage();
        // After recreation the welcome fragment is restored. The dialog is then skipped even if
        // the pref still asks for it.
        if (NSAppPreferences.getInstance().isPolicyEnabled() && findFragment(NSWelcomeFragment.class) == null) {
            showPolicyDialog();
        } else {
            initRootFragment();
        }
    }

    /**
     * Loads the welcome page. A cold start passes null; only when the app already runs (main page
     * in the stack) is this activity handed over, and the page then just brings the app to the
     * front and closes this launcher instance.
     */
    protected void initRootFragment() {
        welcomeFragment = findFragment(NSWelcomeFragment.class);
        if (welcomeFragment == null) {
            // The main page is alive only when the app already runs, so this decides between a
            // relaunch and a cold start.
            boolean relaunch = NSActivityManager.getScreenManager().getMainActivity() != null;
            welcomeFragment = NSWelcomeFragment.newInstance(relaunch ? this : null);
            loadRootFragment(R.id.ns_welcome_container, welcomeFragment);
        }
        // This runs on every onCreate, including when the fragment was restored.
        NSRouter.registerFragmentRouteHandler(this, welcomeFragment);
    }

    private void showLoadingImage() {
        List<NSLoadingImgInfo> images = NSSDKBridge.getInstance().getLoadingImgInfoList(this);
        if (images == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (final NSLoadingImgInfo image : images) {
            // Only images with status 1 are used, and only when now lies within [start, end]; both
            // bounds are inclusive.
            if (image.getDownStatus() != 1 || image.getStarttime() > now || image.getEndtime() < now) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(image.getLocalPath());
            if (bitmap == null) {
                // An unreadable file falls through to the next image.
                continue;
            }
            ImageView view = findViewById(R.id.ns_welcome_loading_image);
            view.setImageBitmap(bitmap);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is only recorded here. The main page reads these static fields
                    // later.
                    loadingImageUrl = image.getImgUrl();
                    canOpenLoadingImageUrl = true;
                }
            });
            // Only the first usable image is shown.
            return;
        }
    }

    /** Consent first: agreeing is remembered and starts the welcome page, refusing closes the app. */
    private void showPolicyDialog() {
        Fragment shown = getSupportFragmentManager().findFragmentByTag(POLICY_DIALOG_TAG);
        NSPolicyDialogFragment dialog;
        // A dialog restored after recreation is reused. Its listener is set again so the answer
        // reaches this instance.
        if (shown instanceof NSPolicyDialogFragment) {
            dialog = (NSPolicyDialogFragment) shown;
        } else {
            dialog = new NSPolicyDialogFragment();
            // Not cancelable, so back cannot skip the choice.
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), POLICY_DIALOG_TAG);
        }
        dialog.setPolicyListener(new NSPolicyDialogFragment.OnPolicyListener() {
            @Override
            public void onPolicyAgreed(boolean isAgreed) {
                if (isAgreed) {
                    // false means onCreate will not ask again.
                    NSAppPreferences.getInstance().setPolicyEnabled(false);
                    initRootFragment();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Public: NSWelcomeFragment calls it directly with (0, RESULT_OK, null) when the VPN consent is
     * already given. Codes started from the fragment carry its index in the upper bits, so only
     * the lower 16 bits are compared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, a fragment at index 1 starting request 8300 arrives as 65536 + 8300 =
        // 73836, and 73836 & 0xffff = 8300.
        int code = requestCode & 0xffff;
        Log.d(TAG, "onActivityResult requestCode=" + code + " resultCode=" + resultCode);
        if (code == REQUEST_SVPN_TUNNEL) {
            // The tunnel result goes to the VPN manager with the masked code, whether or not the
            // welcome fragment exists.
            H3cVpnManager.getVpnManager().buildSvpnTunnel(code, resultCode, data);
        } else if (code == REQUEST_VPN_PREPARE && welcomeFragment != null) {
            if (resultCode == RESULT_OK) {
                // VPN consent given: the start goes on with the stored session or the login page.
                welcomeFragment.welcome();
            } else {
                // Without the VPN the stored session cannot be used: log in again.
                welcomeFragment.gotoLoginPage();
            }
        }
    }
}
