/*
 * Shows one session's newest PAGE messages sorted by time and sends typed text through
 * NSImCoreHelperManger. onCreateView reads the arguments newInstance wrote and registers an
 * observer with the message helper; each change posts reload to the main thread, and reload also
 * runs each time the fragment becomes visible. reload sorts, fills the adapter and picks a scroll
 * target: a search hit once, otherwise the end when the list grew. While the fragment is visible
 * it also marks incoming unread messages read. shownCount and hitMsgId carry state from one reload
 * to the next.
 */
package com.obvivex.appnest.message.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.message.bean.NSSendTextMsgInfo;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.db.storage.NSOnMessageChange;
import com.obvivex.appnest.imsdk.base.NSImCoreHelperManger;
import com.obvivex.appnest.imsdk.net.model.NSIMGlobal;
import com.obvivex.appnest.imsdk.store.content.NSContentParser;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSConversationSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSIMessageSqlManager;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.bean.msg.NSFileDownLoad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One chat: the stored messages of the session, oldest at the top (sender and text, my own marked
 * as sent/sending/failed), and an input to send a text. Reloads whenever the message table
 * changes; opening it marks the session read, locally and towards the sender. The title bar opens
 * the chat's message search and its files; an image or file row opens the file page.
 */
public class NSMessageChatFragment extends NSBaseBackFragment {

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    private static final String ARG_SESSION = "session";
    private static final String ARG_NAME = "name";
    private static final String ARG_GROUP = "group";
    private static final String ARG_HIT = "hit";
    /** Pages the title bar opens, and the file page a file or image row opens. */
    static final String SEARCH_PAGE = "/message/appnest/chat/message/search/fragment";
    static final String FILES_PAGE = "/message/appnest/chat/file/main/fragment";
    static final String FILE_DOWN_PAGE = "/message/appnest/filedown/fragment";
    /** How many of the newest messages are shown. */
    static final int PAGE = 200;

    /**
     * Copied from the arguments in onCreateView and used by sending, the title bar pages and
     * reload.
     */
    private long sessionId;
    private String sessionName;
    private boolean isGroup;
    /** Message id of a search hit to scroll to once, 0 for none. */
    private long hitMsgId;
    /** Messages shown by the last reload: only a longer list scrolls to the end. */
    private int shownCount;
    private RecyclerView list;
    private EditText input;
    /**
     * Created once with the fragment, so it survives view re-creation; reload refills it.
     */
    private final MessageAdapter adapter = new MessageAdapter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Every change callback reloads except onTimeChanged, which does nothing here.
     */
    private final NSOnMessageChange observer = new NSOnMessageChange() {
        @Override
        public void onChanged(Object chatInfo, boolean changeFlag) {
            reloadLater();
        }

        @Override
        public void onTimeChanged() {
        }

        @Override
        public void onChanged() {
            reloadLater();
        }

        @Override
        public void onClearMessageNotify(long id) {
            reloadLater();
        }

        @Override
        public void notifyUpdateRevokeChanged(long localSN) {
            reloadLater();
        }

        @Override
        public void notifySessionReaded(long localSession, long readState1, long readState2, int lastReadTime) {
            reloadLater();
        }

        @Override
        public void onChanged(List<Long> ids, boolean changeFlag) {
            reloadLater();
        }
    };

    public static NSMessageChatFragment newInstance(long sessionId, String name, boolean isGroup) {
        // 0 means no search hit, so reload scrolls to the newest message instead.
        return newInstance(sessionId, name, isGroup, 0);
    }

    /** hitMsgId: the message to show first (a search hit), 0 for the newest. */
    public static NSMessageChatFragment newInstance(long sessionId, String name, boolean isGroup, long hitMsgId) {
        NSMessageChatFragment fragment = new NSMessageChatFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_SESSION, sessionId);
        args.putString(ARG_NAME, name);
        args.putBoolean(ARG_GROUP, isGroup);
        args.putLong(ARG_HIT, hitMsgId);
        fragment.setArguments(args);
        return fragment;
    }

    public long getSessionId() {
        return sessionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Arguments must be set, as newInstance does; without them getArguments returns null and
        // this line throws.
        sessionId = args.getLong(ARG_SESSION);
        sessionName = args.getString(ARG_NAME);
        isGroup = args.getBoolean(ARG_GROUP);
        hitMsgId = args.getLong(ARG_HIT);
        View view = inflater.inflate(R.layout.ns_im_message_chat_fragment, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        // A null or empty name shows the session id instead.
        titleBar.title.setText(sessionName == null || sessionName.isEmpty() ? String.valueOf(sessionId) : sessionName);
        titleBarEntry(titleBar.rightImage1, android.R.drawable.ic_menu_search, SEARCH_PAGE);
        titleBarEntry(titleBar.rightImage2, R.drawable.ns_ic_file, FILES_PAGE);
        list = view.findViewById(R.id.ns_im_chat_message_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Stacking from the end puts a short message list against the bottom of the view.
        manager.setStackFromEnd(true);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        input = view.findViewById(R.id.ns_im_chat_input);
        view.findViewById(R.id.ns_im_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        // Registered once per view; onDestroyView unregisters the same observer.
        NSIMessageSqlManager.getInstance().registerObserver(observer);
        return view;
    }

    /** A title bar button opening a page of this chat (the message search, the chat files). */
    private void titleBarEntry(ImageView button, int icon, final String page) {
        button.setImageResource(icon);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target page gets the chat as member info: session id as IM account, session
                // name, and fromGroup 1 for a group or 0 otherwise.
                NSGetMemberRspInfo info = new NSGetMemberRspInfo();
                info.setImAccount(sessionId);
                info.setUsername(sessionName);
                info.setFromGroup(isGroup ? 1 : 0);
                NSRouter.navigateToFragment(page, info);
            }
        });
    }

    /**
     * Loads the messages each time the chat shows (first when it opens): those that came while it
     * was covered or in the background are read then.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloading on each visibility also runs markRead, which reload only does while the
        // fragment is visible.
        reload();
    }

    @Override
    public void onDestroyView() {
        NSIMessageSqlManager.getInstance().unregisterObserver(observer);
        // Removes pending reloads so none runs against a destroyed view.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onLeftButtonClick() {
        // Back closes the whole hosting activity.
        mActivity.finish();
    }

    /** Sends the typed text (nothing for blank input) and clears the input. */
    void sendText() {
        String text = input.getText().toString();
        // Whitespace-only text is not sent; other text is sent untrimmed, spaces included.
        if (text.trim().isEmpty()) {
            return;
        }
        NSImCoreHelperManger.getInstance().sendMessage_Txt(new NSSendTextMsgInfo(sessionId, sessionName, isGroup, text));
        // Cleared right after the send call; the list itself changes only when reload runs.
        input.setText("");
    }

    private void reloadLater() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (list != null) {
                    reload();
                }
            }
        });
    }

    private void reload() {
        List<NSIMCommNormalMessage> messages = NSIMessageSqlManager.getInstance().getPersonMessageList(sessionId, 0, PAGE);
        // Copied before sorting so the helper's list is not reordered; a null result becomes an
        // empty list.
        List<NSIMCommNormalMessage> data = messages == null ? new ArrayList<NSIMCommNormalMessage>() : new ArrayList<>(messages);
        Collections.sort(data, new Comparator<NSIMCommNormalMessage>() {
            @Override
            public int compare(NSIMCommNormalMessage a, NSIMCommNormalMessage b) {
                // Ascending by time, so the oldest message is at index 0 and the newest at the
                // end.
                return Long.compare(a.getTime(), b.getTime());
            }
        });
        adapter.setData(data);
        // Scroll to the end only when the list grew, e.g. from 12 to 13 messages; an equal or
        // shorter count keeps the user's position.
        int target = data.size() > shownCount ? data.size() - 1 : -1;
        // A hit overrides the end target and is cleared once found, so later reloads don't jump
        // back to it; a hit not among the loaded messages is kept for the next reload.
        for (int i = 0; hitMsgId != 0 && i < data.size(); i++) {
            if (data.get(i).getMsgid() == hitMsgId) {
                target = i;
                hitMsgId = 0;
            }
        }
        // Recorded after the target is chosen, so the next reload compares against this size.
        shownCount = data.size();
        if (target >= 0) {
            list.scrollToPosition(target);
        }
        // Only while the chat is visible; messages loaded in the background stay unread until
        // onSupportVisible reloads.
        if (!data.isEmpty() && isSupportVisible()) {
            markRead(data);
        }
    }

    /** The newest incoming unread message is acknowledged; the session's unread count drops to 0. */
    private void markRead(List<NSIMCommNormalMessage> data) {
        // Box type 1 with read status 1 is the combination counted; the largest such id wins, e.g.
        // ids 40, 42 and 41 give 42, and 0 stays when none matches.
        long maxUnread = 0;
        for (NSIMCommNormalMessage msg : data) {
            if (msg.getBox_type() == 1 && msg.getRead_status() == 1) {
                maxUnread = Math.max(maxUnread, msg.getMsgid());
            }
        }
        // With no match nothing is written or sent, so repeated reloads don't acknowledge again.
        if (maxUnread > 0) {
            // The same message id marks the session read locally and then goes to the sender in
            // the read receipt.
            NSIMessageSqlManager.getInstance().setSessionMessageReaded(sessionId, maxUnread);
            NSIMessageSqlManager.getInstance().changeSessionUnreadCount(sessionId);
            NSConversationSqlManager.getInstance().notifyDataChanged();
            NSImCoreHelperManger.getInstance().sendMessageMessageReaded(sessionId, maxUnread);
        }
    }

    static class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {
        private final List<NSIMCommNormalMessage> data = new ArrayList<>();

        /**
         * Takes a copy of the entries; the caller's list is not kept.
         */
        void setData(List<NSIMCommNormalMessage> messages) {
            data.clear();
            data.addAll(messages);
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_im_message_chat_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final NSIMCommNormalMessage msg = data.get(position);
            // A row is mine when its sender equals the logged-in account id; my rows show the
            // login user name, others the sender name, with the numeric id as fallback for an
            // empty name.
            boolean mine = msg.getSender() == NSIMGlobal.getInstance().getmAccountid();
            String name = mine ? NSIMGlobal.getInstance().getLoginUserName() : msg.getSendername();
            holder.sender.setText(name == null || name.isEmpty() ? String.valueOf(msg.getSender()) : name);
            holder.content.setText(NSConversationSqlManager.snippetOf(msg));
            // Send status 1 shows sending and -1 failed; otherwise read status 2 shows read and
            // anything else sent, so a failed row never shows read.
            int state = R.string.ns_im_message_state_sent;
            if (msg.getSend_status() == 1) {
                state = R.string.ns_im_message_state_sending;
            } else if (msg.getSend_status() == -1) {
                state = R.string.ns_im_message_state_failed;
            } else if (msg.getRead_status() == 2) {
                state = R.string.ns_im_message_state_read;
            }
            // A mime of "revise" marks a recalled message.
            boolean recalled = "revise".equals(msg.getMime());
            // a recalled row has no send or read state
            holder.state.setVisibility(mine && !recalled ? View.VISIBLE : View.GONE);
            holder.state.setText(state);
            // Recall is offered only on my rows with send status 0 that are not recalled; others
            // get null, clearing a listener a recycled view may hold.
            holder.itemView.setOnLongClickListener(mine && msg.getSend_status() == 0 && !recalled ? new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return offerRevoke(v, msg);
                }
            } : null);
            // Set on every bind, possibly to null, so recycled rows don't keep another message's
            // file handler.
            holder.itemView.setOnClickListener(fileOpener(msg));
        }

        /** My sent message, within the policy's revoke time: a menu offers to recall it. */
        static boolean offerRevoke(View v, final NSIMCommNormalMessage msg) {
            // The age is measured against System.currentTimeMillis, so getTime and the limit must
            // be in milliseconds; past the limit no menu opens and false leaves the long press
            // unconsumed.
            if (System.currentTimeMillis() - msg.getTime() > NSIMGlobal.REVOKE_MSG_TIME_LIMIT) {
                return false;
            }
            // A one-item menu; choosing it hands the message to the core's recall call.
            new AlertDialog.Builder(v.getContext()).setItems(new String[]{v.getContext().getString(R.string.ns_im_message_revoke)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NSImCoreHelperManger.getInstance().sendMsgevokeSelfMessage(msg);
                        }
                    }).show();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        /** Image and file rows open the file page (download, then open); others do nothing. */
        private static View.OnClickListener fileOpener(final NSIMCommNormalMessage msg) {
            int type = NSContentParser.getMimeType(msg);
            // Only image and file messages get a handler; null leaves other rows without one.
            if (type != NSContentParser.MIME_IMAGE && type != NSContentParser.MIME_FILE) {
                return null;
            }
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file page reads the message from this bundle.
                    NSFileDownLoad fileDownLoad = new NSFileDownLoad();
                    fileDownLoad.setMessage(msg);
                    NSRouter.navigateToFragment(FILE_DOWN_PAGE, fileDownLoad);
                }
            };
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView sender;
            final TextView content;
            final TextView state;

            Holder(View itemView) {
                super(itemView);
                sender = itemView.findViewById(R.id.ns_im_chat_item_sender);
                content = itemView.findViewById(R.id.ns_im_chat_item_content);
                state = itemView.findViewById(R.id.ns_im_chat_item_state);
            }
        }
    }
}
