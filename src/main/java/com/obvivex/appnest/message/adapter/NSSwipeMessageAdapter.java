/*
 * Shows one session's stored messages in a ListView through NSCommonBaseAdapter, which inflates
 * the chat item layout and calls convert for each row. processLoadData reads the session's
 * messages from the plain or the secret store, chosen at construction, sorts them by time and
 * posts the list to setData on the UI thread. convert fills in the sender name and the snippet,
 * and adds a send-state label only for the login user's own messages.
 */
package com.obvivex.appnest.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvivex.appnest.imsdk.net.model.NSIMGlobal;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSConversationSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSIMessageSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSSecretIMessageSqlManager;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.holder.NSViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Message list of a chat window (ListView): the stored messages of one session, oldest first,
 * sender and text per row. processLoadData (run by the refresh queue off the UI thread) reads the
 * store again and shows the result on the UI thread.
 */
public class NSSwipeMessageAdapter extends NSCommonBaseAdapter<NSIMCommNormalMessage> {

    /** How many of the newest messages are shown. */
    public static final int PAGE = 200;

    /**
     * Picks the store in processLoadData and stays fixed for the adapter's life.
     */
    private final boolean secret;

    public NSSwipeMessageAdapter(Context context, long sessionId, boolean isSecretChat) {
        super(context, R.layout.ns_im_message_chat_item, isSecretChat);
        // sessionId is kept by the base class and selects which messages processLoadData loads.
        this.sessionId = sessionId;
        this.secret = isSecretChat;
    }

    /** Reloads the session's messages from the store. */
    public void processLoadData() {
        NSIMessageSqlManager sql = secret ? NSSecretIMessageSqlManager.getInstance() : NSIMessageSqlManager.getInstance();
        List<NSIMCommNormalMessage> stored = sql.getPersonMessageList(sessionId, 0, PAGE);
        // A null result becomes an empty list. A non-null one is copied, so the sort below never
        // reorders the store's own list.
        final List<NSIMCommNormalMessage> data = stored == null ? new ArrayList<NSIMCommNormalMessage>() : new ArrayList<>(stored);
        Collections.sort(data, new Comparator<NSIMCommNormalMessage>() {
            @Override
            public int compare(NSIMCommNormalMessage a, NSIMCommNormalMessage b) {
                // Ascending time puts the oldest message first; e.g. times 300, 100, 200 become
                // 100, 200, 300. Equal times keep the store's order, because Collections.sort is
                // stable.
                return Long.compare(a.getTime(), b.getTime());
            }
        });
        // setData changes what the ListView shows, which must happen on the UI thread; data is
        // final so the Runnable can capture it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setData(data);
            }
        });
    }

    @Override
    void convert(NSViewHolder helper, NSIMCommNormalMessage item) {
        // A message is the user's own when its sender equals the logged-in account id, and then
        // the login user name is shown.
        boolean mine = item.getSender() == NSIMGlobal.getInstance().getmAccountid();
        String name = mine ? NSIMGlobal.getInstance().getLoginUserName() : item.getSendername();
        TextView sender = helper.getView(R.id.ns_im_chat_item_sender);
        // A null or empty name falls back to the sender's numeric id.
        sender.setText(name == null || name.isEmpty() ? String.valueOf(item.getSender()) : name);
        TextView content = helper.getView(R.id.ns_im_chat_item_content);
        content.setText(NSConversationSqlManager.snippetOf(item));
        TextView state = helper.getView(R.id.ns_im_chat_item_state);
        state.setVisibility(mine ? View.VISIBLE : View.GONE);
        // A send_status of 1 shows sending, -1 shows failed, and any other value, 0 included,
        // shows sent.
        state.setText(item.getSend_status() == 1 ? R.string.ns_im_message_state_sending
                : item.getSend_status() == -1 ? R.string.ns_im_message_state_failed : R.string.ns_im_message_state_sent);
    }
}
