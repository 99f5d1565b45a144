/*
 * Used inside a ListView adapter's getView: getViewHolder reuses the holder stored in the recycled
 * row's tag or inflates a new row, getView finds child views once per holder, and the adapter
 * returns getConvertView as the row.
 */
package com.obvivex.appnest.message.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View holder of the ListView adapters: inflates the row once, keeps it as the convert view's tag
 * and caches its child views by id.
 */
public class NSViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    private NSViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static NSViewHolder getViewHolder(Context context, int position, View convertView, ViewGroup parent, int layoutId) {
        // A recycled view with no holder tag gets a fresh inflation. layoutId is used only on
        // inflation, so a reused holder keeps its own layout whatever id is passed.
        if (convertView == null || !(convertView.getTag() instanceof NSViewHolder)) {
            return new NSViewHolder(context, parent, layoutId, position);
        }
        NSViewHolder holder = (NSViewHolder) convertView.getTag();
        // The position is refreshed because a recycled holder still holds the position of the row
        // it showed before.
        holder.position = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // An id missing from the row caches null, so it is searched for again on each call; the
        // unchecked cast fails at the caller if T is the wrong view type.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public int getPosition() {
        return position;
    }

    public View getConvertView() {
        return convertView;
    }
}
