package com.obvivex.appnest.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.appnest.base.holder.NSBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter holding its rows in memory; subclasses only build the holder. Binding passes each
 * row to {@link NSBaseViewHolder#setData} and row clicks to {@link NSBaseViewHolder#onItemViewClick}.
 * Changing the list does not notify; callers call notifyDataSetChanged().
 *
 * @param <T> type of the row data
 */
public abstract class NSRecyclerAdapter<T> extends RecyclerView.Adapter<NSBaseViewHolder> {

    protected Context mContext;

    protected final List<T> mData = new ArrayList<>();

    public NSRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    public abstract NSBaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewTypePosition);

    @Override
    public NSBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NSBaseViewHolder holder = onCreateBaseViewHolder(parent, viewType);
        // Runs once per holder at creation, not on every bind.
        holder.onInitializeView();
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final NSBaseViewHolder holder, int position) {
        final T item = mData.get(position);
        holder.setData(item, position);
        // Captured at each bind. Rebinding the holder installs a new listener with the new
        // position.
        final int boundPosition = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A holder being removed has no position; the click is then dropped. The position
                // is the one bound here: inside a wrapping adapter (NSLRecyclerViewAdapter, with
                // its header rows) the holder's adapter position counts the wrapper's rows too.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION || boundPosition >= mData.size()) {
                    return;
                }
                int pos = boundPosition;
                holder.onItemViewClick(mData.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void addAll(List<T> list) {
        // A null list is ignored. As with clear(), no change is notified.
        if (list != null) {
            mData.addAll(list);
        }
    }

    public void clear() {
        mData.clear();
    }
}
