/*
 * Renders a circle's members as text rows taken from the bundle and, in transfer mode, makes each
 * non-owner row send a circle transfer request when tapped. The tapped member's id is kept in
 * mNewOwnerId until handleMessage gets the reply. On success that handler posts the transfer event
 * and closes the page; on failure it toasts and the page stays open, so another member can be
 * picked. Building the list makes no network call.
 */
package com.obvivex.appnest.moments.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.moments.R;
import com.obvivex.appnest.moments.common.NSAdminTransferBundleInfo;
import com.obvivex.appnest.moments.common.NSMemberListBundleInfo;
import com.obvivex.appnest.moments.event.NSAdminTransferEvent;
import com.obvivex.appnest.moments.model.NSFollowUser;
import com.obvivex.appnest.moments.network.bean.NSCircleTransferReqInfo;
import com.obvivex.appnest.moments.network.req.NSCircleTransferReqEvent;
import com.obvivex.appnest.moments.network.rsp.NSCircleTransferRsp;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A circle's members. With NSMemberListBundleInfo (route /moments/appnest/member_list/activity)
 * it lists them, the owner marked. With NSAdminTransferBundleInfo
 * (/moments/appnest/administration_transfer/activity) the owner picks one of the others: the
 * circle is handed to that member, NSAdminTransferEvent tells the circle list (which then
 * finishes the owner's unfollow when the bundle says so) and the page closes.
 */
public class NSMemberListFragment extends NSBaseBackFragment {

    /**
     * Set on each tap before the request; a second tap before the reply overwrites it, so the
     * event names the member of the latest request.
     */
    private String mNewOwnerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_moments_fragment_member_list, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        LinearLayout memberList = view.findViewById(R.id.member_list);
        // Any bundle that is not a transfer bundle is cast to NSMemberListBundleInfo, so the page
        // needs one of these two types.
        final boolean transfer = mNSBaseBundleInfo instanceof NSAdminTransferBundleInfo;
        List<NSFollowUser> users;
        String ownerId;
        if (transfer) {
            titleBar.title.setText(R.string.ns_moments_transfer_owner);
            users = ((NSAdminTransferBundleInfo) mNSBaseBundleInfo).getFollowUsers();
            ownerId = ((NSAdminTransferBundleInfo) mNSBaseBundleInfo).getOwnerId();
        } else {
            NSMemberListBundleInfo info = (NSMemberListBundleInfo) mNSBaseBundleInfo;
            // The count in the title comes from the bundle's total, not from the number of rows
            // drawn here.
            titleBar.title.setText(getString(R.string.ns_moments_members_total, info.getTotal()));
            users = info.getFollowUsers();
            ownerId = info.getOwnerId();
        }
        if (users != null) {
            for (final NSFollowUser user : users) {
                // The owner is found by id equality; in transfer mode that row is skipped, so the
                // owner cannot pick themselves.
                boolean owner = TextUtils.equals(user.getUserId(), ownerId);
                if (transfer && owner) {
                    continue;
                }
                TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, memberList, false);
                row.setText(owner ? getString(R.string.ns_moments_owner_mark, user.getUserName()) : user.getUserName());
                if (transfer) {
                    // Only transfer rows are clickable, which keeps the cast to
                    // NSAdminTransferBundleInfo in transferTo valid.
                    row.setOnClickListener(v -> transferTo(user.getUserId()));
                }
                memberList.addView(row);
            }
        }
        return attachToSwipeBack(view);
    }

    private void transferTo(String userId) {
        mNewOwnerId = userId;
        NSCircleTransferReqInfo reqInfo = new NSCircleTransferReqInfo();
        reqInfo.setCircleId(((NSAdminTransferBundleInfo) mNSBaseBundleInfo).getCircleId());
        reqInfo.setUserId(userId);
        sendHttpMsg(new NSCircleTransferReqEvent(reqInfo), new NSCircleTransferRsp());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1824) {
            NSCircleTransferRsp rsp = (NSCircleTransferRsp) msg.obj;
            if (rsp.isOK()) {
                NSAdminTransferBundleInfo info = (NSAdminTransferBundleInfo) mNSBaseBundleInfo;
                // The event carries the circle, the new owner and whether an unfollow should
                // follow, and it is posted before the window closes.
                EventBus.getDefault().post(new NSAdminTransferEvent(info.getCircleId(), mNewOwnerId, info.isUnfollow()));
                closeWindow();
            } else {
                NSToast.show(NSStringUtils.isEmpty(rsp.getResultMessage()) ? "" : rsp.getResultMessage());
            }
        } else {
            super.handleMessage(msg);
        }
    }
}
