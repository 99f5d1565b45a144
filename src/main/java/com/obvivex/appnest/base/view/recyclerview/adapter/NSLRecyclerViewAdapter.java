/*
 * Wraps another adapter so the refresh list can add two fixed rows around its content. Every
 * position is shifted by getHeaderCount, 0 or 1, before it reaches the inner adapter. The header,
 * if any, is row 0 and the footer, if any, is the last row; both use FixedViewHolder, which the
 * bind and lifecycle methods skip. InnerObserver shifts each inner notification by the same
 * offset, and onAttachedToRecyclerView makes the fixed rows span a full grid row.
 */
package com.obvivex.appnest.base.view.recyclerview.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Wraps a list adapter for {@link com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView}:
 * position 0 is the pull-down header (when one is set), then the inner adapter's rows, then the
 * load-more footer (when one is set). Changes notified by the inner adapter are passed on with
 * the header offset added.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class NSLRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // View types for the two fixed rows; inner rows use whatever types the inner adapter returns.
    public static final int TYPE_REFRESH_HEADER = 10000;
    public static final int TYPE_FOOTER = 10001;

    private final RecyclerView.Adapter innerAdapter;
    private View refreshHeader;
    private View footerView;

    public NSLRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // Without this observer, changes notified on the inner adapter would never reach the
        // RecyclerView, which only watches this wrapper.
        innerAdapter.registerAdapterDataObserver(new InnerObserver());
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void setRefreshHeader(View header) {
        // Setting the same view again skips the full refresh. A different or null view shifts
        // every row by one, so all rows are rebound.
        if (refreshHeader == header) {
            return;
        }
        refreshHeader = header;
        notifyDataSetChanged();
    }

    /**
     * @param footer the load-more footer, or null to remove it
     */
    public void setFooterView(View footer) {
        if (footerView == footer) {
            return;
        }
        footerView = footer;
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return refreshHeader == null ? 0 : 1;
    }

    public int getFooterCount() {
        return footerView == null ? 0 : 1;
    }

    public boolean isRefreshHeader(int position) {
        return refreshHeader != null && position == 0;
    }

    public boolean isFooter(int position) {
        // The footer is the last row, e.g. position 6 when the header, five inner rows and the
        // footer give a count of 7.
        return footerView != null && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + innerAdapter.getItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isRefreshHeader(position)) {
            return TYPE_REFRESH_HEADER;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        // With a header, position 3 maps to inner row 2.
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public long getItemId(int position) {
        int inner = position - getHeaderCount();
        if (inner >= 0 && inner < innerAdapter.getItemCount()) {
            return innerAdapter.getItemId(inner);
        }
        // The header and footer have no stable id.
        return RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            // A header or footer view can have only one parent, so it is removed from any earlier
            // one before a new holder wraps it. This happens, for example, when a new holder is
            // made for the same view after a full refresh.
            return new FixedViewHolder(detach(refreshHeader));
        }
        if (viewType == TYPE_FOOTER) {
            return new FixedViewHolder(detach(footerView));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fixed rows show their view as given and are never bound.
        if (holder instanceof FixedViewHolder) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof FixedViewHolder) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount(), payloads);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The inner adapter's lifecycle callbacks only get holders it created itself.
        if (!(holder instanceof FixedViewHolder)) {
            innerAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            innerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            innerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read once, when the adapter is attached, so a grid set afterwards
        // does not get the full-width rows.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // Header and footer take a whole row in a grid.
            final GridLayoutManager grid = (GridLayoutManager) manager;
            // Keeps the existing lookup so inner rows keep their span; it is asked with the header
            // offset removed.
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isRefreshHeader(position) || isFooter(position)) {
                        return grid.getSpanCount();
                    }
                    return inner == null ? 1 : inner.getSpanSize(position - getHeaderCount());
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class InnerObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Each inner range is moved down by the header count, e.g. an insert at inner row 0
            // becomes row 1 when a header exists.
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        }
    }
}
