/*
 * Keeps a list of channel content items and binds each one to an inflated card row. Each Holder
 * looks up its views once and keeps the item it is showing in a field, so the one click listener
 * set in its constructor opens whatever item the row shows at tap time. bind fills the time from
 * the item's timestamp, sets the title and summary, and loads a picture with Glide only when
 * imagecode is set.
 */
package com.obvivex.appnest.channel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSChannelContent;
import com.obvivex.appnest.base.util.NSDateUtil;
import com.obvivex.appnest.channel.R;
import com.obvivex.appnest.channel.util.NSChannelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Content cards of a channel: time, title, picture (imagecode, from the download server) and
 * summary; a tap opens the content page.
 */
public class NSChannelContentAdapter extends RecyclerView.Adapter<NSChannelContentAdapter.Holder> {
    protected final Context mContext;
    /**
     * List order is display order; the adapter position indexes it directly.
     */
    protected final List<NSChannelContent> mData = new ArrayList<>();

    public NSChannelContentAdapter(Context context) {
        mContext = context;
    }

    public void clear() {
        mData.clear();
    }

    /**
     * A null list is ignored; a non-null one is appended and the whole list is redrawn.
     */
    public void addAll(List<NSChannelContent> items) {
        if (items != null) {
            mData.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Items go in starting at position and push later rows down; position must lie in 0..size or
     * List.addAll throws IndexOutOfBoundsException.
     */
    public void insert(List<NSChannelContent> items, int position) {
        if (items != null) {
            mData.addAll(position, items);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.ns_channel_content_item, parent, false));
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
        private final TextView title;
        private final ImageView image;
        private final TextView summary;
        /**
         * Replaced on each bind because holders are reused for other positions; the click listener
         * reads it when tapped.
         */
        private NSChannelContent content;

        Holder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.ns_channel_content_item_time);
            title = (TextView) itemView.findViewById(R.id.ns_channel_content_item_title);
            image = (ImageView) itemView.findViewById(R.id.ns_channel_content_item_image);
            summary = (TextView) itemView.findViewById(R.id.ns_channel_content_item_summary);
            itemView.findViewById(R.id.ns_channel_content_item_card).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NSChannelUtil.startContentFragment(mContext, content);
                }
            });
        }

        void bind(NSChannelContent content) {
            this.content = content;
            time.setText(NSDateUtil.getTimebyLong(content.getTimestamp()));
            title.setText(content.getTitle());
            summary.setText(content.getSummary());
            // A null or empty imagecode hides the picture; the other branch must make it visible
            // again, since a reused holder may have hidden it.
            if (TextUtils.isEmpty(content.getImagecode())) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                // An imagecode starting with "http" is used as a full URL; any other value is a
                // path appended to the download base URL.
                String url = content.getImagecode().startsWith("http") ? content.getImagecode()
                        : NSDownloadManager.getDownloadBaseUrl() + content.getImagecode();
                Glide.with(mContext).load(url).into(image);
            }
        }
    }
}
