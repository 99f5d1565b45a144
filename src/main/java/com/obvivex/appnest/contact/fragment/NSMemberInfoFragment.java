/*
 * Shows one contact member's details in a collapsing-header screen and offers chat, secret chat,
 * star, save-to-phonebook, copy, dial, SMS and email actions on them. The member is named by a
 * serialized bundle passed in through newInstance, which initView reads back before initData
 * derives the login id, IM account, display name and whether it is the logged-in user. Network
 * work goes through the fragment's message handler: initData posts 4866 to request the member, and
 * handleMessage fills mMemberDetailInfo from the reply, then refreshes the list, header, action
 * bar and star state. Starring runs the same way, with 5129 sending the request and 1209 flipping
 * the local star flag on success. Most actions do nothing until mMemberDetailInfo has been loaded.
 */
package com.obvivex.appnest.contact.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.bean.NSContactMemberBundleInfo;
import com.obvivex.appnest.base.entity.NSUserParam;
import com.obvivex.appnest.base.event.message.NSMemberPhotoChangeEvent;
import com.obvivex.appnest.base.event.message.NSStartMessageChatActivityEvent;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.imageshow.NSImageShowActivity;
import com.obvivex.appnest.base.imageshow.NSImageShowConfigInfo;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSAbilities;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSLoginUser;
import com.obvivex.appnest.base.model.NSPolicy;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberReqInfo;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;
import com.obvivex.appnest.base.net.getmemberinfo.req.NSGetMemberReq;
import com.obvivex.appnest.base.net.getmemberinfo.rsp.NSGetMemberRsp;
import com.obvivex.appnest.base.popwindow.NSPopItemAction;
import com.obvivex.appnest.base.popwindow.NSPopWindow;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.base.util.NSContactUtils;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.R2;
import com.obvivex.appnest.contact.adapter.NSMemberInfoAdapter;
import com.obvivex.appnest.contact.model.NSOperateStarContactReqInfo;
import com.obvivex.appnest.contact.req.NSOperateStarContactReqEvent;
import com.obvivex.appnest.contact.rsp.NSOperateStarContactRsp;
import com.obvivex.appnest.contact.util.NSContactUtil;
import com.obvivex.appnest.refreshlayout.utils.NSDensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lifecycle order matters here: onAttach must run before onCreateView, because initView uses
 * mActivity to install the toolbar, and initView must run before initData, which reads the bundle
 * info and bound views set there.
 */
public class NSMemberInfoFragment extends NSBaseBackFragment {
    /**
     * Argument key shared by newInstance, which writes the bundle info, and initView, which reads
     * it back.
     */
    private static final String EXTRA_DATA = "bundle_data";
    @BindView(R2.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R2.id.contact_name)
    TextView mContactNameView;
    @BindView(R2.id.selfcard_signature)
    TextView mSignatureView;
    @BindView(R2.id.portrait_view)
    NSPortraitLayout mPortraitLayout;
    @BindView(R2.id.rv_person_info)
    RecyclerView mRvPersonInfo;
    @BindView(R2.id.action_layout)
    LinearLayout mActionLayout;
    @BindView(R2.id.send_message_layout)
    LinearLayout mSendMessageLayout;
    @BindView(R2.id.save_contact_layout)
    LinearLayout mSaveContactLayout;
    @BindView(R2.id.secret_chat_layout)
    LinearLayout mSecretChatLayout;
    @BindView(R2.id.nsTitleBar)
    NSTitleBar nsTitleBar;
    @BindView(R2.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R2.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R2.id.star_layout)
    LinearLayout mStarLayout;
    @BindView(R2.id.star_textView)
    TextView mStarTextView;
    @BindView(R2.id.star_imageView)
    ImageView mStarImageView;

    /**
     * Host activity captured in onAttach and used for the toolbar, pop windows, intents and
     * closing the screen.
     */
    private AppCompatActivity mActivity;

    private NSMemberInfoAdapter mMemberInfoAdapter;

    //bundle传过来的参,唯一标识
    private String mLoginId;
    //bundle传过来的参,唯一标识
    private long mImAccount;
    //bundle传过来的参,标识联系人姓名
    private String mUsername;
    //标识是否是登入成员
    private boolean mIsSelf;
    /**
     * Server reply for the member; null until a successful 1202 reply arrives, and most click
     * handlers return early while it is null.
     */
    private NSGetMemberRspInfo mMemberDetailInfo;

    /**
     * Stores the bundle info as a Serializable argument so it survives fragment recreation;
     * initView reads it back under the same key.
     */
    public static NSMemberInfoFragment newInstance(NSBaseBundleInfo bundle) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA, bundle);
        NSMemberInfoFragment fragment = new NSMemberInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an AppCompatActivity; any other Context throws
        // ClassCastException here.
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_fragment_member_info, container, false);
        // initView binds views and reads the arguments, and initData needs both, so these two
        // calls cannot be swapped.
        initView(view);
        initData();
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        // Views must be bound before any of them is touched below; each @BindView field is null
        // until this call.
        ButterKnife.bind(this, view);
        nsTitleBar.initTitleBar(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Fills the inherited bundle-info field; without arguments it stays null and initData
            // then does nothing, so no request is ever sent.
            mNSBaseBundleInfo = (NSBaseBundleInfo) bundle.getSerializable(EXTRA_DATA);
        }
        mMemberInfoAdapter = new NSMemberInfoAdapter();
        // The same listener also serves portrait taps on the header, so list rows and the header
        // share one entry point for detail actions.
        mMemberInfoAdapter.setOnItemClickListener(mOnItemClickListener);
        mRvPersonInfo.setAdapter(mMemberInfoAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        mRvPersonInfo.setLayoutManager(layoutManager);

        NSPolicy policy = NSGlobalSet.getInstance().getPolicy();
        // The watermark is drawn behind the detail list only when a policy exists and enables
        // contact watermarks.
        if (null != policy && policy.isContactWatermarkEnabled()) {
            NSGlobal.getInstance().setWaterMarkDrawable(mRvPersonInfo);
        }
        mActivity.setSupportActionBar(mToolbar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {//添加AppBarLayout偏移监听处理滑动
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 (expanded) down to minus the total scroll range
                // (collapsed). With a range of 300, an offset of -300 gives 0 and shows the member
                // name in the title bar, while -120 gives -180 and clears it.
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                    //完全折叠时显示标题
                    updateTitleBar(false);
                } else {
                    //未完全折叠时清空标题
                    updateTitleBar(true);
                }
            }
        });

        // Header portrait taps reuse the list listener's portrait handler, which only opens a
        // viewer once a photo id is known.
        mPortraitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onPortraitClicked();
                }
            }
        });

        hideSoftInput();

    }

    /**
     * Does nothing unless the arguments held member bundle info, so without it the screen never
     * requests data.
     */
    protected void initData() {
        if (null != mNSBaseBundleInfo && mNSBaseBundleInfo instanceof NSContactMemberBundleInfo) {
            mLoginId = ((NSContactMemberBundleInfo) mNSBaseBundleInfo).getLoginId();
            mImAccount = ((NSContactMemberBundleInfo) mNSBaseBundleInfo).getImAccount();
            mUsername = ((NSContactMemberBundleInfo) mNSBaseBundleInfo).getUsername();
            String loginedImAccount = NSAppPreferences.getInstance().getImAccount();
            NSLoginUser userInfo = NSGlobalSet.getInstance().getUserInfo();
            //判断是不是自己
            String loginedPortalAccount = null;
            if (userInfo != null) {
                loginedPortalAccount = userInfo.getLoginId();
            }
            // Counts as self only when a stored IM account string exists and either the portal
            // login ids match or the member's IM account equals that stored string as a long. For
            // example, with a stored account of "1001", a member whose IM account is 1001 is self
            // even if its login id differs.
            if (NSStringUtils.areNotEmpty(loginedImAccount) && (TextUtils.equals(mLoginId, loginedPortalAccount) || mImAccount == (NSUtils.parseToLong(loginedImAccount, 0)))) {
                mIsSelf = true;
            }
            // 无ImAbility或查看自己详情时，不显示发消息和密聊入口
            NSAbilities abilities = NSGlobalSet.getInstance().getAbilities();
            // When abilities are null, both chat entries keep the visibility from the layout.
            // Otherwise they show only when the IM ability is non-zero and the member is not self.
            if (abilities != null) {
                if (abilities.getImAbility() == 0) {
                    mSendMessageLayout.setVisibility(View.GONE);
                    mSecretChatLayout.setVisibility(View.GONE);
                } else {
                    if (mIsSelf) {
                        mSendMessageLayout.setVisibility(View.GONE);
                        mSecretChatLayout.setVisibility(View.GONE);
                    } else {
                        mSendMessageLayout.setVisibility(View.VISIBLE);
                        mSecretChatLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Posting to the handler instead of requesting inline sends the member request from
            // handleMessage case 4866.
            sendHandlerMessage(4866);
        }
    }

    /**
     * Reserves 50dp of bottom padding on the list while the action bar is visible;
     * hideActionLayout sets it back to zero.
     */
    private void showActionLayout() {
        mActionLayout.setVisibility(View.VISIBLE);
        mRvPersonInfo.setPadding(0, 0, 0, NSDensityUtil.dp2px(mActivity, 50));
    }

    private void hideActionLayout() {
        mActionLayout.setVisibility(View.GONE);
        mRvPersonInfo.setPadding(0, 0, 0, 0);
    }

    /**
     * type is the target star state (1 to star, 0 to unstar) and is sent with the member's uuid,
     * so mMemberDetailInfo must already be loaded. The request itself is sent from handleMessage
     * case 5129.
     */
    private void operateStarContact(int type) {
        Message msgReq = new Message();
        msgReq.what = 5129;
        NSOperateStarContactReqInfo reqInfo = new NSOperateStarContactReqInfo();
        reqInfo.setType(type);
        reqInfo.setUuid(mMemberDetailInfo.getUuid());
        msgReq.obj = reqInfo;
        sendHandlerMessage(msgReq);
    }

    /**
     * Handles both header portrait taps and list row taps for the member's contact fields.
     */
    private NSMemberInfoAdapter.OnItemClickListener mOnItemClickListener = new NSMemberInfoAdapter.OnItemClickListener() {
        @Override
        public void onPortraitClicked() {
            if (null == mMemberDetailInfo) {
                return;
            }
            // Opens the full-screen viewer only when a non-empty photo id exists; otherwise the
            // tap is ignored.
            String photoId = mMemberDetailInfo.getPhotoId();
            if (NSStringUtils.areNotEmpty(photoId)) {
                String photoUrl = NSConstants.getPhotoUrlByPhotoId(photoId);
                NSImageShowConfigInfo info = NSImageShowConfigInfo.builder().imageUrl(photoUrl).showHint(false).build();
                NSImageShowActivity.openActivity(mActivity, info);
            }
        }

        @Override
        public void onItemClick(int paramFrom, String paramValue) {
            // Empty values are ignored, so a row with no value opens no menu.
            if (TextUtils.isEmpty(paramValue)) {
                return;
            }
            // 2 opens the mobile menu (copy, dial, SMS), 3 the telephone menu (copy, dial) and 4
            // the email menu (copy, send). Any other row type does nothing.
            if (paramFrom == 2) {
                onMobileClicked(paramValue);
            } else if (paramFrom == 3) {
                onTelephoneClicked(paramValue);
            } else if (paramFrom == 4) {
                onEmailClicked(paramValue);
            }
        }
    };

    /**
     * 处理接收的消息
     */
    @Override
    public void handleMessage(Message msg) {
        // Dispatches on message codes. 4866 and 5129 send requests; 1202 and 1209 act only when
        // msg.obj has the matching response type, and anything else is ignored.
        switch (msg.what) {
            case 4866:// 发送获取成员详情请求
                NSGetMemberReqInfo requestInfo = new NSGetMemberReqInfo();
                if (null != mNSBaseBundleInfo && (mNSBaseBundleInfo instanceof NSContactMemberBundleInfo)) {
                    // A non-empty login id wins and is trimmed before sending; only without one
                    // does the request fall back to the numeric IM account.
                    if (null != mLoginId && !TextUtils.isEmpty(mLoginId)) {
                        requestInfo.setLoginId(mLoginId.trim());
                    } else {
                        requestInfo.setImAccount(mImAccount);
                    }
                    NSGetMemberReq request = new NSGetMemberReq(requestInfo);
                    sendHttpMsg(request, new NSGetMemberRsp());
                }
                break;
            case 1202:// 服务器应答后的处理
                if (null != msg.obj && msg.obj instanceof NSGetMemberRsp) {
                    NSGetMemberRsp rsp = (NSGetMemberRsp) msg.obj;
                    if (rsp.isOK()) {
                        mMemberDetailInfo = rsp.getNSGetMemberRspInfo();
                        // The adapter gets the whole reply before the header and action bar
                        // update, so the list rows show the same member that the header does.
                        mMemberInfoAdapter.addData(mMemberDetailInfo);
                        // 刷新header UI标题
                        updateHeader();
                        // 刷新底部操作栏
                        updateActionLayout();
                        // Star 0 means not starred, so the button offers to set the star; any
                        // other value offers to remove it.
                        if (mMemberDetailInfo.getStar() == 0) {
                            mStarTextView.setText(getString(R.string.ns_contact_set_star_contact));
                            mStarImageView.setImageResource(R.drawable.ns_ic_contact_unstarred);
                        } else {
                            mStarTextView.setText(getString(R.string.ns_contact_unset_star_contact));
                            mStarImageView.setImageResource(R.drawable.ns_ic_contact_starred);
                        }

                    } else {
                        // A null or empty message is turned into an empty string before it reaches
                        // a toast.
                        String resultInfo = rsp.getResultMessage();
                        if (NSStringUtils.isEmpty(resultInfo)) {
                            resultInfo = "";
                        }
                        // 隐藏聊天layout，显示联系人名称
                        hideActionLayout();
                        if (rsp.resultcode == 8009) {
                            NSToast.show(resultInfo);
                        } else if (rsp.resultcode == 8010) {
                            NSToast.show(resultInfo);
                        }
                        // Shows the name passed in the bundle with a name-only portrait (no
                        // pinyin, no photo URL) so the header is not blank after a failed lookup.
                        if (null != mUsername) {
                            mContactNameView.setText(mUsername);
                            mPortraitLayout.setBackgroundColor(getResources().getColor(R.color.ns_sdk_white));
                            mPortraitLayout.setFont(16, getResources().getColor(R.color.ns_text_highlight_color));
                            mPortraitLayout.setData(null, mUsername, null);
                        }
                    }
                }
                break;
            case 5129:
                // Wraps the star request from operateStarContact into a network request whose
                // reply comes back under case 1209.
                if (null != msg.obj && msg.obj instanceof NSOperateStarContactReqInfo) {
                    NSOperateStarContactReqInfo reqInfo = (NSOperateStarContactReqInfo) msg.obj;
                    NSOperateStarContactReqEvent reqEvent = new NSOperateStarContactReqEvent(reqInfo);
                    sendHttpMsg(reqEvent, new NSOperateStarContactRsp());
                }
                break;
            case 1209:// 标星联系人回复处理
                if (null != msg.obj && msg.obj instanceof NSOperateStarContactRsp) {
                    NSOperateStarContactRsp rsp = (NSOperateStarContactRsp) msg.obj;
                    if (rsp.isOK()) {
                        // On success the local flag is flipped from its current value instead of
                        // being reloaded. Starting from 0 it becomes 1, the button switches to the
                        // unset label with the starred icon, and a star-success toast shows.
                        if (null != mMemberDetailInfo) {
                            if (mMemberDetailInfo.getStar() == 0) {
                                mMemberDetailInfo.setStar(1);
                                mStarTextView.setText(getString(R.string.ns_contact_unset_star_contact));
                                mStarImageView.setImageResource(R.drawable.ns_ic_contact_starred);
                                NSToast.show(R.string.ns_contact_star_contact_success);
                            } else {
                                mMemberDetailInfo.setStar(0);
                                mStarTextView.setText(getString(R.string.ns_contact_set_star_contact));
                                mStarImageView.setImageResource(R.drawable.ns_ic_contact_unstarred);
                                NSToast.show(R.string.ns_contact_unstar_contact_success);
                            }
                        }
                    } else {
                        // Failures toast the server message, or an empty string when there is
                        // none, and leave the star state unchanged.
                        String resultInfo = rsp.getResultMessage();
                        if (NSStringUtils.isEmpty(resultInfo)) {
                            resultInfo = "";
                        }
                        NSToast.show(resultInfo);
                    }
                }
                break;
            default:
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the hint again only when it is already true re-runs any override of
        // setUserVisibleHint on each resume without marking a hidden fragment visible.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    /* *****************actions****************************** */
    @OnClick(R2.id.send_message_layout)
    public void chat() {
        // Opens a chat only when the member is loaded and has a positive IM account; the chat
        // screen is started by whatever handles the posted event.
        if (null != mMemberDetailInfo && mMemberDetailInfo.getImAccount() > 0) {
            NSStartMessageChatActivityEvent event = new NSStartMessageChatActivityEvent(NSStartMessageChatActivityEvent.FromType.MEMBERINFODETAIL);
            event.setMemberRspInfo(mMemberDetailInfo);
            EventBus.getDefault().post(event);
        }
    }

    @OnClick(R2.id.save_contact_layout)
    public void saveContactLayoutClicked() {
        saveToContact();
    }

    @OnClick(R2.id.star_layout)
    public void starLayoutClicked() {
        // Requests the opposite of the current star state: star 0 sends 1 and any other value
        // sends 0.
        operateStarContact(mMemberDetailInfo.getStar() == 0 ? 1 : 0);
    }

    @OnClick(R2.id.secret_chat_layout)
    public void toSecretChatPage() {
        if (null != mMemberDetailInfo && mMemberDetailInfo.getImAccount() > 0) {
            NSStartMessageChatActivityEvent event = new NSStartMessageChatActivityEvent(NSStartMessageChatActivityEvent.FromType.MEMBERINFODETAIL);
            // Chat type 1 separates the secret chat request from the plain chat posted by chat(),
            // which sends the same event without a chat type.
            event.setChatType(1);
            event.setMemberRspInfo(mMemberDetailInfo);
            EventBus.getDefault().post(event);
        }
    }


    /**
     * Shows nothing until the member is loaded and has at least one user parameter.
     */
    public void saveToContact() {
        if (null == mMemberDetailInfo) {
            return;
        }
        List<NSUserParam> userParams = mMemberDetailInfo.getUserParams();
        if (null != userParams && userParams.size() != 0) {
            final String username = mMemberDetailInfo.getUsername();
            final List<String> mobileList = new ArrayList<>();
            final List<String> telephoneList = new ArrayList<>();
            final List<String> emailList = new ArrayList<>();
            // Sorts non-empty values by parameter type: 2 into mobiles, 3 into telephones, 4 into
            // emails. Null entries and other types are dropped, and duplicates are kept.
            for (NSUserParam param : userParams) {
                if (null != param && !TextUtils.isEmpty(param.getParamValue())) {
                    if (param.getParamType() == 2) {
                        mobileList.add(param.getParamValue());
                    } else if (param.getParamType() == 3) {
                        telephoneList.add(param.getParamValue());
                    } else if (param.getParamType() == 4) {
                        emailList.add(param.getParamValue());
                    }
                }
            }
            // The lists are final so the menu callbacks can capture them; both options hand the
            // same name and lists to the phonebook helper.
            new NSPopWindow.Builder(mActivity)
                    .setStyle(NSPopWindow.PopWindowStyle.PopUp)
                    .addItemAction(new NSPopItemAction(getResources().getString(R.string.ns_sdk_insert_new_contact), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                        @Override
                        public void onClick() {
                            NSContactUtils.insertContact(mActivity, username, mobileList, telephoneList, emailList);
                        }
                    }))
                    .addItemAction(new NSPopItemAction(getResources().getString(R.string.ns_sdk_edit_existing_contact), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                        @Override
                        public void onClick() {
                            NSContactUtils.insertOrEditContact(mActivity, username, mobileList, telephoneList, emailList);
                        }
                    }))
                    .addItemAction(new NSPopItemAction(getResources().getString(R.string.ns_sdk_cancel), NSPopItemAction.PopItemStyle.Cancel))
                    .create()
                    .show();
        }
    }

    /**
     * 设置聊天信息
     */
    private void updateActionLayout() {
        // 管理员模式且处于管理会话时隐藏底部操作栏
        if (NSContactUtil.isInAdminMode(mMemberDetailInfo)
                && NSContactUtil.isValidPositionInterval(mMemberDetailInfo)
                && NSContactUtil.isInAdminSession(mMemberDetailInfo)) {
            mActionLayout.setVisibility(View.GONE);
        } else {
            showOrHideSecretLayout();
        }
    }


    private void onMobileClicked(final String paramValue) {
        FragmentActivity activity = getActivity();
        // Mobile values get copy, dial and SMS; telephone values below get only copy and dial.
        new NSPopWindow.Builder(activity)
                .setStyle(NSPopWindow.PopWindowStyle.PopUp)
                .addItemAction(new NSPopItemAction(getString(R.string.ns_contact_copy), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        copy(paramValue);
                    }
                }))
                .addItemAction(new NSPopItemAction(getString(R.string.ns_contact_dial), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        dial(paramValue);
                    }
                }))
                .addItemAction(new NSPopItemAction(getString(R.string.ns_contact_sms), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        sms(paramValue);
                    }
                }))
                .addItemAction(new NSPopItemAction(getString(R.string.ns_contact_cancel), NSPopItemAction.PopItemStyle.Cancel))
                .create()
                .show();

    }

    private void onTelephoneClicked(final String paramValue) {
        FragmentActivity activity = getActivity();
        new NSPopWindow.Builder(activity)
                .setStyle(NSPopWindow.PopWindowStyle.PopUp)
                .addItemAction(new NSPopItemAction(getString(R.string.ns_contact_copy), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        copy(paramValue);
                    }
                }))
                .addItemAction(new NSPopItemAction(getString(R.string.ns_contact_dial), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        dial(paramValue);
                    }
                }))
                .addItemAction(new NSPopItemAction(getString(R.string.ns_contact_cancel), NSPopItemAction.PopItemStyle.Cancel))
                .create()
                .show();

    }

    private void onEmailClicked(final String paramValue) {
        FragmentActivity activity = getActivity();
        new NSPopWindow.Builder(activity)
                .setStyle(NSPopWindow.PopWindowStyle.PopUp)
                .addItemAction(new NSPopItemAction(getString(R.string.ns_contact_copy), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        copy(paramValue);
                    }
                }))
                .addItemAction(new NSPopItemAction(getString(R.string.ns_contact_send_email), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        email(paramValue);
                    }
                }))
                .addItemAction(new NSPopItemAction(getString(R.string.ns_contact_cancel), NSPopItemAction.PopItemStyle.Cancel))
                .create()
                .show();

    }

    private void copy(String value) {
        Activity activity = getActivity();
        if (null != activity) {
            // The clip label reuses the copy string, and the data-copied toast shows only when a
            // clipboard manager was obtained.
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(getString(R.string.ns_contact_copy), value);
            if (null != clipboardManager) {
                clipboardManager.setPrimaryClip(clipData);
                NSToast.show(R.string.ns_contact_data_copied);
            }
        }
    }

    private void dial(String value) {
        NSContactUtils.dial(mActivity, value);
    }

    private void sms(String value) {
        // The value is appended to the sms: scheme as given. If no app can take the intent, the
        // failure is only logged and the user sees nothing.
        Uri uri = Uri.parse("sms:" + value);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            NSLog.w("no activity for " + intent.getAction());
        }
    }

    private void email(String value) {
        // Without abilities the mail ability stays 0, so system mail is used; only a value of
        // exactly 1 routes to the in-app mail service.
        NSAbilities abilities = NSGlobalSet.getInstance().getAbilities();
        int mailAbility = 0;
        if (abilities != null) {
            mailAbility = abilities.getMailAbility();
        }
        if (mailAbility == 1) {
            startBemail(value);
        } else {
            startSystemMail(value);
        }
    }

    private void startBemail(String value) {
        try {
            NSServiceProviders.getBemailService().startBemail(getContext(), value);
        } catch (Exception e) {
            NSLog.e(e.getMessage());
            startSystemMail(value);
        }
    }

    private void startSystemMail(String value) {
        Uri uri = Uri.parse("mailto:" + value);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // Starts the mailto intent only when some app resolves it; otherwise the tap does nothing.
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onLeftButtonClick() {
        // 关闭界面
        closeActivity();
    }

    /**
     * The back button finishes the whole host activity rather than popping this fragment.
     */
    private void closeActivity() {
        if (null != mActivity) {
            mActivity.finish();
        }
    }

    // 刷新标题
    private void updateTitleBar(boolean isClose) {
        // true clears the title while the header is at least partly expanded; false shows the
        // member name once the bar is fully collapsed, and only after the member has loaded.
        if (isClose) {
            nsTitleBar.title.setText("");
        } else {
            if (null != mMemberDetailInfo) {
                nsTitleBar.title.setText(mMemberDetailInfo.getUsername());
            }
        }
    }

    /**
     * 刷新头像布局
     */
    private void updateHeader() {
        // Guards the failure path and any call made before a member has loaded.
        if (null == mMemberDetailInfo) {
            return;
        }
        mContactNameView.setText(mMemberDetailInfo.getUsername());
        mSignatureView.setText(mMemberDetailInfo.getSignature());
        mPortraitLayout.setBackgroundColor(getResources().getColor(R.color.ns_sdk_white));
        mPortraitLayout.setFont(16, getResources().getColor(R.color.ns_text_highlight_color));

        NSLoginUser userInfo = NSGlobalSet.getInstance().getUserInfo();
        long imAccount = mMemberDetailInfo.getImAccount();
        // When the member is the logged-in user and has a photo id, the cached login user's photo
        // id is updated in place.
        if (null != userInfo &&//查看自己时更新登录用户的头像
                NSUtils.parseToLong(userInfo.getImAccount(), 0) == imAccount
                && NSStringUtils.areNotEmpty(mMemberDetailInfo.getPhotoId())) {
            userInfo.setPhotoId(mMemberDetailInfo.getPhotoId());
        } else {//其他情况发通知让缓存更新头像
            // In every other case, including the logged-in user with an empty photo id, a
            // photo-change event with the member's IM account and photo id is posted so cached
            // portraits can update.
            NSMemberPhotoChangeEvent memberPhotoChangeEvent = new NSMemberPhotoChangeEvent(mMemberDetailInfo.getImAccount(), mMemberDetailInfo.getPhotoId());
            EventBus.getDefault().post(memberPhotoChangeEvent);
        }
        String portraitUrl = NSConstants.getPhotoUrlByPhotoId(mMemberDetailInfo.getPhotoId());
        // The portrait gets the pinyin initials, name and photo URL, so it has the name and
        // initials to show besides the image.
        mPortraitLayout.setData(mMemberDetailInfo.getJianPin(), mMemberDetailInfo.getUsername(), portraitUrl);
    }


    @Override
    protected String getPageName() {
        return NSUtils.getString(R.string.ns_sdk_event_personal_setting);
    }

    /**
     * Returns without changes when abilities are null, and changes nothing unless the IM ability
     * is exactly 1, so initData's choice stays for other values.
     */
    private void showOrHideSecretLayout() {
        NSAbilities abilities = NSGlobalSet.getInstance().getAbilities();
        if (null == abilities) {
            return;
        }
        if (abilities.getImAbility() == 1) {
            boolean hasSecretChatFeature = NSUtils.hasSecretChatFeature();
            // Secret chat shows only when the feature is present and the member is not self, so it
            // never shows on one's own card.
            if (!hasSecretChatFeature || mIsSelf) {
                // 无加密聊天功能权限或查看自己时隐藏
                mSecretChatLayout.setVisibility(View.GONE);
            } else {
                mSecretChatLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
