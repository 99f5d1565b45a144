/*
 * Turns the builder's settings into a Dialog once, in the private constructor. Either the caller's
 * view or a sheet built in code becomes the content, and then the window's gravity and width are
 * chosen. Each row dismisses the dialog before it runs its listener. The builder holds all the
 * settings, and the NSPopWindow only wraps the dialog for show, dismiss and isShowing.
 */
package com.obvivex.appnest.base.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvivex.appnest.refreshlayout.utils.NSDensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Action sheet / custom-content popup shown over an activity, built with {@link Builder}.
 * <p>
 * PopUp style slides up from the bottom: optional title and message, then the Normal and Warning
 * rows in one white group, then the Cancel rows in a separate group. Alert style shows the same
 * rows in a box centred on screen. A view given with {@link Builder#setView} replaces the rows and
 * is shown centred on a transparent window.
 */
public class NSPopWindow {

    public enum PopWindowStyle {
        PopUp, Alert
    }

    /**
     * Text colours for Normal rows and the bold title, for Warning rows and for the message, and
     * the colour of the one-pixel dividers.
     */
    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_WARNING = Color.parseColor("#F24848");
    private static final int COLOR_HINT = Color.parseColor("#999999");
    private static final int COLOR_DIVIDER = Color.parseColor("#E5E5E5");

    /**
     * Created once per window. show and dismiss act on this same dialog, so a dismissed window can
     * be shown again.
     */
    private final Dialog dialog;

    private NSPopWindow(Builder builder) {
        Activity activity = builder.activity;
        dialog = new Dialog(activity);
        // Must come before setContentView, because Android throws when a window feature is
        // requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.cancelable);

        View content;
        // A custom view overrides the chosen style as well: it is always centred at full width,
        // even with PopUp.
        if (builder.customView != null) {
            content = builder.customView;
        } else {
            content = buildSheet(builder);
        }
        dialog.setContentView(content);

        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent background lets the rounded white groups, or the custom view, show
            // their own shape instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Sheet with PopUp is docked at the bottom at full width. Sheet with Alert is centred
            // at 4/5 of the screen width, so a 1080 px screen gives 864 px. A custom view is
            // centred at full width.
            if (builder.customView == null && builder.style == PopWindowStyle.PopUp) {
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                lp.gravity = Gravity.CENTER;
                lp.width = builder.customView != null ? WindowManager.LayoutParams.MATCH_PARENT
                        : activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
            }
            // The height follows the content in every case.
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void show() {
        dialog.show();
    }

    /**
     * The guard makes dismissing an unshown window, or dismissing it twice (a row tap, then the
     * caller), do nothing.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Builds a padded vertical root. It holds a main group with title, message and the Normal and
     * Warning rows in the order they were added. If any Cancel rows exist, a second group follows
     * below. Cancel rows keep their order among themselves but always move to the bottom, wherever
     * they were added.
     */
    private View buildSheet(Builder builder) {
        Activity context = builder.activity;
        int pad = NSDensityUtil.dp2px(context, 8);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout group = newGroup(builder);
        if (!TextUtils.isEmpty(builder.title)) {
            group.addView(newHeader(builder, builder.title, 15, true));
        }
        if (!TextUtils.isEmpty(builder.message)) {
            group.addView(newHeader(builder, builder.message, 13, false));
        }
        List<NSPopItemAction> cancels = new ArrayList<>();
        for (NSPopItemAction action : builder.actions) {
            if (action.getStyle() == NSPopItemAction.PopItemStyle.Cancel) {
                cancels.add(action);
            } else {
                addRow(group, builder, action);
            }
        }
        // An empty main group is left out, for example when only Cancel actions were added and
        // there is no title or message.
        if (group.getChildCount() > 0) {
            root.addView(group);
        }
        if (!cancels.isEmpty()) {
            LinearLayout cancelGroup = newGroup(builder);
            for (NSPopItemAction action : cancels) {
                addRow(cancelGroup, builder, action);
            }
            // The top margin keeps the Cancel group 8 dp from the group above, the same as the
            // root padding.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = pad;
            root.addView(cancelGroup, lp);
        }
        return root;
    }

    /**
     * Each group gets its own drawable: a white fill with 10 dp rounded corners.
     */
    private LinearLayout newGroup(Builder builder) {
        LinearLayout group = new LinearLayout(builder.activity);
        group.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(NSDensityUtil.dp2px(builder.activity, 10));
        group.setBackground(bg);
        return group;
    }

    /**
     * Headers have no click handling. bold picks both the dark colour and the bold face for the
     * title; otherwise the text gets the grey hint colour for the message.
     */
    private TextView newHeader(Builder builder, String text, int sizeSp, boolean bold) {
        TextView tv = new TextView(builder.activity);
        int pad = NSDensityUtil.dp2px(builder.activity, 12);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setTextColor(bold ? COLOR_NORMAL : COLOR_HINT);
        if (bold) {
            tv.setTypeface(Typeface.DEFAULT_BOLD);
        }
        tv.setText(text);
        return tv;
    }

    /**
     * Rows are 50 dp high with 17 sp centred text. Warning rows get red text, Cancel rows get bold
     * text, and Normal rows get neither.
     */
    private void addRow(LinearLayout group, Builder builder, final NSPopItemAction action) {
        // A 1 px divider goes before every child except the first, so headers and rows are
        // separated too. A title plus two rows, for example, gets two dividers.
        if (group.getChildCount() > 0) {
            View divider = new View(builder.activity);
            divider.setBackgroundColor(COLOR_DIVIDER);
            group.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView row = new TextView(builder.activity);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        row.setText(action.getText());
        row.setTextColor(action.getStyle() == NSPopItemAction.PopItemStyle.Warning ? COLOR_WARNING : COLOR_NORMAL);
        if (action.getStyle() == NSPopItemAction.PopItemStyle.Cancel) {
            row.setTypeface(Typeface.DEFAULT_BOLD);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the window is already closed when the listener runs, even
                // if the listener throws.
                dismiss();
                if (action.getOnClickListener() != null) {
                    action.getOnClickListener().onClick();
                }
            }
        });
        group.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                NSDensityUtil.dp2px(builder.activity, 50)));
    }

    /**
     * Collects the settings. Each create call builds a new dialog and new views from the current
     * values.
     */
    public static class Builder {
        private final Activity activity;
        private PopWindowStyle style = PopWindowStyle.PopUp;
        private String title;
        private String message;
        private View customView;
        private boolean cancelable = true;
        private final List<NSPopItemAction> actions = new ArrayList<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setStyle(PopWindowStyle style) {
            this.style = style;
            return this;
        }

        /** An empty or null title is not shown. */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** An empty or null message is not shown. */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Null actions are dropped. The order of these calls sets the row order within each group.
         */
        public Builder addItemAction(NSPopItemAction action) {
            if (action != null) {
                actions.add(action);
            }
            return this;
        }

        /** Custom content; when set, title, message and rows are not shown. */
        public Builder setView(View view) {
            this.customView = view;
            return this;
        }

        /** When false, back and touches outside do not close the window. Default true. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The Dialog and every view are built here, with the builder's activity as their context.
         */
        public NSPopWindow create() {
            return new NSPopWindow(this);
        }
    }
}
