package com.obvivex.appnest.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvivex.appnest.base.mvp.NSBaseView;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.util.NSActivityUtil;
import com.obvivex.appnest.sdk.R;

/**
 * App base activity: screenshot policy, open/close slide animation (showAnim), and a main-thread
 * Handler through which HTTP responses of sendHttpMsg arrive in handleMessage.
 */
public class NSBaseActivity extends NSSupportActivity implements NSBaseView {

    /** Whether opening and closing slide horizontally; set before super.onCreate to change it. */
    protected boolean showAnim = true;

    private boolean mDestroyed;
    /**
     * The main looper makes handleMessage run on the UI thread, whatever thread posts the
     * response.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages posted after onDestroy are not cleared by removeCallbacksAndMessages, so
            // this flag drops them.
            if (!mDestroyed) {
                NSBaseActivity.this.handleMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before any content is shown.
        NSActivityUtil.setScreenshot(this);
        if (showAnim) {
            overridePendingTransition(R.anim.nav_h_fragment_enter, R.anim.nav_h_fragment_exit);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must come right after finish() to affect the closing
        // animation.
        if (showAnim) {
            overridePendingTransition(R.anim.nav_h_fragment_pop_enter, R.anim.nav_h_fragment_pop_exit);
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set first so nothing delivered during teardown reaches handleMessage.
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public Handler getHandler() {
        return mHandler;
    }

    /** Receives HTTP responses of sendHttpMsg (what = response msgno, obj = response). */
    protected void handleMessage(Message msg) {
    }

    /** Sends the request; the response comes to handleMessage and to the response's own callbacks. */
    @SuppressWarnings("unchecked")
    public void sendHttpMsg(NSBaseRequest req, NSBaseResponseMsg rsp) {
        NSHttpHandler.getInstance().sendMessage(req, rsp, mHandler, this);
    }

    /** Sets how the window reacts to the soft keyboard (WindowManager.LayoutParams.SOFT_INPUT_*). */
    public void setActivityWindowSoftInputMode(int mode) {
        getWindow().setSoftInputMode(mode);
    }
}
