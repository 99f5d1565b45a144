/*
 * Shows a folder path as a horizontal row of TextViews with ">" separators, inside one
 * LinearLayout that the scroll view hosts. initData rebuilds that row from a list of names. Every
 * entry except the last gets a click handler that reports its list index to the listener stored by
 * setOnItemClickListener. That listener is read at click time, so it may be set before or after
 * initData. After each rebuild the view scrolls to its right end so the current folder is visible.
 */
package com.obvivex.appnest.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvivex.appnest.refreshlayout.utils.NSDensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Breadcrumb bar of a folder path: "Root > A > B", scrolled to its end. Every name but the last
 * (the folder shown) is clickable and reports its index.
 */
public class NSHorizontalNavigationView extends HorizontalScrollView {

    /**
     * pos is the index in the names list, not the child index; because arrows are interleaved,
     * name pos is child 2*pos.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    private static final int COLOR_LINK = Color.parseColor("#2C8BEF");
    private static final int COLOR_CURRENT = Color.parseColor("#666666");

    private final LinearLayout container;
    private OnItemClickListener onItemClickListener;

    public NSHorizontalNavigationView(Context context) {
        this(context, null);
    }

    public NSHorizontalNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NSHorizontalNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        int pad = NSDensityUtil.dp2px(context, 10);
        container.setPadding(pad, 0, pad, 0);
        // A HorizontalScrollView takes a single child, so all crumbs live in container; its
        // wrap-content width lets the row exceed the view and scroll.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the crumbs with these names, first = root.
     */
    public void initData(ArrayList<String> names) {
        // Each call fully replaces the crumbs and their click handlers; a null list leaves the bar
        // empty.
        container.removeAllViews();
        List<String> list = names == null ? new ArrayList<String>() : names;
        int pad = NSDensityUtil.dp2px(getContext(), 4);
        for (int i = 0; i < list.size(); i++) {
            final int pos = i;
            // With a single name, that name is the last one, so nothing is clickable and no arrow
            // is added.
            boolean last = i == list.size() - 1;
            TextView item = new TextView(getContext());
            item.setText(list.get(i));
            item.setSingleLine(true);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setPadding(pad, pad * 2, pad, pad * 2);
            item.setTextColor(last ? COLOR_CURRENT : COLOR_LINK);
            if (!last) {
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks are ignored until a listener is set.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, pos);
                        }
                    }
                });
            }
            container.addView(item);
            if (!last) {
                TextView arrow = new TextView(getContext());
                arrow.setText(">");
                arrow.setTextColor(COLOR_CURRENT);
                arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                container.addView(arrow);
            }
        }
        // Posted because the new children are not measured yet; an immediate fullScroll would use
        // the old content width.
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(FOCUS_RIGHT);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
