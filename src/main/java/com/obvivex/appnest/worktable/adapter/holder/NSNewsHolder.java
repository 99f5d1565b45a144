/*
 * Shared binding for the news rows of the workbench list. The subclasses differ only in their
 * layout, and this class finds the title, channel and picture views by id. A layout without a
 * picture view leaves iconView null, and bindView then skips the picture. A tap passes the bound
 * item to the adapter's action listener.
 */
package com.obvivex.appnest.worktable.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvivex.appnest.base.application.GlideOptions;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.worktable.R;
import com.obvivex.appnest.worktable.adapter.NSWorktableItemAdapter;
import com.obvivex.appnest.worktable.adapter.data.NSNewsItem;
import com.obvivex.appnest.worktable.adapter.data.NSWorktableItem;
import com.obvivex.appnest.worktable.net.NSGetTemplateRsp;

/**
 * Common part of the news holders: title, channel name and (when the layout has one) the picture
 * from the download server; a tap reports the item.
 */
public abstract class NSNewsHolder extends NSWorktableVH {
    private TextView titleView;
    private TextView channelView;
    private ImageView iconView;
    /**
     * Set by bindView and read by the click listener, because the holder is reused for other
     * items.
     */
    private NSNewsItem currentItem;

    public NSNewsHolder(View itemView, final NSWorktableItemAdapter adapter) {
        super(itemView, adapter);
        titleView = itemView.findViewById(R.id.title);
        channelView = itemView.findViewById(R.id.channel);
        iconView = itemView.findViewById(R.id.icon);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentItem != null && adapter.getActionListener() != null) {
                    adapter.getActionListener().onNewsClick(currentItem);
                }
            }
        });
    }

    @Override
    public void bindView(NSWorktableItem worktableItem, int position) {
        currentItem = (NSNewsItem) worktableItem;
        NSGetTemplateRsp.NewsData data = currentItem.getNewsItem().data;
        // When the item has no data, both texts are cleared rather than left over from the item
        // this recycled view showed before.
        titleView.setText(data == null ? "" : data.message_title);
        channelView.setText(data == null ? "" : data.channel_name);
        // Null for layouts without a picture, as in the no-picture holder.
        if (iconView != null) {
            if (data != null && NSStringUtils.isNotEmpty(data.message_icon_id)) {
                // The address is the download base URL with the message icon id appended. Glide
                // ties the request to itemView, and loading into the same ImageView replaces any
                // earlier request made for it.
                Glide.with(itemView).load(NSDownloadManager.getDownloadBaseUrl() + data.message_icon_id)
                        .apply(GlideOptions.noAnimation().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(iconView);
            } else {
                // Clears the picture so a reused row does not keep the image of its previous item.
                iconView.setImageDrawable(null);
            }
        }
    }
}
