/*
 * Shows the user's followed and recommended circles in a RecyclerView and routes the network work
 * through the fragment's message handler. Adapter callbacks, the dialog and EventBus subscribers
 * only post request codes (6405, 6406, 6422, 6423) with sendHandlerMessage. handleMessage turns
 * each code into an HTTP call with sendHttpMsg, and the results come back as 1805, 1806, 1822 and
 * 1823, each checked by response type. Response objects are filled with request context before
 * sending, so the result branch knows where to navigate. The two circle lists are shared state:
 * they are set from the bundle in initData, replaced on each refresh, and searched when an
 * admin-transfer event asks for an unfollow.
 */
package com.obvivex.appnest.moments.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvivex.appnest.base.bean.NSCircleDetailBundleInfo;
import com.obvivex.appnest.base.bean.NSCircleListBundleInfo;
import com.obvivex.appnest.base.entity.NSArticleDetail;
import com.obvivex.appnest.base.entity.NSCircleDetail;
import com.obvivex.appnest.base.entity.NSCircleInfo;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.net.articlelist.bean.NSArticleListReqInfo;
import com.obvivex.appnest.base.net.articlelist.bean.NSArticleListRspInfo;
import com.obvivex.appnest.base.net.articlelist.req.NSArticleListReqEvent;
import com.obvivex.appnest.base.net.articlelist.rsp.NSArticleListRsp;
import com.obvivex.appnest.base.net.concernlist.bean.NSConcernListReqInfo;
import com.obvivex.appnest.base.net.concernlist.req.NSConcernListReqEvent;
import com.obvivex.appnest.base.net.concernlist.rsp.NSConcernListRsp;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSNetworkUtil;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.moments.R;
import com.obvivex.appnest.moments.adapter.NSCircleListAdapter;
import com.obvivex.appnest.moments.common.NSAdminTransferBundleInfo;
import com.obvivex.appnest.moments.common.NSMemberListBundleInfo;
import com.obvivex.appnest.moments.event.NSAdminTransferEvent;
import com.obvivex.appnest.moments.event.NSCircleFollowEvent;
import com.obvivex.appnest.moments.model.NSFollowUser;
import com.obvivex.appnest.moments.network.bean.NSCircleFollowReqInfo;
import com.obvivex.appnest.moments.network.bean.NSCircleFollowUsersReqInfo;
import com.obvivex.appnest.moments.network.req.NSCircleFollowReqEvent;
import com.obvivex.appnest.moments.network.req.NSCircleFollowUsersReqEvent;
import com.obvivex.appnest.moments.network.rsp.NSCircleFollowRsp;
import com.obvivex.appnest.moments.network.rsp.NSCircleFollowUsersRsp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NSCircleListFragment extends NSBaseBackFragment {

    /**
     * Filled in by the ButterKnife binding in initView; the field must not be private because the
     * generated binding assigns it directly.
     */
    @BindView(R.id.ns_titlebar)
    NSTitleBar nsTitleBar;

    @BindView(R.id.circle_list)
    RecyclerView mCircleListView;

    /**
     * Followed circles. Null until initData finds an NSCircleListBundleInfo or a 1805 response
     * succeeds; onReceiveAdminTransferEvent searches this list first.
     */
    private List<NSCircleInfo> mConcernCircleList;
    /**
     * Recommended circles, kept next to the followed list because the adapter's setData always
     * takes both.
     */
    private List<NSCircleInfo> mRecommendCircleList;
    /**
     * Host activity saved in onAttach and used as the context for the adapter, dialogs, network
     * checks and routing.
     */
    private Activity mActivity;
    private NSCircleListAdapter mCircleAdapter;

    /**
     * Each adapter callback only builds a request and posts it; the HTTP call happens later in
     * handleMessage.
     */
    private NSCircleListAdapter.OnItemClickListener mOnItemClickListener = new NSCircleListAdapter.OnItemClickListener() {

        @Override
        public void onCircleClicked(String circleId) {
            if (NSNetworkUtil.isNetworkAvailable(mActivity)) {
                Message message = new Message();
                NSArticleListReqInfo articleListReqInfo = new NSArticleListReqInfo();
                articleListReqInfo.setCircleId(circleId);
                articleListReqInfo.setTimestamp(0L);
                message.obj = articleListReqInfo;
                // handleMessage copies arg1 into the response's "to" field, and only to == 1 opens
                // the circle detail page when 1806 arrives.
                message.arg1 = 1;
                message.what = 6406;
                sendHandlerMessage(message);
            } else {
                NSToast.show(R.string.ns_moments_error_no_network);
            }
        }

        @Override
        public void onCircleFollowed(NSCircleInfo circleInfo, boolean follow) {
            // TextUtils.equals treats two nulls as equal, so a missing user id and a missing owner
            // id also count as ownership.
            String currentUserId = NSGlobalSet.getInstance().getUserInfo().getUserUuid();
            String circleOwnerId = circleInfo.getOwnerId();
            String circleId = circleInfo.getCircleId();

            // Owner unfollowing a type-2 circle starts the transfer flow; an owner unfollowing any
            // other type gets a toast. An owner tapping follow matches neither block, so nothing
            // happens.
            if (!follow && TextUtils.equals(currentUserId, circleOwnerId)) {
                if (circleInfo.getType() == 2) {
                    /*
                    Circle owners navigate to community transfer page when unfollowing a circle of type 2.
                     */
                    navigateToCommunityTransfer(circleId, circleOwnerId, true);
                } else {
                    /*
                    Circle owners can't unfollow this circle.
                     */
                    NSToast.show(R.string.ns_moments_hint_for_unfollowing_default_circle);
                }
            }

            /*
            The circle creator is unable to modify its follow status.
             */
            if (!TextUtils.equals(currentUserId, circleOwnerId)) {
                // Non-owners confirm an unfollow in a dialog, while a follow is sent at once.
                if (!follow) {
                    unfollow(circleInfo, true);
                } else {
                    Message message = new Message();
                    NSCircleFollowReqInfo circleFollowReqInfo = new NSCircleFollowReqInfo();
                    circleFollowReqInfo.setCircleId(circleId);
                     /*
                      Send follow request.
                     */
                    circleFollowReqInfo.setType(1);
                    circleFollowReqInfo.setCircleInfo(circleInfo);
                    message.obj = circleFollowReqInfo;
                    // Case 6422 turns this into an HTTP request, and the type set above (1 follow,
                    // 0 unfollow) becomes the response's follow status.
                    message.what = 6422;
                    sendHandlerMessage(message);
                }
            }
        }

        @Override
        public void onCircleMembersClicked(NSCircleInfo circleInfo) {
            Message message = new Message();
            NSCircleFollowUsersReqInfo circleFollowUsersReqInfo = new NSCircleFollowUsersReqInfo();
            // Type 0 makes the 1823 result open the member list.
            circleFollowUsersReqInfo.setType(0);
            circleFollowUsersReqInfo.setCircleId(circleInfo.getCircleId());
            circleFollowUsersReqInfo.setOwnerId(circleInfo.getOwnerId());
            message.obj = circleFollowUsersReqInfo;
            // Shares code 6423 with the transfer flow; the type set above is copied to the
            // response and decides the destination in 1823.
            message.what = 6423;
            sendHandlerMessage(message);
        }
    };

    /*
    Send request for all circle members, leading to the community transfer page for the circle owner.
     */
    private void navigateToCommunityTransfer(String circleId, String ownerId, boolean isUnfollow) {
        if (NSNetworkUtil.isNetworkAvailable(mActivity)) {
            Message message = new Message();
            NSCircleFollowUsersReqInfo circleFollowUsersReqInfo = new NSCircleFollowUsersReqInfo();
            // Type 1 makes the 1823 result open the administration transfer page instead of the
            // member list.
            circleFollowUsersReqInfo.setType(1);
            /*
            Carried over into the response and passed on to the transfer page.
             */
            circleFollowUsersReqInfo.setUnfollow(isUnfollow);
            circleFollowUsersReqInfo.setCircleId(circleId);
            circleFollowUsersReqInfo.setOwnerId(ownerId);
            message.obj = circleFollowUsersReqInfo;
            message.what = 6423;
            sendHandlerMessage(message);
        } else {
            NSToast.show(R.string.ns_moments_error_no_network);
        }
    }

    /*
     Unfollow a circle.
     */
    private void unfollow(final NSCircleInfo circleInfo, boolean showHint) {
        // With showHint the request is sent only after OK is pressed in a dialog; without it, as
        // in onReceiveAdminTransferEvent, it is sent at once.
        if (showHint) {
            new AlertDialog.Builder(mActivity).setMessage(R.string.ns_moments_unfollow_circle_hint)
                    .setPositiveButton(R.string.ns_moments_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A null circle makes OK do nothing.
                            if (circleInfo != null) {
                                Message message1 = new Message();
                                NSCircleFollowReqInfo circleFollowReqInfo1 = new NSCircleFollowReqInfo();
                                circleFollowReqInfo1.setCircleId(circleInfo.getCircleId());
                                 /*
                                  Send unfollow request.
                                 */
                                circleFollowReqInfo1.setType(0);
                                circleFollowReqInfo1.setCircleInfo(circleInfo);
                                message1.obj = circleFollowReqInfo1;
                                message1.what = 6422;
                                sendHandlerMessage(message1);
                            }
                        }
                    }).setNegativeButton(R.string.ns_moments_cancel, new DialogInterface.OnClickListener() {
                // Cancel sends nothing; the dialog just closes.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        } else if (circleInfo != null) {
            // Same unfollow request as the dialog's OK branch. A null circleInfo, which happens
            // when the admin-transfer lookup finds no match, sends nothing.
            Message message1 = new Message();
            NSCircleFollowReqInfo circleFollowReqInfo1 = new NSCircleFollowReqInfo();
            circleFollowReqInfo1.setCircleId(circleInfo.getCircleId());
                     /*
                      Send unfollow request.
                     */
            circleFollowReqInfo1.setType(0);
            circleFollowReqInfo1.setCircleInfo(circleInfo);
            message1.obj = circleFollowReqInfo1;
            message1.what = 6422;
            sendHandlerMessage(message1);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so the adapter created in initView gets a non-null
        // context.
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_moments_fragment_circle_list, container, false);
        // initView must run first because initData calls setData on the adapter that initView
        // creates.
        initView(view);
        initData();
        return attachToSwipeBack(view);
    }

    private void initView(View rootView) {
        ButterKnife.bind(this, rootView);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_moments_circles_followed);
        /*
        Register EventBus
         */
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mCircleAdapter = new NSCircleListAdapter(mActivity);
        mCircleAdapter.setOnItemClickListener(mOnItemClickListener);
        mCircleListView.setAdapter(mCircleAdapter);
        mCircleListView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
    }

    protected void initData() {
        // Without this bundle type both lists stay null and the adapter gets no data until a 6405
        // refresh succeeds.
        if (mNSBaseBundleInfo != null && mNSBaseBundleInfo instanceof NSCircleListBundleInfo) {
            this.mConcernCircleList = ((NSCircleListBundleInfo) mNSBaseBundleInfo).getConcernCircleList();
            this.mRecommendCircleList = ((NSCircleListBundleInfo) mNSBaseBundleInfo).getRecommendCircleList();
            mCircleAdapter.setData(mConcernCircleList, mRecommendCircleList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void handleMessage(Message msg) {

        // Request codes build and send an HTTP call; result codes handle the response that comes
        // back. Unknown codes are ignored.
        switch (msg.what) {

            // Reloads both circle lists; posted after a successful follow change (1822) and on any
            // NSCircleFollowEvent.
            case 6405:
                NSConcernListReqInfo concernListReqInfo = new NSConcernListReqInfo();
                NSConcernListReqEvent concernListReqEvent = new NSConcernListReqEvent(concernListReqInfo);
                NSConcernListRsp concernListRsp = new NSConcernListRsp();
                sendHttpMsg(concernListReqEvent, concernListRsp);
                break;

            case 1805:
                if (msg.obj instanceof NSConcernListRsp) {
                    NSConcernListRsp concernListRsp1 = (NSConcernListRsp) msg.obj;
                    // On success both lists are replaced by the server's and pushed to the
                    // adapter; on failure the server message is toasted.
                    if (concernListRsp1.isOK()) {
                        List<NSCircleInfo> concernCircleList = concernListRsp1.getConcernListRspInfo().getConcerns();
                        List<NSCircleInfo> recommendCircleList = concernListRsp1.getConcernListRspInfo().getRecommends();
                        mConcernCircleList = concernCircleList;
                        mRecommendCircleList = recommendCircleList;
                        mCircleAdapter.setData(mConcernCircleList, mRecommendCircleList);
                    } else {
                        String rspMessage = concernListRsp1.getResultMessage();
                        // An empty or missing server message is shown as an empty-string toast
                        // rather than passing null.
                        NSToast.show(NSStringUtils.isEmpty(rspMessage) ? "" : rspMessage);
                    }
                }
                break;

            case 6422:
                if (msg.obj instanceof NSCircleFollowReqInfo) {
                    NSCircleFollowReqInfo circleFollowReqInfo = (NSCircleFollowReqInfo) msg.obj;
                    NSCircleFollowReqEvent circleFollowReqEvent = new NSCircleFollowReqEvent(circleFollowReqInfo);
                    NSCircleFollowRsp circleFollowRsp = new NSCircleFollowRsp();
                    // Request context is stored on the response object before the call is sent.
                    circleFollowRsp.setCurrentCircleId(circleFollowReqInfo.getCircleId());
                    circleFollowRsp.setFollowStatus(circleFollowReqInfo.getType());
                    circleFollowRsp.setCircleInfo(circleFollowReqInfo.getCircleInfo());
                    sendHttpMsg(circleFollowReqEvent, circleFollowRsp);
                }
                break;

            case 1822:
                if (msg.obj instanceof NSCircleFollowRsp) {
                    NSCircleFollowRsp circleFollowRsp = (NSCircleFollowRsp) msg.obj;
                    if (circleFollowRsp.isOK()) {
                        // After a successful follow or unfollow the lists are re-fetched through
                        // 6405 instead of being edited locally.
                        sendHandlerMessage(6405);
                    } else {
                        String rspMessage = circleFollowRsp.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(rspMessage) ? "" : rspMessage);
                    }
                }
                break;

            case 6406:
                if (msg.obj instanceof NSArticleListReqInfo) {
                    NSArticleListReqInfo articleListReqInfo = (NSArticleListReqInfo) msg.obj;
                    NSArticleListReqEvent articleListReqEvent = new NSArticleListReqEvent(articleListReqInfo);
                    NSArticleListRsp articleListRsp = new NSArticleListRsp();
                    // Stores the destination from arg1 on the response so 1806 can read it back.
                    articleListRsp.setTo(msg.arg1);
                    sendHttpMsg(articleListReqEvent, articleListRsp);
                }
                break;

            case 1806:
                if (msg.obj instanceof NSArticleListRsp) {
                    NSArticleListRsp articleListRsp = (NSArticleListRsp) msg.obj;
                    if (articleListRsp.isOK()) {
                        NSArticleListRspInfo articleListRspInfo = articleListRsp.getArticleListRspInfo();
                        List<NSArticleDetail> articleList = articleListRspInfo.getArticleList();
                        // A successful response with any "to" other than 1 is dropped without
                        // navigating.
                        if (articleListRsp.getTo() == 1) {
                            NSCircleDetail circleDetail = articleListRspInfo.getCircleDetail();
                            // The detail page receives the response timestamp, the article list
                            // and the circle detail together.
                            NSCircleDetailBundleInfo circleDetailBundleInfo = new NSCircleDetailBundleInfo(articleListRspInfo.getTimestamp(), articleList, circleDetail);
                            NSRouter.navigateToActivity(mActivity, "/moments/appnest/circle_detail/activity", circleDetailBundleInfo);
                        }
                    } else {
                        String rspMessage = articleListRsp.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(rspMessage) ? "" : rspMessage);
                    }
                }
                break;

            case 6423:
                if (msg.obj instanceof NSCircleFollowUsersReqInfo) {
                    NSCircleFollowUsersReqInfo circleFollowUsersReqInfo = (NSCircleFollowUsersReqInfo) msg.obj;
                    NSCircleFollowUsersReqEvent circleFollowUsersReqEvent = new NSCircleFollowUsersReqEvent(circleFollowUsersReqInfo);
                    NSCircleFollowUsersRsp circleFollowUsersRsp = new NSCircleFollowUsersRsp();
                    // Copies type, unfollow flag, circle id and owner id onto the response,
                    // because 1823 needs them to pick the page and fill its bundle.
                    circleFollowUsersRsp.setType(circleFollowUsersReqInfo.getType());
                    circleFollowUsersRsp.setUnfollow(circleFollowUsersReqInfo.isUnfollow());
                    circleFollowUsersRsp.setCircleId(circleFollowUsersReqInfo.getCircleId());
                    circleFollowUsersRsp.setCircleOwnerId(circleFollowUsersReqInfo.getOwnerId());
                    sendHttpMsg(circleFollowUsersReqEvent, circleFollowUsersRsp);
                }
                break;

            case 1823:
                if (msg.obj instanceof NSCircleFollowUsersRsp) {
                    NSCircleFollowUsersRsp circleFollowUsersRsp = (NSCircleFollowUsersRsp) msg.obj;
                    if (circleFollowUsersRsp.isOK()) {
                        int total = circleFollowUsersRsp.getCircleFollowUsersRspInfo().getTotal();
                        List<NSFollowUser> followUsers = circleFollowUsersRsp.getCircleFollowUsersRspInfo().getFollowUsers();
                        /*
                        When the type of router is 0, view member list, otherwise view administration transfer list.
                         */
                        if (circleFollowUsersRsp.getType() == 0) {
                            NSRouter.navigateToActivity(mActivity, "/moments/appnest/member_list/activity", new NSMemberListBundleInfo(total,
                                    followUsers, circleFollowUsersRsp.getCircleOwnerId(), circleFollowUsersRsp.getCircleId()));
                        } else {
                            // Example: navigateToCommunityTransfer sends type 1 with unfollow
                            // true, so this page opens with unfollow true and this fragment's tag.
                            NSRouter.navigateToActivity(mActivity, "/moments/appnest/administration_transfer/activity", new NSAdminTransferBundleInfo(total,
                                    followUsers, circleFollowUsersRsp.getCircleId(), circleFollowUsersRsp.getCircleOwnerId(), circleFollowUsersRsp.isUnfollow(), getFragmentTag()));
                        }
                    } else {
                        String rspMessage = circleFollowUsersRsp.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(rspMessage) ? "" : rspMessage);
                    }
                }
                break;
        }
    }

    @Subscribe
    public void onReceiveCircleFollowEvent(NSCircleFollowEvent circleFollowEvent) {
        // Any non-null follow event triggers a full reload of both lists.
        if (circleFollowEvent != null) {
            sendHandlerMessage(6405);
        }
    }

    @Subscribe
    public void onReceiveAdminTransferEvent(NSAdminTransferEvent adminTransferEvent) {
        // Events without an owner id are ignored.
        if (adminTransferEvent != null && adminTransferEvent.getOwnerId() != null) {

            // An unfollow flag means the transfer began from an owner's unfollow, so the circle is
            // now unfollowed without a dialog; otherwise only a toast is shown.
            if (adminTransferEvent.isUnfollow()) {
                String circleId = adminTransferEvent.getCircleId();
                // Empty lists replace null ones so the loops below can run; the lookup then finds
                // nothing and the unfollow sends no request.
                if (mConcernCircleList == null) {
                    mConcernCircleList = new ArrayList<>();
                }
                if (mRecommendCircleList == null) {
                    mRecommendCircleList = new ArrayList<>();
                }

                NSCircleInfo circleInfo = null;
                // The followed list is searched before the recommended one, and the first circle
                // with a matching id wins.
                for (NSCircleInfo circle : mConcernCircleList) {
                    if (TextUtils.equals(circleId, circle.getCircleId())) {
                        circleInfo = circle;
                        break;
                    }
                }

                if (circleInfo == null) {
                    for (NSCircleInfo circle : mRecommendCircleList) {
                        if (TextUtils.equals(circleId, circle.getCircleId())) {
                            circleInfo = circle;
                            break;
                        }
                    }
                }
                // showHint false skips the confirmation dialog; a null circleInfo sends nothing.
                unfollow(circleInfo, false);
            } else {
                NSToast.show(R.string.ns_moments_owner_transferred);
            }
        }
    }

}
