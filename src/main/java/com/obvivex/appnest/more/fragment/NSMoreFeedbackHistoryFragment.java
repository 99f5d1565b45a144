/*
 * Shows the user's past feedback, one row per entry with its time, the text that was sent and any
 * reply, loaded from the server in pages. load builds a request from the page size and the current
 * start index, and each result is appended to the adapter. The start index then moves forward by a
 * full page. The refresh layout's load-more gesture is enabled only after a full page comes back,
 * and it calls load again with the new index. An empty view is shown while the adapter holds no
 * rows.
 */
package com.obvivex.appnest.more.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.net.givefeedback.bean.NSFeedbackReply;
import com.obvivex.appnest.base.net.givefeedback.req.NSFeedbackHistoryReq;
import com.obvivex.appnest.base.net.givefeedback.rsp.NSFeedbackHistoryRsp;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.refreshlayout.NSRefreshListenerAdapter;
import com.obvivex.appnest.refreshlayout.NSTwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class NSMoreFeedbackHistoryFragment extends NSBaseBackFragment {
    /**
     * The number of rows requested per page; a reply with this many rows is taken to mean more may
     * exist.
     */
    private static final int PAGE_SIZE = 100;

    private RecyclerView recyclerView;
    private View emptyView;
    private NSTwinklingRefreshLayout refreshLayout;

    private FeedbackHistoryAdapter adapter;
    /**
     * The start index of the next page. It begins at 1 and moves forward by PAGE_SIZE after each
     * reply, so it goes 1, 101, 201 and so on.
     */
    private int fromIndex = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_feedback_history, container, false);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // Both gestures start disabled; onNext enables load-more only when a full page arrives.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new NSRefreshListenerAdapter() {
            @Override
            public void onLoadMore(NSTwinklingRefreshLayout refreshLayout) {
                load(fromIndex);
            }
        });
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new FeedbackHistoryAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Called here, after the adapter and layout manager are set, so the first reply has
        // somewhere to go.
        load(fromIndex);
    }

    private void load(int fromIndex) {
        NSFeedbackHistoryReq req = new NSFeedbackHistoryReq(PAGE_SIZE, fromIndex);
        NSFeedbackHistoryRsp rsp = new NSFeedbackHistoryRsp();
        // The result is composed with the fragment's bindToDestroy before subscribing.
        NSHttpHandler.getInstance().request(req, rsp, mActivity)
                .compose(this.<NSFeedbackHistoryRsp>bindToDestroy())
                .subscribe(new NSObserver<NSFeedbackHistoryRsp>() {
                    @Override
                    public void onNext(NSFeedbackHistoryRsp result) {
                        if (result.getFeedbackHistoryRspInfo() != null) {
                            List<NSFeedbackReply> list = result.getFeedbackHistoryRspInfo().getFeedbackReplies();
                            // The load-more indicator is stopped before load-more is enabled or
                            // disabled for the next gesture.
                            refreshLayout.finishLoadmore();
                            // For example, 100 rows enables load-more, while 37 rows or a null
                            // list disables it, so the user cannot request past the end.
                            if (list != null && list.size() >= PAGE_SIZE) {
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                            // The field is qualified because the fromIndex parameter of load hides
                            // it here.
                            NSMoreFeedbackHistoryFragment.this.fromIndex += PAGE_SIZE;
                            // addData accepts null and then only refreshes the list.
                            adapter.addData(result.getFeedbackHistoryRspInfo().getFeedbackReplies());
                            // Checked against the adapter's total, so a later empty page does not
                            // hide rows already shown.
                            emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, the error message is shown and load-more is turned off, so
                        // another page is not requested after an error.
                        super.onError(e);
                        NSToast.show(e.getMessage());
                        refreshLayout.finishLoadmore();
                        refreshLayout.setEnableLoadmore(false);
                    }
                });
    }

    /**
     * Holds every row loaded so far; each page is appended to the end.
     */
    private class FeedbackHistoryAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private List<NSFeedbackReply> data;

        public FeedbackHistoryAdapter() {
            data = new ArrayList<>();
        }

        void addData(List<NSFeedbackReply> result) {
            if (result != null) {
                data.addAll(result);
            }
            // Runs even when result is null, so the list is always redrawn after a load.
            notifyDataSetChanged();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.bindView(data.get(position));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView date;
        private TextView feedback;
        private View replyLayout;
        private TextView reply;

        public ItemViewHolder(ViewGroup parent) {
            // Inflates with the parent for layout params but does not attach, since the
            // RecyclerView adds the row itself.
            super(LayoutInflater.from(mActivity).inflate(R.layout.ns_more_feedback_history_item, parent, false));
            date = itemView.findViewById(R.id.date);
            feedback = itemView.findViewById(R.id.feedback);
            replyLayout = itemView.findViewById(R.id.reply_layout);
            reply = itemView.findViewById(R.id.reply);
        }

        void bindView(NSFeedbackReply reply) {
            date.setText(reply.getFeedbackTime());
            feedback.setText(reply.getFeedbackCcontent());
            // The reply area is hidden explicitly when there is no reply, because a recycled
            // holder may still be showing a reply from an earlier row.
            if (!TextUtils.isEmpty(reply.getReplyContent())) {
                this.reply.setText(reply.getReplyContent());
                replyLayout.setVisibility(View.VISIBLE);
            } else {
                replyLayout.setVisibility(View.GONE);
            }
        }
    }
}
