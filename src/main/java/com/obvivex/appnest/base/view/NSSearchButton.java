/*
 * Builds a fixed search-bar look entirely in the constructor: a grey box with 4dp rounded corners
 * and 8dp padding, at least 36dp tall, holding one centred hint text. It keeps no state; the click
 * listener the caller sets decides what a tap does.
 */
package com.obvivex.appnest.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvivex.appnest.refreshlayout.utils.NSDensityUtil;
import com.obvivex.appnest.sdk.R;

/**
 * Search bar that is only a button: a grey rounded box with the "search" hint. Tapping it opens
 * a search page through the click listener the screen sets.
 */
public class NSSearchButton extends LinearLayout {

    public NSSearchButton(Context context) {
        this(context, null);
    }

    public NSSearchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NSSearchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Clickable so the box itself takes the taps; the hint text inside is not clickable and
        // passes touches up.
        setClickable(true);
        int pad = NSDensityUtil.dp2px(context, 8);
        setPadding(pad, pad, pad, pad);
        setMinimumHeight(NSDensityUtil.dp2px(context, 36));

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F0F0F0"));
        bg.setCornerRadius(NSDensityUtil.dp2px(context, 4));
        setBackground(bg);

        TextView hint = new TextView(context);
        hint.setText(R.string.ns_sdk_view_search_hint);
        hint.setTextColor(Color.parseColor("#999999"));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The wrap-content hint is centred by the row's CENTER gravity.
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
