package com.obvivex.appnest.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvivex.appnest.refreshlayout.utils.NSDensityUtil;

import java.util.ArrayList;

/**
 * Drop-down list shown under a bar, centred on it, half the screen wide. A tap on an entry goes
 * to the given item listener (which closes the menu itself); a tap outside closes it.
 */
public class NSPopMenu extends PopupWindow {

    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_CHECKED = Color.parseColor("#2C8BEF");

    private final int menuWidth;

    /**
     * @param screenWidth   screen width in px; the menu takes half of it
     * @param screenHeight  screen height in px; the menu is at most half of it high
     * @param items         entry texts
     * @param checkedIndex  entry drawn as the current choice
     */
    public NSPopMenu(Context context, int screenWidth, int screenHeight, AdapterView.OnItemClickListener listener,
                     ArrayList<String> items, final int checkedIndex) {
        super(context);
        menuWidth = screenWidth / 2;

        ListView listView = new ListView(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(NSDensityUtil.dp2px(context, 4));
        bg.setStroke(1, Color.parseColor("#E5E5E5"));
        listView.setBackground(bg);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                // Rows are recycled, so the colour is set on every bind, not only on new rows.
                tv.setTextColor(position == checkedIndex ? COLOR_CHECKED : COLOR_TEXT);
                return tv;
            }
        });
        listView.setOnItemClickListener(listener);

        setContentView(listView);
        setWidth(menuWidth);
        int rowHeight = NSDensityUtil.dp2px(context, 48);
        int count = items == null ? 0 : items.size();
        // Each row is 48dp, with room for at least one, capped at half the screen. The list
        // scrolls beyond that. For example, 3 items at density 2 give 288px, under a 960px cap on
        // a 1920px screen.
        setHeight(Math.min(rowHeight * Math.max(count, 1), screenHeight / 2));
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set so that outside touches and back dismiss the popup on older
        // platform releases.
        setBackgroundDrawable(new GradientDrawable());
    }

    /**
     * Shows the menu just below the anchor, horizontally centred on it.
     */
    public void show(View anchor) {
        // Negative when the menu is wider than the anchor, which shifts it left. For example, a
        // 1080px anchor and a 540px menu give 270.
        int xoff = (anchor.getWidth() - menuWidth) / 2;
        showAsDropDown(anchor, xoff, 0);
    }
}
