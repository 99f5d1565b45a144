/*
 * Shows the user's nickname and lets the user pick between an old and a new nickname, with every
 * server call routed through handler messages. On view creation it queues a 4369 message with
 * operation type 1. handleMessage turns 4369 into a nickname-operate request and 4370 into a
 * set-nickname request. Messages 1012 and 1013, carrying the response objects, update the screen:
 * a 1012 reply sets the name, avatar and button state and stores the returned nickname as the old
 * or new one. A successful 1013 reply hides the choice row. onDestroyView notifies the optional
 * callback.
 */
package com.obvivex.appnest.more.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.net.setusernickname.bean.NSSetUserNickNameReqInfo;
import com.obvivex.appnest.base.net.setusernickname.req.NSSetUserNickNameReq;
import com.obvivex.appnest.base.net.setusernickname.rsp.NSSetUserNickNameRsp;
import com.obvivex.appnest.base.net.usernicknameoperate.bean.NSUserNickNameOperateReqInfo;
import com.obvivex.appnest.base.net.usernicknameoperate.bean.NSUserNickNameOperateRspInfo;
import com.obvivex.appnest.base.net.usernicknameoperate.req.NSUserNickNameOperateReq;
import com.obvivex.appnest.base.net.usernicknameoperate.rsp.NSUserNickNameOperateRsp;
import com.obvivex.appnest.base.util.NSImageUtil;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.R2;
import com.obvivex.appnest.more.listener.NSPersonInfoSettingCallback;
import com.obvivex.appnest.net.okgo.model.Response;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class NSNicknameFragment extends NSBaseBackFragment {
    @BindView(com.obvivex.appnest.more.R2.id.ns_titlebar)
    NSTitleBar nsTitleBar;
    @BindView(com.obvivex.appnest.more.R2.id.ns_more_nick_fragment_logo)
    ImageView nsMoreNickFragmentLogo;
    @BindView(com.obvivex.appnest.more.R2.id.ns_more_nick_fragment_name)
    TextView nsMoreNickFragmentName;
    @BindView(com.obvivex.appnest.more.R2.id.ns_more_nick_fragment_change)
    TextView nsMoreNickFragmentChange;
    @BindView(com.obvivex.appnest.more.R2.id.ns_more_nick_fragment_change_status)
    TextView nsMoreNickFragmentChangeStatus;
    @BindView(com.obvivex.appnest.more.R2.id.ns_more_nick_fragment_change_old)
    TextView nsMoreNickFragmentChangeOld;
    @BindView(com.obvivex.appnest.more.R2.id.ns_more_nick_fragment_change_new)
    TextView nsMoreNickFragmentChangeNew;
    @BindView(com.obvivex.appnest.more.R2.id.ns_more_nick_fragment_change_ll)
    LinearLayout nsMoreNickFragmentChangeLl;
    Unbinder unbinder;
    /**
     * Set from 1012 replies: type 1 sets oldNickName and any other type sets newNickName. Each
     * stays null until such a reply is handled, and the old and new clicks send whatever value is
     * there, null included.
     */
    private String oldNickName;
    private String newNickName;
    /**
     * Optional; when set, it is notified once per onDestroyView, after the views are unbound.
     */
    private NSPersonInfoSettingCallback callback;
    boolean isAllowChange = true;

    public void setCallback(NSPersonInfoSettingCallback callback){
        this.callback = callback;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_nickname_fragment, container, false);
        initView(view);
        // The first request, operation type 1, is queued only after binding, so the reply handling
        // below finds its views assigned.
        Message msg = new Message();
        msg.what = 4369;
        msg.arg1 = 1;
        sendHandlerMessage(msg);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_more_nickname_title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding comes before the callback, so the callback must not rely on this fragment's
        // views.
        unbinder.unbind();
        if(callback!=null){
            callback.onSettingChanged();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4369:
                NSUserNickNameOperateReqInfo info = new NSUserNickNameOperateReqInfo();
                // The operation type comes from arg1: 1 from onCreateView and 2 from the change
                // button.
                info.setOperatetype(msg.arg1);
                // The overrides add nothing to the base behaviour; the screen changes only when a
                // 1012 message carrying this response type is handled.
                sendHttpMsg(new NSUserNickNameOperateReq(info),
                        new NSUserNickNameOperateRsp(){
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
            case 4370://保存昵称 update
                NSSetUserNickNameReqInfo nsSetUserNickNameReqInfo = new NSSetUserNickNameReqInfo();
                // msg.obj must be a String or null; any other type fails this cast.
                nsSetUserNickNameReqInfo.setNickname((String) msg.obj);
                sendHttpMsg(new NSSetUserNickNameReq(nsSetUserNickNameReqInfo),
                        new NSSetUserNickNameRsp(){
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
            case 1012:
                // A message whose obj has another type is ignored.
                if (msg.obj instanceof NSUserNickNameOperateRsp){
                    NSUserNickNameOperateRsp rsp = (NSUserNickNameOperateRsp) msg.obj;
                    if (rsp.isOK()) {

                        NSUserNickNameOperateRspInfo info1 = rsp.getNSUserNickNameOperateRspInfo();
                        // ismodify 0 locks the change button and shows when the next change is
                        // allowed, and 1 unlocks it. Any other value leaves the name, avatar and
                        // button as they were, though the nickname is still stored below.
                        if (info1.getIsmodify() == 0) {
                            nsMoreNickFragmentName.setText(info1.getNickname());
                            // The avatar comes from NSImageUtil for the nickname text and is drawn
                            // with rounded corners of radius 30 and margin 0.
                            Glide.with(mActivity)
                                    .load(NSImageUtil.getNicknamePhoto(info1.getNickname()))
                                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(30, 0)))
                                    .into(nsMoreNickFragmentLogo);
                            nsMoreNickFragmentChange.setBackgroundResource(R.drawable.ns_more_disabled_selector);
                            nsMoreNickFragmentChange.setClickable(false);
                            String change_new_des = getResources().getString(R.string.ns_more_nickname_change_new_deacription);
                            // The "%2$b" placeholder is replaced as literal text with the
                            // next-modify time, not through String.format; Html.fromHtml then
                            // renders any markup in the resource string.
                            change_new_des = change_new_des.replace("%2$b", info1.getNextmodifytime());
                            nsMoreNickFragmentChangeStatus.setText(Html.fromHtml(change_new_des));
                        } else if (info1.getIsmodify() == 1) {
                            nsMoreNickFragmentName.setText(info1.getNickname());
                            Glide.with(mActivity)
                                    .load(NSImageUtil.getNicknamePhoto(info1.getNickname()))
                                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(30, 0)))
                                    .into(nsMoreNickFragmentLogo);
                            nsMoreNickFragmentChange.setBackgroundResource(R.drawable.ns_more_update_selector);
                            // The enabled branch also sets the normal text color; the disabled
                            // branch sets only the background and clickability.
                            nsMoreNickFragmentChange.setTextColor(getResources().getColor(R.color.ns_button_normal_text_color));
                            nsMoreNickFragmentChange.setClickable(true);
                            String change_old_des = getResources().getString(R.string.ns_more_nickname_change_old_deacription);
                            nsMoreNickFragmentChangeStatus.setText(Html.fromHtml(change_old_des));
                        }
                        // Type 1 comes from the initial load. Any other type, such as the 2 sent
                        // by the change button, also reveals the row holding the old and new
                        // choices.
                        if (info1.getOperatetype() == 1){
                            oldNickName = info1.getNickname();
                        } else {
                            newNickName = info1.getNickname();
                            nsMoreNickFragmentChangeLl.setVisibility(View.VISIBLE);
                        }
                    }else{
                        String message = rsp.getResultMessage();
                        // If NSStringUtils reports the message empty, an empty string is shown
                        // instead.
                        NSToast.show(NSStringUtils.isEmpty(message) ? "" : message);
                    }
                }
                break;
            case 1013:
                if (msg.obj instanceof NSSetUserNickNameRsp){
                    NSSetUserNickNameRsp rsp = (NSSetUserNickNameRsp) msg.obj;
                    if (rsp.isOK()){
                        // A successful save hides the choice row; the displayed name is not
                        // refreshed here.
                        nsMoreNickFragmentChangeLl.setVisibility(View.GONE);
                    }else{
                        String message = rsp.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(message) ? "" : message);
                    }
                }
                break;
            default:
                break;
        }
    }


    @OnClick(R2.id.ns_more_nick_fragment_change)
    public void onNsMoreNickFragmentChangeClicked() {
        // Requests with type 2; the reply stores newNickName and shows the choice row.
        Message msg = new Message();
        msg.what = 4369;
        msg.arg1 = 2;
        sendHandlerMessage(msg);
    }

    @OnClick(R2.id.ns_more_nick_fragment_change_old)
    public void onNsMoreNickFragmentChangeOldClicked() {
        // Saves the stored old nickname as the chosen one.
        Message msg = new Message();
        msg.what = 4370;
        msg.obj = oldNickName;
        sendHandlerMessage(msg);
    }

    @OnClick(R2.id.ns_more_nick_fragment_change_new)
    public void onNsMoreNickFragmentChangeNewClicked() {
        // Saves the stored new nickname as the chosen one.
        Message msg = new Message();
        msg.what = 4370;
        msg.obj = newNickName;
        sendHandlerMessage(msg);
    }
}
