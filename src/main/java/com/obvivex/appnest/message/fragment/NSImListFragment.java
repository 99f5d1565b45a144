/*
 * Keeps a RecyclerView of conversations in step with the IM database. While the fragment is
 * resumed or shown, one observer is registered with the current conversation and message helpers,
 * and every callback posts a reload to the main thread. loadConversations reads all sessions,
 * feeds the adapter, switches between list and empty text and posts the summed unread count as a
 * sticky EventBus event. Observation stops on pause and on view destruction, where pending posts
 * are also dropped.
 */
package com.obvivex.appnest.message.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.event.NSTabMessageUnreadEvent;
import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.db.storage.NSOnMessageChange;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIThreadInfo;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSConversationSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSIMessageSqlManager;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.bridge.NSMessageBridge;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM tab of the main page (route /message/appnest/imlist/fragment): the stored
 * conversations, newest first, each with its name, the text of its newest message and its unread
 * count, or an empty-state text when there are none. Reloaded when shown and whenever the message
 * or conversation tables change, each time posting the total unread count for the tab badge; a
 * tap opens the chat.
 */
public class NSImListFragment extends NSSupportFragment {

    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    /**
     * Final and created once, so it outlives view re-creation; onCreateView only attaches it to
     * the new RecyclerView.
     */
    private final ConversationAdapter mAdapter = new ConversationAdapter();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The helper instances the observer was registered with, kept so unobserve removes it from
     * those same objects even after getInstance returns new ones.
     */
    private NSConversationSqlManager mObservedConversations;
    private NSIMessageSqlManager mObservedMessages;

    /**
     * Every change kind, time changes included, triggers the same full reload; no callback reads
     * its arguments.
     */
    private final NSOnMessageChange mObserver = new NSOnMessageChange() {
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

        @Override
        public void notifySessionReaded(long localSession, long readState1, long readState2, int lastReadTime) {
            reloadLater();
        }

        @Override
        public void onChanged(List<Long> list, boolean changeFlag) {
            reloadLater();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_message_imlist_fragment, container, false);
        mRecyclerView = view.findViewById(R.id.ns_imlist_recycler_view);
        mEmptyView = view.findViewById(R.id.ns_imlist_empty_text);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // Shows list or empty text for whatever the adapter already holds; data is loaded in
        // onResume.
        updateView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // observe unregisters first, so calling it from both onResume and onHiddenChanged never
        // registers the observer twice.
        observe();
        loadConversations();
    }

    @Override
    public void onPause() {
        // Changes made while paused are not observed; onResume reloads so they still appear.
        unobserve();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again re-observes and reloads; hiding does not unregister.
        if (!hidden) {
            observe();
            loadConversations();
        }
    }

    @Override
    public void onDestroyView() {
        unobserve();
        // Drops reloads already posted; together with nulling the views, any late callback finds
        // mRecyclerView null and does nothing.
        mMainHandler.removeCallbacksAndMessages(null);
        mRecyclerView = null;
        mEmptyView = null;
        super.onDestroyView();
    }

    /**
     * Scrolls the list back to the newest conversation (the main page calls it when the IM tab is
     * tapped again).
     */
    public void scrollToTop() {
        // Nothing to scroll before the view exists or while the list is empty.
        if (mRecyclerView != null && mAdapter.getItemCount() > 0) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /** The table helpers are made again when the IM database is reopened, so observe the current ones. */
    private void observe() {
        unobserve();
        mObservedConversations = NSConversationSqlManager.getInstance();
        mObservedMessages = NSIMessageSqlManager.getInstance();
        mObservedConversations.registerObserver(mObserver);
        mObservedMessages.registerObserver(mObserver);
    }

    private void unobserve() {
        if (mObservedConversations != null) {
            mObservedConversations.unregisterObserver(mObserver);
            mObservedConversations = null;
        }
        if (mObservedMessages != null) {
            mObservedMessages.unregisterObserver(mObserver);
            mObservedMessages = null;
        }
    }

    private void reloadLater() {
        // Posting to the main looper runs the reload on the UI thread, whatever thread reported
        // the change.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The view may be gone by the time the post runs.
                if (mRecyclerView != null) {
                    loadConversations();
                }
            }
        });
    }

    /** Also tells the main page's message tab the total unread count. */
    private void loadConversations() {
        List<NSIThreadInfo> threads = NSConversationSqlManager.getInstance().getAllSessionList();
        // setData copies the entries, and a null list shows as empty.
        mAdapter.setData(threads);
        updateView();
        int unread = 0;
        // Sums each session's unread count, e.g. 3 + 0 + 2 gives 5; a null list gives 0.
        for (int i = 0; threads != null && i < threads.size(); i++) {
            unread += threads.get(i).getUnreadCount();
        }
        // Sticky, so a badge subscriber registered later still receives the latest count.
        EventBus.getDefault().postSticky(new NSTabMessageUnreadEvent(unread));
    }

    private void updateView() {
        if (mRecyclerView == null || mEmptyView == null) {
            return;
        }
        boolean empty = mAdapter.getItemCount() == 0;
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * One row per conversation: name, newest text, unread count (hidden when 0).
     */
    static class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.Holder> {
        private final List<NSIThreadInfo> mThreads = new ArrayList<>();

        void setData(List<NSIThreadInfo> threads) {
            mThreads.clear();
            if (threads != null) {
                mThreads.addAll(threads);
            }
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_message_imlist_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final NSIThreadInfo thread = mThreads.get(position);
            String name = thread.getSessionName();
            // A null or empty name falls back to the session id as text.
            holder.name.setText(name == null || name.isEmpty() ? String.valueOf(thread.getThread_sessionId()) : name);
            holder.snippet.setText(thread.getSnippet());
            int unread = thread.getUnreadCount();
            // Visibility is reset on every bind, so a recycled row that showed a count hides it at
            // 0.
            holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            holder.unread.setText(holder.itemView.getContext().getString(R.string.ns_message_imlist_unread, unread));
            // A new listener per bind captures this row's thread, so a recycled view opens the
            // right chat.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NSMessageBridge.getInstance().goMessageChatActivityByThreadInfo(thread, false, NSRouter.OpenTarget._BLANK);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mThreads.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView snippet;
            final TextView unread;

            Holder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.ns_imlist_item_name);
                snippet = itemView.findViewById(R.id.ns_imlist_item_snippet);
                unread = itemView.findViewById(R.id.ns_imlist_item_unread);
            }
        }
    }
}
