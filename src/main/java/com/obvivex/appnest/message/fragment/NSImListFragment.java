package com.obvivex.appnest.message.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.base.router.service.NSIMServiceProvider;
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.message.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM tab of the main page (route /message/appnest/imlist/fragment): the recent conversations,
 * newest first, as the IM service lists them (at most MAX_COUNT), or an empty-state text when
 * there are none. The list is loaded when the tab is created, on resume and whenever the tab is
 * shown again. Without the IM service the list stays empty.
 */
public class NSImListFragment extends NSSupportFragment {

    /** How many recent conversations are asked for. */
    static final int MAX_COUNT = 20;

    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    private final ConversationAdapter mAdapter = new ConversationAdapter();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_message_imlist_fragment, container, false);
        mRecyclerView = view.findViewById(R.id.ns_imlist_recycler_view);
        mEmptyView = view.findViewById(R.id.ns_imlist_empty_text);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        updateView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRecentConversations();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadRecentConversations();
        }
    }

    @Override
    public void onDestroyView() {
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
        if (mRecyclerView != null && mAdapter.getItemCount() > 0) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    private void loadRecentConversations() {
        NSServiceProviders.getIMService().getRecentContacts(MAX_COUNT, new NSIMServiceProvider.RecentContactsListener() {
            @Override
            public void onResult(final List<Long> data) {
                // The service may answer on any thread; the list is changed on the main thread.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(data);
                        updateView();
                    }
                });
            }
        });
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
     * One row per recent conversation, showing the conversation's IM account.
     */
    static class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.Holder> {
        private final List<Long> mSessionIds = new ArrayList<>();

        void setData(List<Long> sessionIds) {
            mSessionIds.clear();
            if (sessionIds != null) {
                mSessionIds.addAll(sessionIds);
            }
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    parent.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(textView);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.textView.setText(String.valueOf(mSessionIds.get(position)));
        }

        @Override
        public int getItemCount() {
            return mSessionIds.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView textView;

            Holder(TextView itemView) {
                super(itemView);
                textView = itemView;
            }
        }
    }
}
