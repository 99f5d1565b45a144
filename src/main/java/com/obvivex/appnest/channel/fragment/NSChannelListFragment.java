/*
 * Fetches the subscribed channels together with their contents once the activity is created,
 * stores both in the local tables and lists each channel by name with the title of its newest
 * content. The response handler flattens every channel's contents into one list before the two
 * inserts. While doing so it tags each content with its channel id and raises the channel's last
 * message time to its newest content. Tapping a row opens the channel's content page with a new
 * NSChannelDetail built from the channel's id, name and last message time.
 */
package com.obvivex.appnest.channel.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSChannelContent;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSChannelDetail;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSDBChannelContentTools;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSDBChannelDetailTools;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.channel.R;
import com.obvivex.appnest.channel.net.NSGetChannelListReq;
import com.obvivex.appnest.channel.net.NSGetChannelListRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscribed channels (route /channel/appnest/channel/fragment, e.g. from the contacts home):
 * fetched with their contents (getchannellist), stored in the local channel tables the content
 * pages read, and listed with the newest title; a tap opens the channel's contents
 * (/channel/appnest/channel/content/fragment).
 */
public class NSChannelListFragment extends NSBaseBackFragment {
    /**
     * One adapter for the fragment's life; each response replaces all of its rows through setData.
     */
    private final ChannelAdapter adapter = new ChannelAdapter();
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout is shared with the notice list, so the empty text for this page is set in
        // code.
        View view = inflater.inflate(R.layout.ns_channel_notice_list_fragment, container, false);
        NSTitleBar nsTitleBar = (NSTitleBar) view.findViewById(R.id.ns_titlebar);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_channel_list_title);
        emptyView = (TextView) view.findViewById(R.id.ns_channel_notice_list_none);
        emptyView.setText(R.string.ns_channel_list_none);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.ns_channel_notice_list_recy);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return attachToSwipeBack(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts after the view exists, because onNext uses emptyView and the adapter;
        // it is composed with the base class's bindToDestroy.
        NSHttpHandler.getInstance().request(new NSGetChannelListReq(), new NSGetChannelListRsp(), mActivity)
                .compose(this.<NSGetChannelListRsp>bindToDestroy())
                .subscribe(new NSObserver<NSGetChannelListRsp>() {
                    @Override
                    public void onNext(NSGetChannelListRsp rsp) {
                        List<NSChannelContent> contents = new ArrayList<>();
                        for (NSChannelDetail channel : rsp.getChannels()) {
                            if (channel.getContents() != null) {
                                for (NSChannelContent content : channel.getContents()) {
                                    // Server contents are tagged with their channel id here,
                                    // before they are stored together in one flat list.
                                    content.setChannelid(channel.getChannelid());
                                    contents.add(content);
                                    // Raises the last message time to the newest content: a stored
                                    // 100 with contents at 80 and 140 ends at 140, and a channel
                                    // with no contents keeps its value.
                                    channel.setLastMessageTime(Math.max(channel.getLastMessageTime(), content.getTimestamp()));
                                }
                            }
                        }
                        // Both tables are written from this response before the list is drawn, so
                        // a content page opened afterwards finds these rows.
                        NSDBChannelDetailTools.getInstance().insert(rsp.getChannels(), true);
                        NSDBChannelContentTools.getInstance().insert(contents, true);
                        adapter.setData(rsp.getChannels());
                        // The empty text is shown only when the response lists no channels.
                        emptyView.setVisibility(rsp.getChannels().isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    private class ChannelAdapter extends RecyclerView.Adapter<ChannelHolder> {
        private final List<NSChannelDetail> data = new ArrayList<>();

        void setData(List<NSChannelDetail> channels) {
            data.clear();
            data.addAll(channels);
            notifyDataSetChanged();
        }

        @Override
        public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChannelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_channel_notice_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ChannelHolder holder, int position) {
            holder.bind(data.get(position));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    private class ChannelHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView latest;
        private NSChannelDetail channel;

        ChannelHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.ns_channel_notice_item_title);
            latest = (TextView) itemView.findViewById(R.id.ns_channel_notice_item_src);
            // Channel rows reuse the notice row layout, and its unread dot is always hidden here.
            itemView.findViewById(R.id.ns_channel_notice_item_unread).setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (channel != null) {
                        // Passes a new NSChannelDetail built from the channel's id, name and last
                        // message time, not the bound object itself.
                        NSChannelDetail detail = new NSChannelDetail(channel.getChannelid(), channel.getChannelname(), channel.getLastMessageTime());
                        NSRouter.navigateToFragment("/channel/appnest/channel/content/fragment", detail);
                    }
                }
            });
        }

        void bind(NSChannelDetail channel) {
            this.channel = channel;
            name.setText(channel.getChannelname());
            // Picks the content with the largest timestamp; on a tie the first one seen wins, so
            // timestamps 5, 9, 9 pick the second. With no contents the line stays empty.
            NSChannelContent newest = null;
            if (channel.getContents() != null) {
                for (NSChannelContent content : channel.getContents()) {
                    if (newest == null || content.getTimestamp() > newest.getTimestamp()) {
                        newest = content;
                    }
                }
            }
            latest.setText(newest == null ? "" : newest.getTitle());
        }
    }
}
