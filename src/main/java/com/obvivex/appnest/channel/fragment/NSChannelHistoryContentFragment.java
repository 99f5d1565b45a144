/*
 * Shows one channel's history content in a load-more RecyclerView, driven by handler messages.
 * Creating the view sends ITEM_LOAD, which fills the list from the local database and then sends
 * 6149 to request a page from the server. Scrolling to the end sends 6149 again. Message 1705
 * carries a server response, whose items are appended to contentInfos and the adapter.
 * smallTimestamp is the shared paging cursor: each batch sets it to its last item's timestamp, and
 * the next request sends it.
 */
package com.obvivex.appnest.channel.fragment;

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
import com.obvivex.appnest.base.net.gethistorycontents.bean.NSGetHistoryContentsReqInfo;
import com.obvivex.appnest.base.net.gethistorycontents.bean.NSGetHistoryContentsRspInfo;
import com.obvivex.appnest.base.net.gethistorycontents.req.NSGetHistoryContentsReq;
import com.obvivex.appnest.base.net.gethistorycontents.rsp.NSGetHistoryContentsRsp;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.base.view.recyclerview.adapter.NSLRecyclerViewAdapter;
import com.obvivex.appnest.base.view.recyclerview.listener.NSOnLoadMoreListener;
import com.obvivex.appnest.base.view.recyclerview.view.NSLoadingFooter;
import com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView;
import com.obvivex.appnest.channel.R;
import com.obvivex.appnest.channel.R2;
import com.obvivex.appnest.channel.adapter.NSChannelHistoryContentAdapter;
import com.obvivex.appnest.net.okgo.model.Response;

import java.util.List;

public class NSChannelHistoryContentFragment extends NSBaseBackFragment {

    @BindView(R2.id.ns_titlebar)
    NSTitleBar nsTitleBar;
    @BindView(R2.id.ns_channel_history_content_fragment_recy)
    NSRefreshRecyclerView nsChannelContentFragmentRecy;
    /**
     * Set in initView and released in onDestroyView, so the view fields are only usable between
     * those two calls.
     */
    Unbinder unbinder;

    private NSChannelHistoryContentAdapter adapter;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Holds the rows loaded from the database plus every server page appended later. The adapter
     * is fed the same items separately through addAll.
     */
    private List<NSChannelContent> contentInfos;

    private int lastOffset;

    private int lastPosition;
    private NSLRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Stays 0 when the database has no rows for the channel, so the first request is then sent
     * with timestamp 0.
     */
    private long smallTimestamp;
    private NSChannelDetail channelDetail;
    private static final int ITEM_LOAD = 101;
    /**
     * Page size: sent as the request size and passed to refreshComplete on every response path.
     */
    private static int ITEM_COUNT = 10;

    @Override
    public void onResume() {
        super.onResume();

        // Calls setUserVisibleHint(true) again on each resume while the fragment is visible, so
        // any handling in that method reruns.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_channel_history_content_fragment, container, false);

        initView(view);
        // Loading starts only after initView, because handleMessage reads channelDetail and the
        // bound recycler view.
        sendHandlerMessage(ITEM_LOAD);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        // Binding must come first: nsTitleBar and the recycler are null until it runs.
        unbinder = ButterKnife.bind(this, view);
        nsTitleBar.initTitleBar(this);
        // channelDetail is only assigned when bundle info is present. It supplies the title and
        // the channel id for the database query and every request.
        if (mNSBaseBundleInfo != null) {
            channelDetail = (NSChannelDetail) mNSBaseBundleInfo;
        }

        adapter = new NSChannelHistoryContentAdapter(mActivity);
        nsTitleBar.title.setText(channelDetail.getChannelname());
        linearLayoutManager = new LinearLayoutManager(mActivity);
        nsChannelContentFragmentRecy.setLayoutManager(linearLayoutManager);
        // The recycler gets this wrapper rather than the content adapter itself, and the wrapper
        // carries the loading footer set below.
        mLRecyclerViewAdapter = new NSLRecyclerViewAdapter(adapter);
        nsChannelContentFragmentRecy.setLoadMoreFooter(new NSLoadingFooter(mActivity));
        nsChannelContentFragmentRecy.setAdapter(mLRecyclerViewAdapter);
        nsChannelContentFragmentRecy.setLoadingMoreProgressStyle(-1);
        nsChannelContentFragmentRecy.setLoadMoreEnabled(true);
        nsChannelContentFragmentRecy.setNoPullDownRefresh(false);
        nsChannelContentFragmentRecy.setOnLoadMoreListener(new NSOnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Each load-more sends a request keyed by the current smallTimestamp, so requests
                // follow the cursor set by the last loaded batch.
                sendHandlerMessage(6149);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Rewrites each item's content URL and image URL in place, switching the server prefix to
     * match the office network type, and returns the same list. Type 0 swaps h3cvpn_serverurl for
     * internet_serverurl; type 1 swaps the reverse way. Any other type leaves the items unchanged.
     */
    public List<NSChannelContent> translateIP_DoMain  (List<NSChannelContent> con) {
        int type = NSAppPreferences.getInstance().getOfficeDomainNetType(getContext());
        // Example: with type 0, a URL of h3cvpn_serverurl followed by "/a.png" becomes
        // internet_serverurl followed by "/a.png". A URL without that prefix is left as it is.
        if (type == 0) {
            for (int i = 0; i < con.size(); i++) {
                String url = con.get(i).getContenturl();
                if (url.contains(NSSDKApplication.h3cvpn_serverurl)) {
                    url = url.replace(NSSDKApplication.h3cvpn_serverurl, NSSDKApplication.internet_serverurl);
                    con.get(i).setContenturl(url);
                }
                String imgurl = con.get(i).getImagecode();
                if (imgurl.contains(NSSDKApplication.h3cvpn_serverurl)) {
                    imgurl = imgurl.replace(NSSDKApplication.h3cvpn_serverurl, NSSDKApplication.internet_serverurl);
                    con.get(i).setImagecode(imgurl);
                }
            }
        } else if (type == 1) {
            for (int i = 0; i < con.size(); i++) {
                String url = con.get(i).getContenturl();
                if (url.contains(NSSDKApplication.internet_serverurl)) {
                    url = url.replace(NSSDKApplication.internet_serverurl, NSSDKApplication.h3cvpn_serverurl);
                    con.get(i).setContenturl(url);
                }
                String imgurl = con.get(i).getImagecode();
                if (imgurl.contains(NSSDKApplication.internet_serverurl)) {
                    imgurl = imgurl.replace(NSSDKApplication.internet_serverurl, NSSDKApplication.h3cvpn_serverurl);
                    con.get(i).setImagecode(imgurl);
                }
            }
        }

        return con;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ITEM_LOAD:
                // Reads this channel's stored rows ordered by Timestamp. The last element of the
                // result then becomes the paging cursor.
                contentInfos = NSDBChannelContentTools.getInstance().queryOr(
                    NSChannelContentDao.Properties.Channelid.eq(channelDetail.getChannelid()),
                    NSChannelContentDao.Properties.Timestamp, false);
                if (contentInfos != null && contentInfos.size() > 0) {
                    contentInfos = translateIP_DoMain(contentInfos);
                    smallTimestamp = contentInfos.get(contentInfos.size() - 1).getTimestamp();
                    // The adapter change is posted to the recycler's UI queue, the same way the
                    // 1705 case does it.
                    nsChannelContentFragmentRecy.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.addAll(contentInfos);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                // The server request is sent whether or not any local rows were found.
                sendHandlerMessage(6149);
                break;
            case 6149:
                NSGetHistoryContentsReqInfo reqInfo = new NSGetHistoryContentsReqInfo();
                reqInfo.setTimestamp(smallTimestamp);
                reqInfo.setChannelid(channelDetail.getChannelid());
                reqInfo.setSize(ITEM_COUNT);
                NSGetHistoryContentsReq req = new NSGetHistoryContentsReq(reqInfo);
                // These overrides only call super. The response is handled in case 1705, which
                // expects an NSGetHistoryContentsRsp in msg.obj.
                sendHttpMsg(req, new NSGetHistoryContentsRsp() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                    }

                    @Override
                    public void onError(Response response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });
                break;
            case 1705:
                // Messages whose obj has any other type are ignored without calling
                // refreshComplete.
                if (!(msg.obj instanceof NSGetHistoryContentsRsp)) {
                    return;
                }
                NSGetHistoryContentsRsp getChannelContentsRsp = (NSGetHistoryContentsRsp) msg.obj;
                if (getChannelContentsRsp.isOK()) {
                    NSGetHistoryContentsRspInfo getHistoryContentsRspInfo = getChannelContentsRsp.getInfo();
                    // After this, load-more stops sending 6149 requests. Nothing in this class
                    // enables it again.
                    if (getHistoryContentsRspInfo.getHasmore() == 0) { // 0表示没有更多了
                        nsChannelContentFragmentRecy.setLoadMoreEnabled(false);
                    }
                    NSChannelDetail channeldetail = getHistoryContentsRspInfo.getChanneldetail();
                    final List<NSChannelContent> contents = channeldetail.getContents();
                    if (contents != null && contents.size() > 0) {
                        final List<NSChannelContent> channelContents = translateIP_DoMain(contents);
                        for (NSChannelContent content : channelContents) {
                            // Gives the server items the channel id from the returned detail, the
                            // field the database query filters on.
                            content.setChannelid(channeldetail.getChannelid());
                        }
                        // Moves the cursor to this page's last item, so the next load-more
                        // continues from there.
                        smallTimestamp = channelContents.get(channelContents.size() - 1).getTimestamp();
                        contentInfos.addAll(channelContents);
                        // updating the adapter should run in the UI thread
                        nsChannelContentFragmentRecy.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.addAll(channelContents);
                                // refreshComplete is called on the success, empty and error paths
                                // alike, so the footer always leaves its loading state.
                                nsChannelContentFragmentRecy.refreshComplete(ITEM_COUNT);
                            }
                        });
                    } else {
                        nsChannelContentFragmentRecy.post(new Runnable() {
                            @Override
                            public void run() {
                                nsChannelContentFragmentRecy.refreshComplete(ITEM_COUNT);
                            }
                        });
                    }
                } else {
                    String message = getChannelContentsRsp.getResultMessage();
                    // A null or empty result message is shown as an empty toast.
                    NSToast.show(NSStringUtils.isEmpty(message) ? "" : message);
                    nsChannelContentFragmentRecy.post(new Runnable() {
                        @Override
                        public void run() {
                            nsChannelContentFragmentRecy.refreshComplete(ITEM_COUNT);
                        }
                    });
                }
                break;
            default:
                break;
        }

    }

    /**
     * 获取位置和偏移量
     */
    private void getPositionAndOffset() {
        // getChildAt(0) is the topmost attached row. It is null when the list has no children, and
        // then the saved values stay as they were.
        View topView = linearLayoutManager.getChildAt(0);
        if (topView != null) {
            //获取与该view的顶部的偏移量
            lastOffset = topView.getTop();
            //得到该View的数组位置
            lastPosition = linearLayoutManager.getPosition(topView);
        }
    }

    /**
     * 把RecyclerView定位到指定位置和偏移量
     */
    private void scrollToPosition() {
        // lastPosition starts at 0 and lastOffset at 0, so with nothing saved this scrolls to the
        // first row at its top edge.
        if (linearLayoutManager != null && lastPosition >= 0) {
            linearLayoutManager.scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }
}
