/*
 * Backs a RecyclerView of the sessions picked so far, each shown by its session name, in the order
 * add appended them. Sessions are kept at most once by session id: add ignores a repeat and remove
 * drops every entry with that id. Taps hand the row's NSIThreadInfo to the click listener, and the
 * adapter removes nothing on its own.
 */
package com.obvivex.appnest.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIThreadInfo;
import com.obvivex.appnest.message.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen sessions of the picker's bottom panel, in the order they were chosen; tapping one
 * goes to the listener (which removes it).
 */
public class NSSessionSelectPanelAdapter extends RecyclerView.Adapter<NSSessionSelectPanelAdapter.Holder> {

    private final List<NSIThreadInfo> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(NSIThreadInfo session);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Adds a session once (by session id). */
    public void add(NSIThreadInfo session) {
        // A linear scan by session id; a session already present returns here, before any redraw.
        for (NSIThreadInfo info : data) {
            if (info.getThread_sessionId() == session.getThread_sessionId()) {
                return;
            }
        }
        data.add(session);
        notifyDataSetChanged();
    }

    public void remove(NSIThreadInfo session) {
        // Walks from the end so that removing index i never shifts entries still to be checked.
        // E.g. ids [5, 5, 7] with 5 removed drop index 1 and then index 0, leaving [7].
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).getThread_sessionId() == session.getThread_sessionId()) {
                data.remove(i);
            }
        }
        // Redraws even when nothing matched.
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public List<NSIThreadInfo> getData() {
        // Returns a copy, so callers can keep or change it without altering what the panel shows.
        return new ArrayList<>(data);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_im_session_select_panel_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Captured per bind so that the tap reports the session this holder currently shows.
        final NSIThreadInfo session = data.get(position);
        holder.name.setText(session.getSessionName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(session);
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

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.ns_im_session_select_panel_item_name);
        }
    }
}
