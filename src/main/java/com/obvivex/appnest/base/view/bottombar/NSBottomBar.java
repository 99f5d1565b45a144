/*
 * Tab bar that owns the list of tabs and the selected index. addItem numbers each tab by its order
 * and wires its click to selectTab, which moves the selection and tells the listener. Tab 0 marks
 * itself selected when numbered, matching currentPosition's start value of 0, so the first addItem
 * sets the starting selection. setCurrentItem goes through the same selectTab path, so a selection
 * made in code fires the same callbacks as a tap.
 */
package com.obvivex.appnest.base.view.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Main tab bar: tabs share the width equally; the first tab added starts selected. Tapping
 * another tab reports onTabSelected(new, previous) then onTabUnselected(previous); tapping the
 * selected tab reports onTabReselected.
 */
public class NSBottomBar extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    private final List<NSBottomBarTab> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentPosition = 0;

    public NSBottomBar(Context context) {
        this(context, null);
    }

    public NSBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NSBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // White only when no background came from XML attributes or a style.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    public NSBottomBar addItem(final NSBottomBarTab tab) {
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tab.getTabPosition());
            }
        });
        // The position is the count before adding, e.g. the third tab gets 2.
        tab.setTabPosition(tabs.size());
        // Zero width with weight 1 splits the bar's width equally among the tabs.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tabs.add(tab);
        return this;
    }

    private void selectTab(int pos) {
        // Out-of-range positions are ignored without callbacks, and so is every position while the
        // bar is empty.
        if (pos < 0 || pos >= tabs.size()) {
            return;
        }
        // Tapping or setting the selected tab changes nothing and only reports a reselect.
        if (pos == currentPosition) {
            if (listener != null) {
                listener.onTabReselected(pos);
            }
            return;
        }
        int pre = currentPosition;
        currentPosition = pos;
        tabs.get(pos).setSelected(true);
        if (pre < tabs.size()) {
            tabs.get(pre).setSelected(false);
        }
        if (listener != null) {
            listener.onTabSelected(pos, pre);
            listener.onTabUnselected(pre);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.listener = onTabSelectedListener;
    }

    /**
     * Selects a tab as if it were tapped (posted, so it runs after the current layout pass).
     */
    public void setCurrentItem(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                selectTab(position);
            }
        });
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }

    /**
     * @return the tab at this position, or null when there is none
     */
    public NSBottomBarTab getItem(int index) {
        if (index < 0 || index >= tabs.size()) {
            return null;
        }
        return tabs.get(index);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public List<NSBottomBarTab> getBottomBarTab() {
        // Returns the bar's own list, not a copy; adding to it skips the numbering and click
        // wiring that addItem does.
        return tabs;
    }
}
