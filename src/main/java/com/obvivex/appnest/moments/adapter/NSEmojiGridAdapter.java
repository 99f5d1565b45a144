/*
 * Supplies one grid page of emoji cells. Each cell is a plain ImageView showing the NSEmoji's id
 * as a drawable resource, and getItem returns the NSEmoji itself.
 */
package com.obvivex.appnest.moments.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvivex.appnest.base.view.bean.NSEmoji;

import java.util.List;

/**
 * One page of the emoji panel: each cell shows an emoji's picture; the item is the NSEmoji.
 */
public class NSEmojiGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<NSEmoji> mEmojis;

    public NSEmojiGridAdapter(Context context, List<NSEmoji> emojis) {
        mContext = context;
        mEmojis = emojis;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return mEmojis == null ? 0 : mEmojis.size();
    }

    @Override
    public Object getItem(int position) {
        return mEmojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled ImageView is reused; a null or other kind of view gets a new one.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            // The cell height is 32 dp in pixels: with density 2.0 this is 64 px, and the cast
            // drops any fraction.
            int size = (int) (32 * mContext.getResources().getDisplayMetrics().density);
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        imageView.setImageResource(mEmojis.get(position).getId());
        return imageView;
    }
}
