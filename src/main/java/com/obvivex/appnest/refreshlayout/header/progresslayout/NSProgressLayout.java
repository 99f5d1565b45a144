/*
 * Supplies the refresh layout's header as a 40dp centred spinner with an arrow. Pulling grows,
 * rotates and fades in the arc; startAnim hides the arrow and spins it; reset stops it and clears
 * the arc.
 */
package com.obvivex.appnest.refreshlayout.header.progresslayout;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvivex.appnest.refreshlayout.NSTwinklingRefreshLayout;
import com.obvivex.appnest.refreshlayout.utils.NSDensityUtil;

/**
 * Pull-down header drawn like the system swipe-refresh spinner: the arc grows with the pull and
 * turns while refreshing.
 */
public class NSProgressLayout extends FrameLayout implements NSTwinklingRefreshLayout.IHeaderView {

    private final CircularProgressDrawable progress;
    private final ImageView imageView;

    public NSProgressLayout(Context context) {
        this(context, null);
    }

    public NSProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NSProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progress = new CircularProgressDrawable(context);
        progress.setStyle(CircularProgressDrawable.DEFAULT);
        // The arrow shows from the start; startAnim switches it off and each onPullingDown turns
        // it back on.
        progress.setArrowEnabled(true);
        imageView = new ImageView(context);
        imageView.setImageDrawable(progress);
        int size = NSDensityUtil.dp2px(context, 40);
        addView(imageView, new LayoutParams(size, size, Gravity.CENTER));
    }

    /** Colours the arc cycles through while turning. */
    public void setColorSchemeColors(int... colors) {
        progress.setColorSchemeColors(colors);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction) {
        // Pulls past the header height count as 1. For example, fraction 0.25 gives an arc of 0.2,
        // a rotation of 0.125, an arrow scale of 0.25 and an opacity of 0.3, the floor that keeps
        // a short pull visible.
        float f = Math.min(1f, fraction);
        progress.setArrowEnabled(true);
        progress.setStartEndTrim(0f, 0.8f * f);
        progress.setArrowScale(f);
        progress.setProgressRotation(0.5f * f);
        imageView.setAlpha(Math.max(0.3f, f));
    }

    @Override
    public void startAnim() {
        progress.setArrowEnabled(false);
        // Full opacity regardless of what the last pull fraction set.
        imageView.setAlpha(1f);
        progress.start();
    }

    @Override
    public void reset() {
        // Opacity and the arrow are left as they are; the next onPullingDown sets both again.
        progress.stop();
        progress.setStartEndTrim(0f, 0f);
        progress.setProgressRotation(0f);
    }
}
