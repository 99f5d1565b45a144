/*
 * Main screen host. onCreate copies the global module list, loads or reuses the main fragment, and
 * hands it the bundle info and modules. A local broadcast receiver hides or shows the fragment's
 * bottom bar. It is registered in onResume and unregistered in onPause, so it is active only while
 * the activity is in the foreground. onDestroy ends the process unless a reload is flagged, and
 * activity results with request code 8300 are passed on to the VPN manager.
 */
package com.obvivex.appnest.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obvivex.appnest.R;
import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.base.fragment.support.anim.NSDefaultHorizontalAnimator;
import com.obvivex.appnest.base.fragment.support.anim.NSFragmentAnimator;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSModuleInfo;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.fragment.main.NSMainFragment;
import com.obvivex.appnest.h3cvpn.H3cVpnManager;

import java.util.ArrayList;

public class NSMainActivity extends NSSwipeBackActivity {

    public static final String TAG = NSMainActivity.class.getName();

    /**
     * A copy taken in onCreate; later changes to the global list do not reach it.
     */
    ArrayList<NSModuleInfo> mModuleInfoList = new ArrayList<>();
    NSMainFragment mainFragment = null;
    /* 隐藏、显示底部bar栏的广播 */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than the two bottom-bar actions is ignored.
            if (intent != null) {
                String action = intent.getAction();
                if ("com.obvivex.appnest.bemail.hideBottomBar".equals(action)) {
                    hideBottomBar();
                } else if ("com.obvivex.appnest.bemail.showBottomBar".equals(action)) {
                    showBottomBar();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_activity_main);
        // Reset on each creation, so onDestroy's kill check sees false unless something sets it
        // again before this activity is destroyed.
        NSSDKApplication.appReload = false;
        mModuleInfoList.addAll(NSGlobalSet.getInstance().getModuleInfoList());
        mainFragment = findFragment(NSMainFragment.class);
        if (mainFragment == null) {
            mainFragment = NSMainFragment.newInstance();
            loadRootFragment(R.id.ns_container, mainFragment);
        }
        // Called for found and new fragments alike, so a fragment restored after recreation also
        // gets the current bundle info and modules.
        mainFragment.setBundleInfo(mNSBaseBundleInfo);
        mainFragment.initFragment(mModuleInfoList);
        NSRouter.registerFragmentRouteHandler(this, mainFragment);
    }

    /**
     * 隐藏底部bar栏
     */
    public void hideBottomBar() {
        // Reached through the receiver, which is registered only between onResume and onPause, so
        // mainFragment has been set by onCreate by then.
        mainFragment.hideBottomBar();
    }

    /**
     * 显示底部bar栏
     */
    public void showBottomBar() {
        mainFragment.showBottomBar();
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    public NSFragmentAnimator onCreateFragmentAnimator() {
        //启用默认的横向动画
        return new NSDefaultHorizontalAnimator();
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.setSwipeBackEnable(false);
        NSSDKApplication.activityResumed();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obvivex.appnest.bemail.hideBottomBar");
        intentFilter.addAction("com.obvivex.appnest.bemail.showBottomBar");
        // Paired with the unregister in onPause, so bottom-bar broadcasts sent while this activity
        // is in the background do not reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        NSSDKApplication.activityPaused();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 杀进程
        if (!NSSDKApplication.appReload) {
            if (NSSDKApplication.uemenable) {
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
                System.exit(0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult requestCode=" + requestCode);
        // Only this request code is forwarded to the VPN manager; every other result goes to the
        // superclass alone.
        if (requestCode == 8300) {
            H3cVpnManager.getVpnManager().buildSvpnTunnel(requestCode, resultCode, data);
        }
    }

}
