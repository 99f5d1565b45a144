/*
 * One tab built entirely in code. A centred column with a 24dp icon over an 11sp title fills the
 * frame, and two red badges, a count pill and a plain dot, float near the top right of the icon.
 * setSelected swaps the icon resource and title colour; the owning bar calls it on tap, and
 * setTabPosition, also called by the bar, selects the tab numbered 0. The count badge and the dot
 * exclude each other: a shown count hides the dot and keeps it from showing.
 */
package com.obvivex.appnest.base.view.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvivex.appnest.refreshlayout.utils.NSDensityUtil;

/**
 * One tab of {@link NSBottomBar}: icon above title, the selected icon and colour while selected,
 * an unread count badge and an unread dot at the top right. The type is the module type the tab
 * opens ("message", "moments", ...).
 */
public class NSBottomBarTab extends FrameLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#8A8A8A");
    private static final int COLOR_SELECTED = Color.parseColor("#2C8BEF");
    private static final int COLOR_BADGE = Color.parseColor("#F24848");

    private final int icon;
    private final int selectedIcon;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView countView;
    private final View markView;
    /**
     * Stays -1 until the bar numbers the tab in addItem.
     */
    private int tabPosition = -1;
    /**
     * Stored only for callers; nothing in the tab reads it.
     */
    private String type;

    public NSBottomBarTab(Context context, int icon, int selectedIcon, String title) {
        super(context);
        this.icon = icon;
        this.selectedIcon = selectedIcon;

        TypedValue ripple = new TypedValue();
        // Uses the theme's borderless ripple as touch feedback when the theme defines one;
        // otherwise no background is set.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, ripple, true)) {
            setBackgroundResource(ripple.resourceId);
        }

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);

        int iconSize = NSDensityUtil.dp2px(context, 24);
        iconView = new ImageView(context);
        iconView.setImageResource(icon);
        column.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        titleView.setTextColor(COLOR_NORMAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = NSDensityUtil.dp2px(context, 2);
        column.addView(titleView, titleParams);

        // The column fills the frame and centres its content, so the icon and title sit in the
        // middle of the tab whatever its size.
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Badges use top-centre gravity plus a left margin of twice this, 28dp. In a FrameLayout
        // that shifts them 28dp right of centre, e.g. 56px at density 2, near the icon's top
        // right.
        int offset = NSDensityUtil.dp2px(context, 14);
        countView = new TextView(context);
        countView.setTextColor(Color.WHITE);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        countView.setGravity(Gravity.CENTER);
        int pad = NSDensityUtil.dp2px(context, 4);
        countView.setPadding(pad, 0, pad, 0);
        // With 16dp height and 16dp minimum width, a one-digit count forms a circle; longer text
        // such as "99+" stretches it into a pill.
        countView.setMinWidth(NSDensityUtil.dp2px(context, 16));
        countView.setBackground(newBadge(context, false));
        countView.setVisibility(GONE);
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, NSDensityUtil.dp2px(context, 16),
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        countParams.leftMargin = offset * 2;
        countParams.topMargin = NSDensityUtil.dp2px(context, 2);
        addView(countView, countParams);

        int dot = NSDensityUtil.dp2px(context, 8);
        markView = new View(context);
        markView.setBackground(newBadge(context, true));
        markView.setVisibility(GONE);
        LayoutParams markParams = new LayoutParams(dot, dot, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        markParams.leftMargin = offset * 2;
        markParams.topMargin = NSDensityUtil.dp2px(context, 4);
        addView(markView, markParams);
    }

    /**
     * oval true gives the round dot; false gives a rectangle with 8dp corners, half the 16dp badge
     * height, so its ends are fully round.
     */
    private static GradientDrawable newBadge(Context context, boolean oval) {
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(COLOR_BADGE);
        if (oval) {
            badge.setShape(GradientDrawable.OVAL);
        } else {
            badge.setCornerRadius(NSDensityUtil.dp2px(context, 8));
        }
        return badge;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        iconView.setImageResource(selected ? selectedIcon : icon);
        titleView.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }

    void setTabPosition(int position) {
        tabPosition = position;
        // Only tab 0 selects itself, which is how the bar's first tab starts selected; other
        // positions are left as they are.
        if (position == 0) {
            setSelected(true);
        }
    }

    int getTabPosition() {
        return tabPosition;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Badge with the count: hidden for 0 or less, "99+" above 99. A count hides the dot.
     */
    public void setUnreadCount(int count) {
        // Going back to 0 hides the count but does not bring back a dot it hid; setUnreadMark must
        // be called again.
        if (count <= 0) {
            countView.setText("");
            countView.setVisibility(GONE);
        } else {
            countView.setText(count > 99 ? "99+" : String.valueOf(count));
            countView.setVisibility(VISIBLE);
            markView.setVisibility(GONE);
        }
    }

    /**
     * Red dot without a number; not shown while a count is shown.
     */
    public void setUnreadMark(boolean hasUnread) {
        // Reads the count's visibility, so call setUnreadCount before this when both change.
        markView.setVisibility(hasUnread && countView.getVisibility() != VISIBLE ? VISIBLE : GONE);
    }
}
