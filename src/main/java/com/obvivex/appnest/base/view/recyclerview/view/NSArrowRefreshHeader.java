/*
 * Pull-to-refresh header whose size is the height of an inner container, 0 when idle, so it takes
 * no space at row 0. The list feeds finger movement to onMove and calls releaseAction when the
 * finger lifts. A started refresh holds the container at 60dp with a spinner until refreshComplete
 * shows "done" and reset folds it back. setState swaps the arrow, spinner and text; height changes
 * go through setVisibleHeight, the animated ones through smoothScrollTo.
 */
package com.obvivex.appnest.base.view.recyclerview.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvivex.appnest.refreshlayout.utils.NSDensityUtil;
import com.obvivex.appnest.sdk.R;

/**
 * Pull-down header of {@link NSRefreshRecyclerView}: an arrow and "pull to refresh" while pulled,
 * "release to refresh" once pulled past its own height, a spinner while refreshing, then "done".
 * It sits at list position 0 with a visible height of 0 when idle.
 */
public class NSArrowRefreshHeader extends LinearLayout {

    /**
     * The values are ordered: onMove and releaseAction compare them, treating NORMAL and
     * RELEASE_TO_REFRESH as pulling and the higher ones as busy.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private static final int TEXT_COLOR = Color.parseColor("#999999");

    private final LinearLayout container;
    private final TextView arrowView;
    private final ProgressBar progressBar;
    private final TextView statusView;
    /**
     * Pull distance, 60dp, past which a release starts refreshing; also the height held while
     * refreshing.
     */
    private final int contentHeight;
    private int state = STATE_NORMAL;
    private ValueAnimator animator;

    public NSArrowRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentHeight = NSDensityUtil.dp2px(context, 60);
        container = new LinearLayout(context);
        container.setOrientation(HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        // Starts at height 0; this container's height, not the header's, is what grows and
        // shrinks.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        arrowView = new TextView(context);
        // Arrow character shown pointing down; the release state turns it 180 degrees.
        arrowView.setText("\u2193");
        arrowView.setTextColor(TEXT_COLOR);
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        container.addView(arrowView);

        int size = NSDensityUtil.dp2px(context, 20);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        container.addView(progressBar, new LayoutParams(size, size));

        statusView = new TextView(context);
        statusView.setTextColor(TEXT_COLOR);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        statusView.setText(R.string.ns_sdk_view_refresh_pull);
        LayoutParams statusParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        statusParams.leftMargin = NSDensityUtil.dp2px(context, 10);
        container.addView(statusView, statusParams);
    }

    /**
     * Only the system spinner is drawn; the style is accepted for every value (-1 = system).
     */
    public void setProgressStyle(int style) {
    }

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        // Returning early keeps repeated onMove calls from resetting views that are already right.
        if (newState == state) {
            return;
        }
        switch (newState) {
            case STATE_REFRESHING:
                arrowView.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                statusView.setText(R.string.ns_sdk_view_refresh_refreshing);
                break;
            case STATE_DONE:
                arrowView.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                statusView.setText(R.string.ns_sdk_view_refresh_done);
                break;
            case STATE_RELEASE_TO_REFRESH:
                arrowView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                arrowView.setRotation(180);
                statusView.setText(R.string.ns_sdk_view_refresh_release);
                break;
            default:
                arrowView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                arrowView.setRotation(0);
                statusView.setText(R.string.ns_sdk_view_refresh_pull);
                break;
        }
        state = newState;
    }

    public int getVisibleHeight() {
        return container.getLayoutParams().height;
    }

    void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        // Negative heights are clamped to 0.
        lp.height = Math.max(0, height);
        container.setLayoutParams(lp);
    }

    /**
     * Follows the finger: grows or shrinks by delta px while pulled, and switches between "pull"
     * and "release" at the content height.
     */
    public void onMove(float delta) {
        // With the header closed, upward movement (delta 0 or below) is ignored, so scrolling the
        // list up does not open it.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            // The text only switches while pulling; during refreshing or done the height still
            // follows the finger but the state stays. E.g. at density 2 contentHeight is 120px, so
            // a height of 100 shows "pull" and 130 shows "release".
            if (state <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > contentHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /**
     * Finger lifted: starts refreshing when pulled past the content height.
     *
     * @return true when this release started a refresh
     */
    public boolean releaseAction() {
        boolean start = false;
        // A release while already refreshing starts nothing and returns false, so the caller does
        // not refresh twice.
        if (getVisibleHeight() > contentHeight && state < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            start = true;
        }
        // While refreshing it settles at contentHeight to keep the spinner in view; otherwise it
        // closes to 0.
        smoothScrollTo(state == STATE_REFRESHING ? contentHeight : 0);
        return start;
    }

    /**
     * Shows "done" briefly, then folds away.
     */
    public void refreshComplete() {
        setState(STATE_DONE);
        // Waits 200ms so "done" can be read before the header folds.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 200);
    }

    public void reset() {
        smoothScrollTo(0);
        setState(STATE_NORMAL);
    }

    private void smoothScrollTo(int dest) {
        // Cancels a running animation so that two animators never set the height at once.
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current height, so a cancelled animation carries on from where it
        // stopped, over 300ms.
        animator = ValueAnimator.ofInt(getVisibleHeight(), dest);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
