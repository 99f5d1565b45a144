/*
 * Shows a one-to-one or group secret chat and keeps its list in step with the secret message
 * store. The caller sets the chat info before the view is created, because onCreateView reads it
 * for the title, the adapter's recipient and the saved draft. Once the view exists, every store
 * callback except the read notice, and a refreshing start event, go through reloadLater, which
 * hops to the main thread and then loads on a worker thread. onDestroyView unregisters the
 * observer and drops pending reloads, and the owner calls processDraft to keep whatever text is
 * left in the input.
 */
package com.obvivex.appnest.message.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.obvivex.appnest.base.event.message.NSStartMessageChatActivityEvent;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.message.bean.NSSendTextMsgInfo;
import com.obvivex.appnest.base.model.NSModuleInfo;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.db.storage.NSOnMessageChange;
import com.obvivex.appnest.imsdk.base.NSImCoreHelperManger;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSDraftMessageInfo;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSDraftMessageSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSSecretIMessageSqlManager;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.adapter.NSSwipeMessageAdapter;
import com.obvivex.appnest.message.view.NSGoMessageChatActivityInfo;

import java.util.List;

/**
 * A secret (burn-after-read) chat: the session's secret messages (read ones disappear after the
 * policy's burn time, as the secret store filters them), a text input that sends secret
 * messages, and the unsent text kept as a draft of the session.
 */
public class NSSecretMessageChatFragment extends NSBaseBackFragment {

    /** Multi-select of messages is open (this window has none, so it stays false). */
    public boolean isMoreChose;

    private NSGoMessageChatActivityInfo chatInfo;
    private NSModuleInfo moduleInfo;
    private NSStartMessageChatActivityEvent startEvent;
    private EditText input;
    private NSSwipeMessageAdapter adapter;
    /**
     * Reloads are posted here so they run on the main looper; onDestroyView clears this queue, so
     * reloads posted but not yet run after the view goes away are dropped.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The callbacks ignore their arguments, so a change anywhere in the secret store, for any
     * session, triggers a full reload of this chat.
     */
    private final NSOnMessageChange observer = new NSOnMessageChange() {
        @Override
        public void onChanged(Object chatInfo, boolean changeFlag) {
            reloadLater();
        }

        @Override
        public void onTimeChanged() {
            reloadLater();
        }

        @Override
        public void onChanged() {
            reloadLater();
        }

        @Override
        public void onClearMessageNotify(long sessionId) {
            reloadLater();
        }

        @Override
        public void notifyUpdateRevokeChanged(long localSN) {
            reloadLater();
        }

        // A read notice is the one callback that does not reload, so the list stays as it is when
        // the session is marked read.
        @Override
        public void notifySessionReaded(long localSession, long readState1, long readState2, int lastReadTime) {
        }

        @Override
        public void onChanged(List<Long> list, boolean changeFlag) {
            reloadLater();
        }
    };

    public static NSSecretMessageChatFragment newInstance() {
        return new NSSecretMessageChatFragment();
    }

    public void setNSGoMessageChatActivityInfo(NSGoMessageChatActivityInfo info) {
        this.chatInfo = info;
    }

    public void setModuleInfo(NSModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

    /** refresh: reload the messages at once when the view is already there. */
    public void setNSStartMessageChatActivityEvent(NSStartMessageChatActivityEvent event, boolean refresh) {
        this.startEvent = event;
        // The adapter exists only after onCreateView; before that the event is just stored, and
        // the reload at the end of onCreateView loads the list anyway.
        if (refresh && adapter != null) {
            reloadLater();
        }
    }

    /** The account (or group) the chat is with, -1 before it is set. */
    public long getRecipients() {
        // onCreateView passes this value to the adapter, so a chat info set after the view is
        // created leaves the adapter on -1.
        return chatInfo == null ? -1 : chatInfo.getImAccount();
    }

    public void hideMoreView() {
        isMoreChose = false;
    }

    /** Keeps the unsent text as the session's draft, or drops the draft when the input is empty. */
    public void processDraft() {
        // Before onCreateView the input is null, so calling this early saves nothing and leaves
        // any stored draft as it is.
        if (input == null || chatInfo == null) {
            return;
        }
        String text = input.getText().toString();
        NSDraftMessageSqlManager drafts = NSDraftMessageSqlManager.getInstance();
        // Whitespace-only text counts as empty, so an input of "   " deletes the session's draft
        // instead of saving blanks.
        if (text.trim().isEmpty()) {
            drafts.deleteDraftMessageBySessionId(chatInfo.getImAccount());
            return;
        }
        // Drafts are keyed by the chat account, so an existing row is updated in place, with new
        // text and time, rather than a second draft being saved.
        NSDraftMessageInfo draft = drafts.getDraftMessage(chatInfo.getImAccount());
        if (draft == null) {
            draft = new NSDraftMessageInfo();
            draft.setSessionId(chatInfo.getImAccount());
            draft.setContent(text);
            draft.setTime(System.currentTimeMillis());
            drafts.saveDraftMessage(draft);
        } else {
            draft.setContent(text);
            draft.setTime(System.currentTimeMillis());
            drafts.updateDraftMessage(draft);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_im_secret_chat_fragment, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(chatInfo == null ? "" : chatInfo.getUsername());
        adapter = new NSSwipeMessageAdapter(mActivity, getRecipients(), true);
        ListView list = view.findViewById(R.id.ns_im_secret_chat_list);
        list.setAdapter(adapter);
        input = view.findViewById(R.id.ns_im_chat_input);
        // Restores the text that processDraft stored for this account, so an unsent message
        // survives leaving and reopening the chat.
        NSDraftMessageInfo draft = chatInfo == null ? null : NSDraftMessageSqlManager.getInstance().getDraftMessage(chatInfo.getImAccount());
        if (draft != null && draft.getContent() != null) {
            input.setText(draft.getContent());
        }
        view.findViewById(R.id.ns_im_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // The observer is registered before the first reload, so changes that land while that load
        // runs still schedule another reload.
        NSSecretIMessageSqlManager.getInstance().registerObserver(observer);
        reloadLater();
        return view;
    }

    @Override
    public void onDestroyView() {
        // This undoes the registration made in onCreateView; without it the store would keep
        // calling into a fragment whose view is gone.
        NSSecretIMessageSqlManager.getInstance().unregisterObserver(observer);
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void send() {
        String text = input.getText().toString();
        // Blank text is not sent and stays in the input; without chat info there is no recipient
        // to send to.
        if (text.trim().isEmpty() || chatInfo == null) {
            return;
        }
        // Only a from-group value of exactly 1 sends the message as a group message; any other
        // value sends it one-to-one.
        NSSendTextMsgInfo info = new NSSendTextMsgInfo(chatInfo.getImAccount(), chatInfo.getUsername(), chatInfo.getFromGroup() == 1, text);
        // This private flag is the only difference from a plain text send; the message itself
        // appears in the list once the store reports the change.
        info.setPrivateMsg(true);
        NSImCoreHelperManger.getInstance().sendMessage_Txt(info);
        // The draft is not touched here; with the input now empty, the next processDraft deletes
        // it.
        input.setText("");
    }

    /**
     * The adapter check runs on the main thread, where the field is set, and the load then runs on
     * its own thread. Each call starts a separate thread, so a burst of store notifications starts
     * one load for each.
     */
    private void reloadLater() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.processLoadData();
                        }
                    }, "secret-chat-load").start();
                }
            }
        });
    }
}
