/*
 * Adapter for the default start tab list. It creates TabHolder rows that show each tab's name and
 * a check that is visible only on the selected tab. A tap does not change the data; it posts the
 * row's position on the default EventBus, and a subscriber handles the choice.
 */
package com.obvivex.appnest.more.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvivex.appnest.base.adapter.NSRecyclerAdapter;
import com.obvivex.appnest.base.holder.NSBaseViewHolder;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.event.NSTabSettingEvent;
import com.obvivex.appnest.more.info.NSTabSettingInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Default start tab list: the tab's name with a check on the current default. Tapping a row posts
 * an {@link NSTabSettingEvent} with its position; the page saves the choice.
 */
public class NSTabSettingAdapter extends NSRecyclerAdapter<NSTabSettingInfo> {

    public NSTabSettingAdapter(Context context) {
        super(context);
    }

    @Override
    public NSBaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewTypePosition) {
        // One view type, so the position argument is unused.
        return new TabHolder(parent);
    }

    /**
     * Static, so it holds no reference to the adapter; it reaches the outside only through
     * EventBus.
     */
    static class TabHolder extends NSBaseViewHolder<NSTabSettingInfo> {
        private final TextView name;
        private final CheckBox check;

        TabHolder(ViewGroup parent) {
            super(parent, R.layout.ns_more_tab_setting_item);
            name = itemView.findViewById(R.id.ns_more_tab_setting_item_text);
            check = itemView.findViewById(R.id.ns_more_tab_setting_item_checkbox);
        }

        @Override
        public void setData(NSTabSettingInfo data, int position) {
            name.setText(data.getName());
            // The box is checked and shown only for the selected tab.
            check.setChecked(data.isSelected());
            // INVISIBLE, not GONE, keeps the box's space, so names stay aligned on every row.
            check.setVisibility(data.isSelected() ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onItemViewClick(NSTabSettingInfo data, int position) {
            // The event carries only the position, so the subscriber must index the same list
            // order the adapter shows.
            NSTabSettingEvent event = new NSTabSettingEvent();
            event.position = position;
            EventBus.getDefault().post(event);
        }
    }
}
