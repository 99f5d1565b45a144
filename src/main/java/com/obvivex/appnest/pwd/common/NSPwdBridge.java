/*
 * Process-wide listener that, on app foreground and background events, decides whether to send the
 * user to the password verification screen, and on a login-page event reloads into the login page.
 * The instance registers itself on the default EventBus when it is created. destroy unregisters it
 * and clears the singleton, after which getInstance builds and registers a new one. setFragment
 * must be called before a login-page event arrives, since that handler calls the fragment.
 */
package com.obvivex.appnest.pwd.common;

import android.content.Context;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.event.NSApplicationChangeEvent;
import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSPolicy;
import com.obvivex.appnest.base.router.NSRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NSPwdBridge {

    private static NSPwdBridge sInstance;
    private Context mContext;
    private long mLastBackgroundTime;
    private NSSupportFragment mFragment;

    public static NSPwdBridge getInstance(Context context) {
        if (sInstance == null) {
            // The context is used only on first creation; contexts passed on later calls are
            // ignored.
            sInstance = new NSPwdBridge(context);
        }
        return sInstance;
    }

    private NSPwdBridge(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
    }

    public void setFragment(NSSupportFragment fragment) {
        mFragment = fragment;
    }

    public void destroy() {
        EventBus.getDefault().unregister(this);
        sInstance = null;
        mFragment = null;
        mContext = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAppChangeEvent(NSApplicationChangeEvent event) {
        int interval;
        NSPolicy nsPolicy = NSGlobalSet.getInstance().getPolicy();
        if (nsPolicy != null) {
            interval = nsPolicy.getVerificationInterval();
        } else {
            //没有策略时，切换后台后不需要验证
            interval = Integer.MAX_VALUE;
        }
        boolean isPatternOn = NSPatternUtil.isPatternOn(mContext);
        boolean isFingerprintOn = NSFingerprintUtil.getPreference(mContext, "fingerprint", false);
        if ((isPatternOn || isFingerprintOn)) {
            // The interval is in minutes. With 5, going to the background at 0 ms and returning at
            // 240000 ms gives 240000 < 300000, so there is no lock; returning at 300000 ms or
            // later locks. mLastBackgroundTime starts at 0, so a front event before any background
            // event locks.
            if (interval > 0 && interval < Integer.MAX_VALUE) {
                if (event.isFront) {
                    if ((System.currentTimeMillis() - mLastBackgroundTime) >= (interval * 60 * 1000)) {
                        //跳转到密码验证页面
                        NSRouter.navigateToActivity(mContext, "/pwd/verification/activity");
                    }
                } else {
                    mLastBackgroundTime = System.currentTimeMillis();
                }
            } else if (interval == -1) {  //切换到后台立即加锁
                if (event.isFront) {
                    //跳转到密码验证页面
                    NSRouter.navigateToActivity(mContext, "/pwd/verification/activity");
                } else {
                    mLastBackgroundTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveToLoginPageEvent(NSToLoginPageEvent event) {
        NSSDKApplication.appReload = true;
        mFragment.gotoLoginPage();
    }
}
