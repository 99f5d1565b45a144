/*
 * Shows one channel's stored content items as a scrolling list and pages older items in when the
 * user pulls down. The first load reads the newest batch from the local database and places it in
 * time order, then scrolls to the end. Each pull-down queries the batch older than the oldest
 * shown item and inserts it above the current ones. Before display, the content and image URLs of
 * every batch are rewritten between the VPN and internet server addresses according to a stored
 * network-type preference. EventBus events either reload the list or close the screen.
 */
package com.obvivex.appnest.channel.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSChannelContent;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSChannelContentDao;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSChannelDetail;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSDBChannelContentTools;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSKeyboardUtil;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.recyclerview.adapter.NSLRecyclerViewAdapter;
import com.obvivex.appnest.base.view.recyclerview.listener.NSOnRefreshListener;
import com.obvivex.appnest.base.view.recyclerview.view.NSArrowRefreshHeader;
import com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView;
import com.obvivex.appnest.channel.R;
import com.obvivex.appnest.channel.adapter.NSChannelContentAdapter;
import com.obvivex.appnest.channel.event.NSCancelChannelEvent;
import com.obvivex.appnest.channel.event.NSChannelContentRefreshEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * The channel shown is taken from the base fragment's bundle data, so that data must be an
 * NSChannelDetail before the view is created.
 */
public class NSChannelContentFragment extends NSBaseBackFragment {

    /**
     * Combined with the channel id in initView, so each channel's screen gets its own tag.
     */
    public static String FRAGMENT_TAG = "NSChannelContentFragment";
    @BindView(R.id.ns_channel_content_fragment_recy)
    NSRefreshRecyclerView nsChannelContentFragmentRecy;
    @BindView(R.id.ns_titlebar)
    NSTitleBar nsTitleBar;
    Unbinder unbinder;

    /**
     * Handler message codes: ITEM_LOAD fills the list from scratch, and ITEM_TOP_REFRESH prepends
     * older items.
     */
    private final static int ITEM_TOP_REFRESH = 100;
    private static final int ITEM_LOAD = 101;

    private NSLRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private NSChannelContentAdapter adapter;
    /**
     * Same items, in the same order, as the adapter holds; refreshes insert at index 0 of both.
     */
    private List<NSChannelContent> contentInfos;

    /**
     * Timestamp of the oldest item shown; each pull-down asks only for items strictly older than
     * this.
     */
    private long smallTimestamp;
    /**
     * Batch size for both the initial load and each pull-down page, and the count passed to
     * refreshComplete.
     */
    private static int ITEM_COUNT = 10;
    private static int ITEM_TOP_REFRESH_TIME = 300;

    private NSChannelDetail channelDetail;
    private LinearLayoutManager linearLayoutManager;
    private int lastOffset;
    private int lastPosition;

    public NSChannelContentFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate so the event methods below can fire even while the view
        // is being rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ns_channel_content_fragment, container, false);
        initView(rootView);
        // The first fill is posted as a message instead of being run inline, so it runs through
        // handleMessage like later reloads.
        sendHandlerMessage(ITEM_LOAD);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-asserting a true visibility hint on resume fires the visibility callback again for a
        // fragment that is already visible.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    private void initView(View rootView) {

        unbinder = ButterKnife.bind(this, rootView);
        nsTitleBar.initTitleBar(this);

        // When no bundle data is set, channelDetail stays null and the next line fails, so callers
        // must always pass the channel.
        if (mNSBaseBundleInfo != null) {
            channelDetail = (NSChannelDetail) mNSBaseBundleInfo;
        }
        // For example, a channel id of 7 gives the tag "NSChannelContentFragment7".
        setFragmentTag(FRAGMENT_TAG + channelDetail.getChannelid());

        adapter = new NSChannelContentAdapter(mActivity);

        nsTitleBar.title.setText(channelDetail.getChannelname());
        nsTitleBar.rightImage1.setImageResource(R.drawable.ns_channel_subscription_entry);
        nsTitleBar.rightImage1.setVisibility(View.VISIBLE);
        // The right-hand title bar icon opens the channel information screen.
        nsTitleBar.rightImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChannelInfoClicked();
            }
        });

        linearLayoutManager = new LinearLayoutManager(mActivity);
        nsChannelContentFragmentRecy.setLayoutManager(linearLayoutManager);
        mLRecyclerViewAdapter = new NSLRecyclerViewAdapter(adapter);
        nsChannelContentFragmentRecy.setRefreshHeader(new NSArrowRefreshHeader(mActivity));
        nsChannelContentFragmentRecy.setAdapter(mLRecyclerViewAdapter);
        nsChannelContentFragmentRecy.setRefreshProgressStyle(-1);
        nsChannelContentFragmentRecy.setLoadMoreEnabled(false);
        nsChannelContentFragmentRecy.setNoPullDownRefresh(true);
        // Pulling down does not reload; it schedules ITEM_TOP_REFRESH, passing
        // ITEM_TOP_REFRESH_TIME (300) along with the message code.
        nsChannelContentFragmentRecy.setOnRefreshListener(new NSOnRefreshListener() {
            @Override
            public void onRefresh() {
                sendHandlerMessage(ITEM_TOP_REFRESH, ITEM_TOP_REFRESH_TIME);

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views through the ButterKnife binder, then hides any open soft
        // keyboard.
        unbinder.unbind();
        NSKeyboardUtil.closeKeyboard(mActivity);
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
    }

    /**
     * Rewrites URLs in place on the items themselves, so callers may ignore the return value; the
     * returned list is the same object that was passed in.
     */
    public List<NSChannelContent> translateIP_DoMain(List<NSChannelContent> contentInfos) {

        int netType = NSAppPreferences.getInstance().getOfficeDomainNetType(getContext());
        // Type 0 maps VPN server URLs to internet ones; type 1 maps content and image URLs the other
        // way. Other types leave the list unchanged.
        if (netType == 0) {

            // Each item's content URL and image URL are checked separately, and each is changed
            // only when it contains the source server address.
            for (int i=0; i < contentInfos.size(); i++) {
                String urlDetail = contentInfos.get(i).getContenturl();
                if (urlDetail.contains(NSSDKApplication.h3cvpn_serverurl)) {
                    contentInfos.get(i).setContenturl(urlDetail.replace(NSSDKApplication.h3cvpn_serverurl, NSSDKApplication.internet_serverurl));
                }
                String urlhead = contentInfos.get(i).getImagecode();
                if (urlhead.contains(NSSDKApplication.h3cvpn_serverurl)) {
                    contentInfos.get(i).setImagecode(urlhead.replace(NSSDKApplication.h3cvpn_serverurl, NSSDKApplication.internet_serverurl));
                }
            }

        } else if(netType == 1) {

            for (int i=0; i < contentInfos.size(); i++) {
                String urlDetail = contentInfos.get(i).getContenturl();
                if (urlDetail.contains(NSSDKApplication.internet_serverurl)) {
                    contentInfos.get(i).setContenturl(urlDetail.replace(NSSDKApplication.internet_serverurl, NSSDKApplication.h3cvpn_serverurl));
                }
                String urlhead = contentInfos.get(i).getImagecode();
                // Image URLs are mapped from internet to VPN, the same direction as content URLs.
                if (urlhead.contains(NSSDKApplication.internet_serverurl)) {
                    contentInfos.get(i).setImagecode(urlhead.replace(NSSDKApplication.internet_serverurl, NSSDKApplication.h3cvpn_serverurl));
                }
            }
        }

        // An empty list comes back unchanged.
        return contentInfos;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Replaces the whole list with the latest ITEM_COUNT items for this channel; when the
            // query finds nothing, the adapter keeps whatever it showed before.
            case ITEM_LOAD:
                contentInfos = NSDBChannelContentTools.getInstance().queryOr(NSChannelContentDao.Properties.Channelid.eq(channelDetail.getChannelid()),
                        NSChannelContentDao.Properties.Timestamp, false, ITEM_COUNT);
                if (contentInfos != null && contentInfos.size() > 0) {
                    contentInfos = translateIP_DoMain(contentInfos);
                    // Reversing after the query and URL rewrite puts the items in display order,
                    // so index 0 holds the item whose timestamp becomes the paging bound.
                    Collections.reverse(contentInfos);
                    // With items stamped 100 to 109 shown in order 100..109, smallTimestamp
                    // becomes 100.
                    smallTimestamp = contentInfos.get(0).getTimestamp();
                    adapter.clear();
                    adapter.addAll(contentInfos);
                    adapter.notifyDataSetChanged();
                    // Scrolls to the end so the reader starts at the last item of the batch.
                    nsChannelContentFragmentRecy.scrollToPosition(contentInfos.size());
                }
                break;
            // Fetches one page older than the current oldest item: in the example above, items
            // stamped below 100, at most ITEM_COUNT of them.
            case ITEM_TOP_REFRESH:
                ArrayList<WhereCondition> andCondition = new ArrayList<>();
                andCondition.add(NSChannelContentDao.Properties.Channelid.eq(channelDetail.getChannelid()));
                final List<NSChannelContent> contentAddList = NSDBChannelContentTools.getInstance().queryAnd(
                        NSChannelContentDao.Properties.Timestamp.lt(smallTimestamp), andCondition,
                        NSChannelContentDao.Properties.Timestamp, false, ITEM_COUNT);
                if (contentAddList != null && contentAddList.size() > 0) {
                    // The return value is not needed because the items are changed in place.
                    translateIP_DoMain(contentAddList);
                    Collections.reverse(contentAddList);
                    smallTimestamp = contentAddList.get(0).getTimestamp();
                    // The backing list gets the older page at its front, matching where the
                    // adapter inserts it.
                    contentInfos.addAll(0, contentAddList);
                    // The adapter insertion, refresh completion and scroll run in a later pass of
                    // the view's queue, after this message is handled.
                    nsChannelContentFragmentRecy.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.insert(contentAddList, 0);
                            adapter.notifyDataSetChanged();
                            nsChannelContentFragmentRecy.refreshComplete(ITEM_COUNT);
                            // After inserting n older items, jumping to index n + 1 keeps the
                            // reader near where they were instead of at the newly added top; for
                            // 10 items that is index 11.
                            linearLayoutManager.scrollToPositionWithOffset(contentAddList.size() + 1, 0);
                        }
                    });
                } else {
                    // The refresh indicator is ended even when no older items exist, so a pull on
                    // the oldest page still completes.
                    nsChannelContentFragmentRecy.refreshComplete(ITEM_COUNT);
                }
                break;
        }
    }

    /**
     * Display type 2 is set on the shared channel object before routing, so the detail screen
     * receives it with the channel.
     */
    private void onChannelInfoClicked() {
        channelDetail.setEnterShowType(2);
        NSRouter.navigateToFragment("/channel/appnest/channel/detail/fragment", channelDetail);
    }

    /**
     * Records the adapter position of the first visible child and its pixel offset from the top;
     * nothing is recorded while the list has no children.
     */
    private void getPositionAndOffset() {
        View topView = linearLayoutManager.getChildAt(0);
        if (topView != null) {
            lastOffset = topView.getTop();
            lastPosition = linearLayoutManager.getPosition(topView);
        }
    }
    /**
     * Restores the position saved by getPositionAndOffset; lastPosition starts at 0, so the check
     * passes before any save.
     */
    private void scrollToPosition() {
        if (linearLayoutManager != null && lastPosition >= 0) {
            linearLayoutManager.scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }

    //取消订阅频道
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelChannelEvent(NSCancelChannelEvent event) {
        // Closes this screen on the main thread when a cancel-channel event arrives.
        closeFragment();
    }

    //有频道内容的dao操作
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelRefreshEvent(NSChannelContentRefreshEvent event) {
        // Any content database change for channels triggers a full reload through the same
        // ITEM_LOAD path as the first display.
        sendHandlerMessage(ITEM_LOAD);
    }


}
