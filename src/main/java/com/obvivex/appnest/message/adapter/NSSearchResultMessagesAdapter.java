/*
 * Feeds a ListView with message search results grouped per chat. Each entry of messagesList is one
 * row, in the map's insertion order, and holds that chat's matching messages. The row title comes
 * from the first message of the list. The second line shows that message's snippet when there is
 * exactly one match, or a formatted count otherwise.
 */
package com.obvivex.appnest.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSConversationSqlManager;
import com.obvivex.appnest.message.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages found by the global search, one row per chat with the number of matches. Rows show the name and a second line; mTextSearched is the keyword searched.
 */
public class NSSearchResultMessagesAdapter extends BaseAdapter {

    private final Context context;
    public String mTextSearched;
    public Map<Long, List<NSIMCommNormalMessage>> messagesList = new LinkedHashMap<>();

    public NSSearchResultMessagesAdapter(Context context) {
        this.context = context;
    }

    /** The matching messages of the chat at this row. */
    public List<NSIMCommNormalMessage> getData(int position) {
        // Copies the map's values into a new list on each call to reach one by index. Because the
        // map is a LinkedHashMap, position n is the n-th entry put in.
        return new ArrayList<>(messagesList.values()).get(position);
    }

    @Override
    public int getCount() {
        return messagesList == null ? 0 : messagesList.size();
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
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.ns_im_search_result_item, parent, false);
        TextView title = view.findViewById(R.id.ns_im_search_result_item_title);
        TextView detail = view.findViewById(R.id.ns_im_search_result_item_detail);
        List<NSIMCommNormalMessage> item = getData(position);
        // Every list in the map must hold at least one message, since the row is built from its
        // first element.
        NSIMCommNormalMessage first = item.get(0);
        // When the session id equals the sender, the sender's name titles the row; otherwise the
        // receiver's name does. E.g. with session 42 and sender 42 the sender name is used; with
        // any other sender the receiver name is used. A null name shows "42".
        String name = first.getSessionId() == first.getSender() ? first.getSendername() : first.getReceivername();
        title.setText(name == null ? String.valueOf(first.getSessionId()) : name);
        // One match shows that message's snippet; e.g. 3 matches pass 3 into the count format
        // string instead.
        detail.setText(item.size() == 1 ? NSConversationSqlManager.snippetOf(first)
                : context.getString(R.string.ns_im_search_messages_count, item.size()));
        return view;
    }
}
