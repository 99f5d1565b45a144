/*
 * Stands in for the BannerLayout library (com.bannerlayout), not served by the Maven registry:
 * only the members the workbench calls. A carousel of images (loaded with Glide) with page dots;
 * with switching on it moves to the next banner every 3 seconds.
 */
package com.bannerlayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bannerlayout.Interface.BannerModelCallBack;
import com.bannerlayout.Interface.OnBannerClickListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one image at a time in a plain ImageView, so banners cannot be swiped; they change only by
 * the timer. The BannerLayout library pages its banners in a ViewPager that can be dragged.
 */
public class BannerLayout extends FrameLayout {

    private static final long SWITCH_DELAY = 3000;

    private final ImageView imageView;
    private final LinearLayout dotsLayout;
    private final List<BannerModelCallBack> models = new ArrayList<>();
    private int dotsWidth = 14;
    private int dotsHeight = 14;
    private boolean showDots = true;
    private int current;
    private boolean switching;
    private OnBannerClickListener clickListener;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (!switching || models.size() < 2) {
                return;
            }
            show((current + 1) % models.size());
            postDelayed(this, SWITCH_DELAY);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(dotsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && current < models.size()) {
                    clickListener.onBannerClick(v, current, models.get(current));
                }
            }
        });
    }

    public BannerLayout setDotsWidthAndHeight(int width, int height) {
        dotsWidth = width;
        dotsHeight = height;
        return this;
    }

    /** Where the dots go (the library's position constants); they are always bottom centre here. */
    public BannerLayout setDotsSite(int site) {
        return this;
    }

    /** Title background, dots, title: only the dots are drawn here. */
    public BannerLayout initTips(boolean titleBackground, boolean dots, boolean title) {
        showDots = dots;
        return this;
    }

    public BannerLayout initListResources(List<? extends BannerModelCallBack> list) {
        models.clear();
        if (list != null) {
            models.addAll(list);
        }
        dotsLayout.removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotsWidth, dotsHeight);
            params.setMargins(dotsWidth / 2, 0, dotsWidth / 2, dotsHeight);
            dotsLayout.addView(dot, params);
        }
        dotsLayout.setVisibility(showDots ? VISIBLE : GONE);
        show(0);
        return this;
    }

    public BannerLayout switchBanner(boolean start) {
        switching = start;
        removeCallbacks(switchTask);
        if (start) {
            postDelayed(switchTask, SWITCH_DELAY);
        }
        return this;
    }

    public BannerLayout setOnBannerClickListener(OnBannerClickListener listener) {
        clickListener = listener;
        return this;
    }

    /** Stops switching and drops the banners. */
    public void clearBanner() {
        switching = false;
        removeCallbacks(switchTask);
        models.clear();
        dotsLayout.removeAllViews();
    }

    private void show(int position) {
        current = position;
        if (position >= models.size()) {
            imageView.setImageDrawable(null);
            return;
        }
        Object url = models.get(position).getBannerUrl();
        Glide.with(imageView).load(url).into(imageView);
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            dotsLayout.getChildAt(i).setBackground(dot);
        }
    }
}
