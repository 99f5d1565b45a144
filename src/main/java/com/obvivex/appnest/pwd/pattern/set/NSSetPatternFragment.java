/*
 * Drives a two-step pattern setup. The lock view's onComplete passes each finished drawing to
 * NSSetPatternInteractor, which answers through the NSSetPatternDelegate methods implemented here.
 * mFirstDots holds which step the page is on between drawings, and every way out of the page calls
 * sendResult, which mResultSent limits to one posted event.
 */
package com.obvivex.appnest.pwd.pattern.set;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.event.pwd.NSSwitchPatternEvent;
import com.obvivex.appnest.base.fragment.NSSwipeBackFragment;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.pwd.R;
import com.obvivex.appnest.pwd.common.NSPatternLockViewListener;
import com.obvivex.appnest.pwd.pattern.NSSetPatternDelegate;
import com.obvivex.appnest.pwd.pattern.NSSetPatternInteractor;
import com.obvivex.appnest.pwd.util.NSPatternLockUtils;
import com.obvivex.appnest.pwd.view.NSPatternLockView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 设置手势: the first drawing is checked by NSSetPatternInteractor.setPattern, the second one
 * confirms it (confirmSetPattern stores it). The result goes out as NSSwitchPatternEvent: true
 * when a pattern was stored, false when the page is left without one.
 */
public class NSSetPatternFragment extends NSSwipeBackFragment implements NSSetPatternDelegate {

    private NSTitleBar nsTitleBar;
    private TextView mSubtitleView;
    private NSPatternLockView mPatternLockView;
    /**
     * Created in onCreateView, so it posts to the main thread; it is used only for the delayed
     * clear in showError.
     */
    private Handler mHandler;
    private NSSetPatternInteractor mInteractor;
    /**
     * Dots of the first drawing; null while the first drawing is asked for.
     */
    private List<NSPatternLockView.Dot> mFirstDots;
    /**
     * Set by the first sendResult call. Later calls, such as the one in onDestroy after a success,
     * post nothing.
     */
    private boolean mResultSent;

    public static NSSetPatternFragment newInstance() {
        Bundle args = new Bundle();
        NSSetPatternFragment fragment = new NSSetPatternFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_pwd_fragment_set_pattern, container, false);
        nsTitleBar = view.findViewById(R.id.ns_titlebar);
        mSubtitleView = view.findViewById(R.id.subtitle);
        mPatternLockView = view.findViewById(R.id.pattern_lock_view);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_pwd_set_pattern);
        mSubtitleView.setText(R.string.ns_pwd_draw_pattern);
        mHandler = new Handler();
        mInteractor = new NSSetPatternInteractor(this);
        mPatternLockView.addPatternLockListener(new NSPatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<NSPatternLockView.Dot> progressPattern) {
            }

            @Override
            public void onComplete(List<NSPatternLockView.Dot> pattern) {
                // The step depends on mFirstDots alone: it stays null until
                // toConfirmSetPatternPage sets it, so every drawing before then is treated as a
                // first drawing.
                if (mFirstDots == null) {
                    mInteractor.setPattern(getContext(), pattern, mPatternLockView);
                } else {
                    mInteractor.confirmSetPattern(getContext(), mFirstDots, pattern, mPatternLockView);
                }
            }

            @Override
            public void onCleared() {
            }
        });
        return view;
    }

    @Override
    public void showError(String errorMessage) {
        mSubtitleView.setText(errorMessage);
        mSubtitleView.setTextColor(Color.RED);
        // Redraws the same dots in the WRONG display mode so the user sees which drawing was
        // rejected.
        mPatternLockView.setPattern(NSPatternLockView.WRONG, mPatternLockView.getPattern());
        // Clears the rejected pattern after 500 ms so the next drawing starts from an empty grid.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPatternLockView != null) {
                    mPatternLockView.clearPattern();
                }
            }
        }, 500);
    }

    @Override
    public void toConfirmSetPatternPage(String savePattern) {
        // Rebuilds the first drawing from the string the interactor returns. If stringToPattern
        // rejects that string, mFirstDots stays null and the next drawing counts as a first
        // drawing again.
        mFirstDots = NSPatternLockUtils.stringToPattern(mPatternLockView, savePattern);
        mSubtitleView.setText(R.string.ns_pwd_draw_pattern_again);
        mSubtitleView.setTextColor(Color.GRAY);
        mPatternLockView.clearPattern();
    }

    @Override
    public void successHide() {
        // Posting true before finish turns the later onDestroy call into a no-op, so listeners see
        // only true.
        sendResult(true);
        mPatternLockView.clearPattern();
        mActivity.finish();
    }

    @Override
    public void toLoginPage() {
        // Posts nothing here; if the fragment is then destroyed, onDestroy reports false.
        releaseAndGoLogin(mActivity);
    }

    @Override
    public void toMainPage() {
        // Same order as successHide, except that the main page is opened before this activity
        // finishes.
        sendResult(true);
        NSRouter.navigateToActivity(mActivity, "/appnest/activity/main");
        mActivity.finish();
    }

    @Override
    public void onLeftButtonClick() {
        // Leaving through the title-bar back button counts as leaving without a pattern.
        sendResult(false);
        super.onLeftButtonClick();
    }

    @Override
    public void onDestroy() {
        // Leaving the page in any other way (back key, swipe) means no pattern was set.
        sendResult(false);
        super.onDestroy();
    }

    private void sendResult(boolean result) {
        if (!mResultSent) {
            mResultSent = true;
            EventBus.getDefault().post(new NSSwitchPatternEvent(result));
        }
    }
}
