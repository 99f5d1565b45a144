/*
 * Personal info page. Its header comes from a member info request that goes out through the
 * fragment's handler when the view is built. Its signature row reads the cached user info and
 * opens the signature editor. An EventBus subscription ties the two together. onSettingChanged
 * reloads the member info and posts a refresh event, which this fragment also receives to redraw
 * its signature row. The subscription spans onCreate to onDestroy, which is wider than the view's
 * life, so the event handler checks that the view exists.
 */
package com.obvivex.appnest.more.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.entity.NSUserParam;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberReqInfo;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;
import com.obvivex.appnest.base.net.getmemberinfo.req.NSGetMemberReq;
import com.obvivex.appnest.base.net.getmemberinfo.rsp.NSGetMemberRsp;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.event.NSMoreFragmentRefreshEvent;
import com.obvivex.appnest.more.hold.NSPersonHeaderHolder;
import com.obvivex.appnest.more.listener.NSPersonInfoSettingCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Personal info (/more/appnest/more/avatar/fragment): the header (photo, name, nickname,
 * departments) from the member info of the user (msg 4866 -> 1202) and the signature row, which
 * opens the signature editor. A saved change reloads the member info and refreshes the card.
 */
public class NSPersonFragment extends NSBaseBackFragment implements NSPersonInfoSettingCallback {

    /** key of the signature profile field */
    public static final String PERSON_SIGN = "signature";

    /**
     * Built in onCreateView; it is filled only when a member reply arrives.
     */
    private NSPersonHeaderHolder headerHolder;
    private TextView signatureText;
    /**
     * Null until the first successful member reply; onAvatarClicked relies on this to tell whether
     * a photo can be shown.
     */
    private NSGetMemberRspInfo memberInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive before the view
        // exists or after it is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_person_fragment, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(R.string.ns_more_person_title);
        RecyclerView list = view.findViewById(R.id.ns_more_person_recy);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        // The fragment passes itself as the callback, so header actions come back through
        // onSettingChanged and onAvatarClicked.
        headerHolder = new NSPersonHeaderHolder(list, this);
        headerHolder.onInitializeView();
        ViewGroup headerContainer = view.findViewById(R.id.ns_more_person_header);
        // The header's view goes into its own container above the list instead of being a list
        // item.
        headerContainer.addView(headerHolder.itemView);
        signatureText = view.findViewById(R.id.ns_more_person_signature_value);
        view.findViewById(R.id.ns_more_person_signature_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NSUserParam param = new NSUserParam();
                param.setPosition(0);
                param.setParamType(1);
                param.setParamName(PERSON_SIGN);
                String signature = NSGlobalSet.getInstance().getUserInfo().getSignature();
                // The editor gets the trimmed current signature, or an empty string when none is
                // set.
                param.setParamValue(signature == null ? "" : signature.trim());
                NSRouter.navigateToFragment("/more/appnest/more/avatar/signature/fragment", param);
            }
        });
        // The signature comes from the cached user info at once, while the header waits for the
        // network reply.
        showSignature();
        sendHandlerMessage(4866);
        return attachToSwipeBack(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showSignature() {
        String signature = NSGlobalSet.getInstance().getUserInfo().getSignature();
        // A signature made only of spaces counts as unset and shows the default text.
        signatureText.setText(signature != null && signature.trim().length() > 0
                ? signature.trim() : getString(R.string.ns_more_sign_default));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoreFragmentRefreshEvent(NSMoreFragmentRefreshEvent event) {
        // signatureText is null if the event arrives before the view has been built.
        if (signatureText != null) {
            showSignature();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4866:
                NSGetMemberReqInfo reqInfo = new NSGetMemberReqInfo();
                reqInfo.setLoginId(NSGlobalSet.getInstance().getUserInfo().getLoginId());
                sendHttpMsg(new NSGetMemberReq(reqInfo), new NSGetMemberRsp());
                break;
            case 1202:
                if (msg.obj instanceof NSGetMemberRsp) {
                    NSGetMemberRsp rsp = (NSGetMemberRsp) msg.obj;
                    // A reply marked OK but with no body is treated as a failure and shows the
                    // server message.
                    if (rsp.isOK() && rsp.getNSGetMemberRspInfo() != null) {
                        memberInfo = rsp.getNSGetMemberRspInfo();
                        headerHolder.setData(memberInfo, 0);
                    } else {
                        String message = rsp.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(message) ? "" : message);
                    }
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    @Override
    public void onSettingChanged() {
        // Reloads the header and notifies subscribers. Because this fragment is subscribed, the
        // same post also redraws its own signature row.
        sendHandlerMessage(4866);
        EventBus.getDefault().post(new NSMoreFragmentRefreshEvent());
    }

    /** Changing the photo is not offered on this page: the current photo is shown full size. */
    @Override
    public void onAvatarClicked() {
        // When the member info has not loaded, or the member has no photo id, a toast is shown
        // instead of opening the viewer.
        if (memberInfo == null || NSStringUtils.isEmpty(memberInfo.getPhotoId())) {
            NSToast.show(getString(R.string.ns_more_person_no_photo));
            return;
        }
        com.obvivex.appnest.base.imageshow.NSImageShowActivity.openActivity(mActivity,
                com.obvivex.appnest.base.imageshow.NSImageShowConfigInfo.builder()
                        .imageUrl(com.obvivex.appnest.base.model.NSConstants.getPhotoUrlByPhotoId(memberInfo.getPhotoId()))
                        .build());
    }
}
