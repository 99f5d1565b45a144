/*
 * Shows a channel's name and the time of its newest content, taken from the NSChannelDetail passed
 * as the window bundle. Its history entry opens the channel's history page and passes that same
 * object as the new page's bundle.
 */
package com.obvivex.appnest.channel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSChannelDetail;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSDateUtil;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.channel.R;

/**
 * A channel's information (route /channel/appnest/channel/detail/fragment, bundle the channel's
 * NSChannelDetail, e.g. from the title bar of its content page): its name and the time of its
 * newest content; the history entry opens the channel's history
 * (/channel/appnest/channel/history/content/fragment).
 */
public class NSChannelDetailFragment extends NSBaseBackFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_channel_detail_fragment, container, false);
        NSTitleBar nsTitleBar = (NSTitleBar) view.findViewById(R.id.ns_titlebar);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_channel_detail_title);
        // The bundle must be an NSChannelDetail, or this cast throws; it is final so the click
        // listener can pass it on.
        final NSChannelDetail channel = (NSChannelDetail) mNSBaseBundleInfo;
        ((TextView) view.findViewById(R.id.ns_channel_detail_name)).setText(channel.getChannelname());
        ((TextView) view.findViewById(R.id.ns_channel_detail_time)).setText(NSDateUtil.getTimebyLong(channel.getLastMessageTime()));
        view.findViewById(R.id.ns_channel_detail_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the history page the same object this page received as its bundle.
                NSRouter.navigateToFragment("/channel/appnest/channel/history/content/fragment", channel);
            }
        });
        return attachToSwipeBack(view);
    }
}
