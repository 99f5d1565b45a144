/*
 * Supplies the refresh layout's footer as a 24dp centred spinner. Its arc grows with the pull-up
 * fraction, turns from startAnim until reset, and then collapses to nothing.
 */
package com.obvivex.appnest.refreshlayout.Footer;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvivex.appnest.refreshlayout.NSTwinklingRefreshLayout;
import com.obvivex.appnest.refreshlayout.utils.NSDensityUtil;

/**
 * Pull-up footer: a small grey spinner that turns while the next page loads.
 */
public class NSLoadingView extends FrameLayout implements NSTwinklingRefreshLayout.IBottomView {

    private final CircularProgressDrawable progress;

    public NSLoadingView(Context context) {
        this(context, null);
    }

    public NSLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NSLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progress = new CircularProgressDrawable(context);
        // A 2dp stroke and 8dp radius keep the spinner inside its 24dp image view.
        progress.setStrokeWidth(NSDensityUtil.dp2px(context, 2));
        progress.setCenterRadius(NSDensityUtil.dp2px(context, 8));
        progress.setColorSchemeColors(Color.parseColor("#999999"));
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(progress);
        int size = NSDensityUtil.dp2px(context, 24);
        addView(imageView, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction) {
        // The arc reaches at most 0.8 of the circle at a full footer pull; fraction 0.5 gives 0.4,
        // and pulls past the footer height stay at 0.8.
        progress.setStartEndTrim(0f, 0.8f * Math.min(1f, fraction));
    }

    @Override
    public void startAnim() {
        progress.start();
    }

    @Override
    public void reset() {
        // Stopping and trimming to zero leaves nothing drawn until the next pull.
        progress.stop();
        progress.setStartEndTrim(0f, 0f);
    }
}
