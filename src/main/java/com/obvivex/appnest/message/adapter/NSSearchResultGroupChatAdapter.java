/*
 * Feeds a ListView with the group chats of a search result, one row per NSGroupInfo in list order.
 * Each row uses the shared search-result layout, with the group name as the title and the group's
 * count as the second line.
 */
package com.obvivex.appnest.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupInfo;
import com.obvivex.appnest.message.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Group chats found by the global search. Rows show the name and a second line; mTextSearched is the keyword searched.
 */
public class NSSearchResultGroupChatAdapter extends BaseAdapter {

    private final Context context;
    public String mTextSearched;
    /**
     * Public so the caller can fill or replace it before notifying; if it is set to null, getCount
     * reports 0 rows.
     */
    public List<NSGroupInfo> nsGroupInfoList = new ArrayList<>();

    public NSSearchResultGroupChatAdapter(Context context) {
        this.context = context;
    }

    public NSGroupInfo getData(int position) {
        return nsGroupInfoList.get(position);
    }

    @Override
    public int getCount() {
        return nsGroupInfoList == null ? 0 : nsGroupInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return getData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both text views are set on every bind, so a recycled row never keeps another group's
        // text.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.ns_im_search_result_item, parent, false);
        TextView title = view.findViewById(R.id.ns_im_search_result_item_title);
        TextView detail = view.findViewById(R.id.ns_im_search_result_item_detail);
        NSGroupInfo item = getData(position);
        title.setText(item.getName());
        // Converted to text first, because an int handed straight to setText would be read as a
        // string resource id; e.g. a count of 12 shows "12".
        detail.setText(String.valueOf(item.getCount()));
        return view;
    }
}
