/*
 * Backs a RecyclerView of SessionItem rows, each wrapping a conversation and a checked flag. A row
 * shows the session name and, only in multi-select mode, a check box mirroring the flag. Taps go
 * to the listener with the row's SessionItem, and the adapter itself never sets a flag to true, so
 * the listener's side must call setSelected and refresh. setData, setMultiModeEnabled and
 * unselectItem each redraw the whole list.
 */
package com.obvivex.appnest.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIThreadInfo;
import com.obvivex.appnest.message.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations of the share / send-to picker: one row per session with its name, and a
 * check box while multi-select is on. A tap goes to the listener.
 */
public class NSSessionSelectAdapter extends RecyclerView.Adapter<NSSessionSelectAdapter.Holder> {

    /**
     * setData replaces the contents of this list rather than the list itself. getData hands out
     * this same list, so changes made through it only show after a notify call.
     */
    private final List<SessionItem> data = new ArrayList<>();
    private boolean multiModeEnabled;
    private OnSessionSelectedListener listener;

    public interface OnSessionSelectedListener {
        void onSelected(SessionItem sessionItem);
    }

    /** A session of the list and whether it is checked. */
    public static class SessionItem {
        private final NSIThreadInfo threadInfo;
        private boolean selected;

        public SessionItem(NSIThreadInfo threadInfo) {
            this.threadInfo = threadInfo;
        }

        public NSIThreadInfo getThreadInfo() {
            return threadInfo;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public void setListener(OnSessionSelectedListener listener) {
        this.listener = listener;
    }

    public boolean isMultiModeEnabled() {
        return multiModeEnabled;
    }

    /** Switching the mode clears every check. */
    public void setMultiModeEnabled(boolean enabled) {
        // Every flag is cleared on both switching on and switching off, so a new multi-select
        // round starts with nothing checked.
        multiModeEnabled = enabled;
        for (SessionItem item : data) {
            item.setSelected(false);
        }
        notifyDataSetChanged();
    }

    public void unselectItem(NSIThreadInfo threadInfo) {
        for (SessionItem item : data) {
            // Matches by session id, not by object, so a different NSIThreadInfo for the same
            // session still clears the row; every matching row is cleared.
            if (item.getThreadInfo().getThread_sessionId() == threadInfo.getThread_sessionId()) {
                item.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setData(List<SessionItem> items) {
        data.clear();
        // A null list leaves the adapter empty and still triggers a redraw.
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<SessionItem> getData() {
        return data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_im_session_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final SessionItem item = data.get(position);
        holder.name.setText(item.getThreadInfo().getSessionName());
        // Visibility and checked state are set on every bind, because holders are recycled and
        // would otherwise keep another row's state.
        holder.check.setVisibility(multiModeEnabled ? View.VISIBLE : View.GONE);
        holder.check.setChecked(item.isSelected());
        // A new click listener is made on every bind and captures this row's item, so a recycled
        // holder reports the item it now shows. The field is read at click time, so a listener set
        // later is still called.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.ns_im_session_select_item_name);
            check = itemView.findViewById(R.id.ns_im_session_select_item_check);
        }
    }
}
