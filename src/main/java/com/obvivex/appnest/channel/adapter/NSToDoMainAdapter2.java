/*
 * Binds a list of to-do items to RecyclerView rows and reports taps to one listener. Each row
 * shows a time line (only when the item's showTime flag is set), the app name, the summary and an
 * unread dot. A tap on the row's card passes the item, the tapped view and its current index in
 * mData. clear, addAll and insert change mData without notifying the RecyclerView, so the caller
 * must notify afterwards; remove notifies by itself.
 */
package com.obvivex.appnest.channel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.listener.NSOnItemViewClickListener;
import com.obvivex.appnest.base.net.gettodolist.bean.NSToDoInfo;
import com.obvivex.appnest.base.util.NSDateUtil;
import com.obvivex.appnest.channel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * To-do rows: a time line above the first item of each 30-second group (showTime), the app name,
 * the summary and an unread dot. A tap reports the item and its index in the list.
 */
public class NSToDoMainAdapter2 extends RecyclerView.Adapter<NSToDoMainAdapter2.Holder> {
    private final Context mContext;
    /**
     * Backing list owned by the adapter; items are added by reference, and the click handler
     * searches it to find a row's index.
     */
    private final List<NSToDoInfo> mData = new ArrayList<>();
    private NSOnItemViewClickListener mListener;

    public NSToDoMainAdapter2(Context context) {
        mContext = context;
    }

    public void setOnItemViewClickListener(NSOnItemViewClickListener listener) {
        mListener = listener;
    }

    public void clear() {
        mData.clear();
    }

    /**
     * A null list is ignored; new items are appended after the current ones.
     */
    public void addAll(List<NSToDoInfo> items) {
        if (items != null) {
            mData.addAll(items);
        }
    }

    /**
     * The list is inserted so that its first item lands at position; a position outside 0..size
     * makes ArrayList.addAll throw.
     */
    public void insert(List<NSToDoInfo> items, int position) {
        if (items != null) {
            mData.addAll(position, items);
        }
    }

    /**
     * Out-of-range positions are ignored; on success the whole list is redrawn, not just one row.
     */
    public void remove(int position) {
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.ns_todo_main_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private final TextView time;
        private final TextView appName;
        private final TextView summary;
        private final View unread;
        private NSToDoInfo info;

        Holder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.ns_todo_item_time);
            appName = (TextView) itemView.findViewById(R.id.ns_todo_item_appname);
            summary = (TextView) itemView.findViewById(R.id.ns_todo_item_summary);
            unread = itemView.findViewById(R.id.ns_todo_item_unread);
            itemView.findViewById(R.id.ns_todo_item_card).setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View v) {
                    // The index is looked up at tap time, not when the row was bound, so it
                    // reflects later inserts and removals. indexOf returns the first equal item,
                    // and -1, meaning the item has left mData, suppresses the callback.
                    int index = mData.indexOf(info);
                    if (mListener != null && index >= 0) {
                        mListener.onItemViewClick(info, v, index);
                    }
                }
            });
        }

        void bind(NSToDoInfo info) {
            this.info = info;
            // Creation time is preferred; a zero creation time falls back to the timestamp, e.g.
            // createtime 0 and timestamp 1500 show the time for 1500.
            long when = info.getCreatetime() != 0 ? info.getCreatetime() : info.getTimestamp();
            time.setText(NSDateUtil.getTimebyLong(when));
            time.setVisibility(info.isShowTime() ? View.VISIBLE : View.GONE);
            appName.setText(info.getAppname());
            summary.setText(info.getSummary());
            // isread 0 shows the unread dot; any other value hides it.
            unread.setVisibility(info.getIsread() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
