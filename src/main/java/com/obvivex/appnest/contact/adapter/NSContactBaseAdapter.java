package com.obvivex.appnest.contact.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.adapter.holder.NSBaseViewHolder;

/**
 * Base of the contact list adapters. With the watermark on, rows get a half-transparent
 * background so the list's watermark shows through; otherwise rows are white.
 */
public abstract class NSContactBaseAdapter extends RecyclerView.Adapter<NSBaseViewHolder> {

    /**
     * Only read in applyRowBackground during a bind, so a change shows only after the rows are
     * bound again.
     */
    protected boolean showWatermark;

    public void setShowWatermark(boolean showWatermark) {
        this.showWatermark = showWatermark;
    }

    /**
     * Sets the row background on every bind, since holders are reused.
     */
    public void applyRowBackground(View itemView) {
        itemView.setBackgroundResource(showWatermark ? R.color.ns_sdk_white_with_alpha : R.color.ns_sdk_white);
    }
}
