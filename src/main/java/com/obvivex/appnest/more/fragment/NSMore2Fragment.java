/*
 * Builds the personal "more" page: a profile header with portrait, name, signature and QR icon, a
 * list of the user's micro-apps, a moments card and rows that route to other screens. Display data
 * is read from the NSGlobalSet singleton. Network work runs as Handler messages through
 * handleMessage: request codes build a request and pass it to sendHttpMsg, while response codes
 * read a response object from msg.obj. onCreateView must settle showModel before initView, because
 * refreshUserInfo reads it to show or hide the back arrow. EventBus registration spans onCreate to
 * onDestroy, so refresh events can arrive whether or not a view exists.
 */
package com.obvivex.appnest.more.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvivex.appnest.base.bean.NSCircleListBundleInfo;
import com.obvivex.appnest.base.bean.NSFavouriteArticlesBundleInfo;
import com.obvivex.appnest.base.bean.NSOpenModuleInfo;
import com.obvivex.appnest.base.bean.NSRealMemberBundleInfo;
import com.obvivex.appnest.base.entity.NSArticleDetail;
import com.obvivex.appnest.base.entity.NSCircleInfo;
import com.obvivex.appnest.base.entity.NSUserInfo;
import com.obvivex.appnest.base.entity.NSUserParam;
import com.obvivex.appnest.base.event.NSOpenAppEvent;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.listener.NSOnItemViewClickListener;
import com.obvivex.appnest.base.model.NSAbilities;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSMyAppInfo;
import com.obvivex.appnest.base.net.articlelist.bean.NSArticleListReqInfo;
import com.obvivex.appnest.base.net.articlelist.bean.NSArticleListRspInfo;
import com.obvivex.appnest.base.net.articlelist.req.NSArticleListReqEvent;
import com.obvivex.appnest.base.net.articlelist.rsp.NSArticleListRsp;
import com.obvivex.appnest.base.net.concernlist.bean.NSConcernListReqInfo;
import com.obvivex.appnest.base.net.concernlist.req.NSConcernListReqEvent;
import com.obvivex.appnest.base.net.concernlist.rsp.NSConcernListRsp;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberReqInfo;
import com.obvivex.appnest.base.net.getmemberinfo.req.NSGetMemberReq;
import com.obvivex.appnest.base.net.getmemberinfo.rsp.NSGetMemberRsp;
import com.obvivex.appnest.base.net.userinfo.bean.NSUserInfoReqInfo;
import com.obvivex.appnest.base.net.userinfo.req.NSUserInfoReqEvent;
import com.obvivex.appnest.base.net.userinfo.rsp.NSUserInfoRsp;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.base.util.NSActivityUtil;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.base.view.recyclerview.adapter.NSLRecyclerViewAdapter;
import com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.R2;
import com.obvivex.appnest.more.adapter.NSMoreMyAppAdapter;
import com.obvivex.appnest.more.event.NSMoreFragmentRefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the micro-app adapter's item click listener, so taps on list rows reach
 * onItemViewClick.
 */
public class NSMore2Fragment extends NSBaseBackFragment implements NSOnItemViewClickListener {

    @BindView(R2.id.ns_more_portrait_layout)
    NSPortraitLayout nsMorePortraitLayout;
    @BindView(R2.id.ns_more_avatar_user_name)
    TextView nsMoreAvatarUserName;
    @BindView(R2.id.ns_more_avatar_user_sign)
    TextView nsMoreAvatarUserSign;
    @BindView(R2.id.ns_more_avatar_user_qr)
    ImageView nsMoreAvatarUserQr;
    @BindView(R2.id.ns_more_collection_rl)
    RelativeLayout collectionLayout;
    @BindView(R2.id.ns_more_app_recy)
    NSRefreshRecyclerView nsMoreAppRecy;
    @BindView(R2.id.ns_more_top_fl)
    FrameLayout nsMoreTopFL;
    @BindView(R2.id.ns_more_title_back)
    ImageView nsMoreTitleBack;

    private NSMoreMyAppAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private NSLRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Holds the copy of the global app list. The Runnable posted in refreshMyAppItem reads this
     * field when it runs, so it sees whatever the latest refresh put here.
     */
    private List<NSMyAppInfo> myAppInfos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy. EventBus rejects a second registration of the
        // same subscriber, so this must run once per instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //重新设置可见状态
        if(getUserVisibleHint()){
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the page is shown again, message 6417 requests the user info anew. Hiding
        // sends nothing.
        if(!hidden){
            //请求用户信息
            sendHandlerMessage(6417);
        }
    }

    /**
     * 0 means no bundle was passed, so the page is the home tab. 1 means the bundle is an
     * NSOpenModuleInfo. Any other bundle type leaves the int at its default 0 and is treated like
     * home.
     */
    int showModel;
    /**
     * Set in initView and released in onDestroyView, so the view must have been built before
     * onDestroyView runs.
     */
    Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more2_fragment, container, false);
        //先判断，到底是从哪个页面进来的
        if (mNSBaseBundleInfo == null) {
            //说明从主页进入
            showModel = 0;
        } else {
            //从别的页面进入
            if (mNSBaseBundleInfo instanceof NSOpenModuleInfo) {
                 showModel = 1;
            }
        }
        // initView must come after showModel is set, because refreshUserInfo inside it chooses the
        // back arrow's visibility from showModel.
        initView(view);
        // Only pages opened from elsewhere get the swipe-back wrapper; the home-tab page returns
        // the inflated view as is.
        if (showModel==0){
            return view;
        }else {
            return attachToSwipeBack(view);
        }
    }

    private void initView(View view){
        // Binding has to happen first, since every call below touches the bound view fields.
        unbinder =  ButterKnife.bind(this, view);
        refreshUserInfo();
        sendHandlerMessage(6417);
        setMatrixShow();
        setMyAppShow();
        setMomentsShow();

        // The favourites row is removed from layout entirely (GONE) when the collection feature is
        // off, so no empty gap remains.
        if (NSUtils.hasCollectionFeature()) {
            collectionLayout.setVisibility(View.VISIBLE);
        } else {
            collectionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife's unbind clears the bound view fields. Code that runs after this, such as an
        // EventBus delivery, needs a view check first, as onMoreFragmentRefreshEvent does with
        // getView().
        unbinder.unbind();
    }

    private void setMatrixShow() {
        //Vcardflag:0成员不可查看二维码
        int vcardFlag = NSGlobalSet.getInstance().getPolicy().getVcardFlag();
        // A flag of 0 hides the QR icon, and any other value shows it. INVISIBLE keeps the icon's
        // space, so the name and signature do not shift.
        if (vcardFlag == 0) {
            //隐藏二维码
            nsMoreAvatarUserQr.setVisibility(View.INVISIBLE);
        } else {
            //显示二维码
            nsMoreAvatarUserQr.setVisibility(View.VISIBLE);
        }
    }

    /**朋友圈显示状态设置*/
    private void setMomentsShow() {
        // With moments turned off, the top frame gets a fixed height of 160 dp, converted to
        // pixels. With moments on, the height from the layout file stays.
        if (!canMomentability()){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nsMoreTopFL.getLayoutParams();
            layoutParams.height = NSActivityUtil.dip2px(mActivity, 160.0F);
            nsMoreTopFL.setLayoutParams(layoutParams);
        }
    }

    /**设置应用显示状态*/
    private void setMyAppShow() {
        linearLayoutManager = new LinearLayoutManager(mActivity);
        nsMoreAppRecy.setLayoutManager(linearLayoutManager);
        adapter = new NSMoreMyAppAdapter(mActivity);
        adapter.setOnItemViewClickListener(this);
        // The recycler view holds this wrapping adapter, while refreshMyAppItem fills and notifies
        // the inner NSMoreMyAppAdapter.
        mLRecyclerViewAdapter = new NSLRecyclerViewAdapter(adapter);
        nsMoreAppRecy.setAdapter(mLRecyclerViewAdapter);
        nsMoreAppRecy.setRefreshProgressStyle(-1);
        // The whole app list comes from NSGlobalSet in one step, so there is nothing to load page
        // by page.
        nsMoreAppRecy.setLoadMoreEnabled(false);
        nsMoreAppRecy.setNoPullDownRefresh(false);
        refreshMyAppItem();

    }

    /**
     * 当微应用配置策略修改时通知
     */
    @Override
    public void onPoliciesChangeNotify() {
        super.onPoliciesChangeNotify();
        // A change to the micro-app policy re-reads the global app list and redraws the rows.
        refreshMyAppItem();
    }

    /**
     * ### 刷新微应用列表
     */
    private void refreshMyAppItem() {
        List<NSMyAppInfo> myApps = NSGlobalSet.getInstance().getMyApps();
        // A null list from NSGlobalSet keeps the previous rows. An empty list clears them.
        if (myApps != null) {
            myAppInfos.clear();
            myAppInfos.addAll(myApps);
        }
        // The adapter update is queued on the view's UI thread rather than made inline, so it runs
        // after the current call returns. It clears and refills the adapter, so rows are never
        // duplicated.
        nsMoreAppRecy.post(new Runnable() {

            @Override
            public void run() {
                // ### 把数据填充到应用列表中
                adapter.clear();
                adapter.addAll(myAppInfos);
                adapter.notifyDataSetChanged();

            }
        });
    }

    private void refreshUserInfo(){
        //从主页面进入,隐藏返回按钮
        if (showModel == 0){
            nsMoreTitleBack.setVisibility(View.GONE);
        }else {
            nsMoreTitleBack.setVisibility(View.VISIBLE);
        }
        //### 获取用户信息 ####
        String photoId = NSGlobalSet.getInstance().getUserInfo().getPhotoId();
        String userName = NSGlobalSet.getInstance().getUserInfo().getUserName();
        // With no photo id, either null or empty, the portrait is drawn from the user name:
        // 16-point text in the highlight color on a white background, with a null URL. Otherwise
        // the URL is built from the photo id.
        if(photoId == null || photoId.equals("")) {
            nsMorePortraitLayout.setFont(16.0F, mActivity.getResources().getColor(R.color.ns_text_highlight_color));
            nsMorePortraitLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.ns_sdk_white));
            nsMorePortraitLayout.setData(null,userName, null);
        } else {
            String myHeadIconUrl = NSConstants.getPhotoUrlByPhotoId(photoId);
            nsMorePortraitLayout.setData(null,userName, myHeadIconUrl);
        }

        String userSignature = NSGlobalSet.getInstance().getUserInfo().getSignature();
        // A signature made only of spaces counts as missing. For example, "  " fails the
        // trimmed-length test and the default signature string is shown.
        if (userSignature != null && userSignature.trim().length() > 0) {
            nsMoreAvatarUserSign.setText(userSignature.trim());
        }else {
            nsMoreAvatarUserSign.setText(getString(R.string.ns_more_sign_default));
        }

        //显示userName
        nsMoreAvatarUserName.setText(userName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoreFragmentRefreshEvent(NSMoreFragmentRefreshEvent event) {
        // Registration outlives the view, so an event can arrive after onDestroyView. Without this
        // check, refreshUserInfo would touch unbound fields.
        if (getView() == null) {
            return;
        }
        refreshUserInfo();
    }

    @Override
    public void handleMessage(Message msg) {
        NSUserInfoReqInfo reqInfo;
        // Request codes 6417, 4866, 6405 and 6406 build and send a request. Response codes 1817,
        // 1202 and 1806 return at once if msg.obj is not the expected response type.
        switch (msg.what) {
            //请求用户信息
            case 6417:
                reqInfo = new NSUserInfoReqInfo();
                sendHttpMsg(new NSUserInfoReqEvent(reqInfo), new NSUserInfoRsp());
                break;
            //用户信息响应
            case 1817:
                if (!(msg.obj instanceof NSUserInfoRsp)) return;
                NSUserInfoRsp userInfoRsp = (NSUserInfoRsp) msg.obj;
                if (userInfoRsp.isOK()) {
                    userInfoRsp.getUserInfoRspInfo().getArticleSize();
                    userInfoRsp.getUserInfoRspInfo().getCircleSize();
                    userInfoRsp.getUserInfoRspInfo().getFavSize();
                } else {
                    String strResultDesc = userInfoRsp.getResultMessage();
                    // A null or empty result message becomes "", so the toast always gets a
                    // non-null string.
                    strResultDesc = NSStringUtils.isEmpty(strResultDesc) ? "" : strResultDesc;
                    NSToast.show(strResultDesc);
                }
                break;

            //成员信息响应
            case 1202:
                if (!(msg.obj instanceof NSGetMemberRsp)) {
                    return;
                }
                NSGetMemberRsp rspGetMember = (NSGetMemberRsp) msg.obj;
                // On success the header is redrawn from NSGlobalSet; the response object is not
                // read here.
                if (rspGetMember.isOK()) {
                    refreshUserInfo();
                } else {
                    String strResultDesc = rspGetMember.getResultMessage();
                    strResultDesc = NSStringUtils.isEmpty(strResultDesc) ? "" : strResultDesc;
                    NSToast.show(strResultDesc);
                }
                break;

            //请求成员信息
            case 4866:
                NSGetMemberReqInfo reqGetMemberInfo = new NSGetMemberReqInfo();
                // The member lookup is keyed by the login id of the current user in NSGlobalSet.
                reqGetMemberInfo.setLoginId(NSGlobalSet.getInstance().getUserInfo().getLoginId());
                NSGetMemberReq reqGetMember = new NSGetMemberReq(reqGetMemberInfo);
                sendHttpMsg(reqGetMember, new NSGetMemberRsp());
                break;
            //隐藏进度条
            case 6439:
                hideProgressBar();
                break;
            //查询圆圈列表
            case 6405:
                NSConcernListReqInfo  reqConcernInfo = new NSConcernListReqInfo();
                NSConcernListReqEvent reqConcern = new NSConcernListReqEvent(reqConcernInfo);
                NSConcernListRsp concernRsp = new NSConcernListRsp();
                sendHttpMsg(reqConcern, concernRsp);
                break;
            //圆圈列表查询响应
            case 1805:
                // Unlike the other response cases, a mismatched payload does not return early. The
                // code still reaches hideProgressBar, so the bar shown by the circles click is
                // dismissed after success, failure or a wrong type.
                if (msg.obj instanceof NSConcernListRsp) {
                    NSConcernListRsp rspConcern = (NSConcernListRsp) msg.obj;
                    if (rspConcern.isOK()) {
                        List<NSCircleInfo> concernInfoList = rspConcern.getConcernListRspInfo().getConcerns();
                        List<NSCircleInfo> recommendInfoList = rspConcern.getConcernListRspInfo().getRecommends();
                        NSCircleListBundleInfo info = new NSCircleListBundleInfo(concernInfoList, recommendInfoList);
                        // Both the followed circles and the recommended ones go to the community
                        // list page in one bundle.
                        NSRouter.navigateToFragment("/moments/appnest/community_list/fragment", info);
                    } else {
                        String strResultDesc = rspConcern.getResultMessage();
                        strResultDesc = NSStringUtils.isEmpty(strResultDesc) ? "" : strResultDesc;
                        NSToast.show(strResultDesc);
                    }
                }
                hideProgressBar();
                break;
                //获取我的收藏的文章列表
            case 6406:
                // 6406 carries the request info in obj and the destination in arg1, as packed by
                // sendArticleListMessage.
                if (!(msg.obj instanceof NSArticleListReqInfo)) {
                    return;
                }
                NSArticleListReqInfo reqInfo2 = (NSArticleListReqInfo) msg.obj;
                NSArticleListReqEvent exp = new NSArticleListReqEvent(reqInfo2);

                NSArticleListRsp rsp = new NSArticleListRsp();
                // The destination and user id are copied onto the response object so case 1806 can
                // route without the request. For example, the favourites click sends arg1 1 and
                // reaches the favourite articles fragment, while the articles click sends arg1 2
                // and reaches the member article list activity.
                rsp.setTo(msg.arg1);
                rsp.setUserId(reqInfo2.getUserId());
                sendHttpMsg(exp, rsp);
                break;
            //获取收藏的文章列表响应
            case 1806:
                if (!(msg.obj instanceof NSArticleListRsp)) {
                    return;
                }
                NSArticleListRsp rspl = (NSArticleListRsp) msg.obj;
                if (rspl.isOK()) {
                    NSArticleListRspInfo articleListRspInfo = rspl.getArticleListRspInfo();
                    List<NSArticleDetail> articles = articleListRspInfo.getArticleList();
                    int to = rspl.getTo();
                    // On success, any destination other than 1 or 2 does nothing.
                    if (to == 1) {
                        NSRouter.navigateToFragment("/moments/appnest/favourite_articles/fragment", new NSFavouriteArticlesBundleInfo(articleListRspInfo
                                .getTimestamp(), articles));
                    } else if (to == 2) {
                        //用户信息
                        NSUserInfo userInfo = articleListRspInfo.getUserInfo();
                        // The user id here is the one copied from the request in case 6406.
                        userInfo.setUserId(rspl.getUserId());
                        NSRealMemberBundleInfo info2 = new NSRealMemberBundleInfo(articleListRspInfo.getTimestamp(), articles, userInfo);
                        //跳转到TA的动态列表页面
                        NSRouter.navigateToActivity(mActivity, "/moments/appnest/member_article_list/activity",info2);
                    }
                } else {
                    String strResultDesc = rspl.getResultMessage();
                    strResultDesc = NSStringUtils.isEmpty(strResultDesc) ? "" : strResultDesc;
                    NSToast.show(strResultDesc);
                }
                break;
            default:
                break;
        }
    }


    @OnClick(R2.id.ns_more_title_back)
    public void onNsMoreTitleBackClicked() {
        // Closes this page. The back arrow is only visible when showModel is 1.
        closeFragment();
    }

    @OnClick(R2.id.ns_more_avatar_user_qr)
    public void onNsMoreAvatarUserQrClicked() {
        // The click is reported before routing to the barcode page.
        reportClickEvent("user_showUserQRCode", NSUtils.getString(R.string.user_showUserQRCode));
        NSRouter.navigateToFragment("/more/appnest/more/my/barcode/fragment", null);
    }

    @OnClick(R2.id.ns_more_portrait_layout)
    public void onNsMorePortraitLayoutClicked() {
        //跳转到我的头像页面
        NSRouter.navigateToFragment("/more/appnest/more/avatar/fragment", null);
    }

    @OnClick(R2.id.ns_more_avatar_user_name)
    public void onNsMoreAvatarUserNameClicked() {
        //跳转到我的头像页面
        NSRouter.navigateToFragment("/more/appnest/more/avatar/fragment", null);
    }

    @OnClick(2131427741)
    public void onNsMoreAvatarUserSignClicked() {
        NSUserParam nsUserParam = new NSUserParam();
        nsUserParam.setPosition(0);
        nsUserParam.setParamType(1);
        nsUserParam.setParamName(NSPersonFragment.PERSON_SIGN);
        String signature = NSGlobalSet.getInstance().getUserInfo().getSignature();
        // A null signature is sent as "". Otherwise it is trimmed, matching what the header shows.
        nsUserParam.setParamValue(signature == null ? "" : signature.trim());
        NSRouter.navigateToFragment("/more/appnest/more/avatar/signature/fragment", nsUserParam);
    }

    @OnClick(R2.id.ns_more_collection_rl)
    public void onNsMoreCollectionRlClicked() {
        NSRouter.navigateToFragment("/more/appnest/more/favourite_list/fragment", null);
    }

    @OnClick(R2.id.ns_more_domain_rl)
    public void onNsMoreDomainRlClicked() {
        NSRouter.navigateToFragment("/more/appnest/more/officedomain/fragment", null);
    }

    @OnClick(R2.id.ns_more_setting_rl)
    public void onNsMoreSettingRlClicked() {
        NSRouter.navigateToFragment("/more/appnest/more/system/setting/fragment", null);
    }

    @OnClick(R2.id.ns_more_clear_rl)
    public void onNsMoreClearRlClicked() {
        // Data is only cleared after the user confirms; cancel does nothing beyond the dialog
        // closing.
        AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
        builder.setTitle(null)
                .setMessage(getResources().getString(R.string.ns_more_dialog_text))
                .setPositiveButton(getResources().getString(R.string.ns_more_dialog_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0,int arg1) {
                                //确定执行的操作
                                //清除用户数据
                                showProgressBar();
                                reportClickEvent("user_clearChartRecord", NSUtils.getString(R.string.user_clearChartRecord));
                                // The handler is passed into clearAllUserData, which lets work
                                // there post messages back to this fragment's handleMessage.
                                NSGlobalSet.clearAllUserData(getHandler());

                            }
                        })
                .setNegativeButton(getResources().getString(R.string.ns_more_dialog_cancle),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0,int arg1) {
                                //取消执行的操作
                            }
                        }).create().show();
    }

    @OnClick(R2.id.ns_more_about_rl)
    public void onNsMoreAboutRlClicked(){
        NSOpenModuleInfo info=new NSOpenModuleInfo();
        info.titleText=getString(R.string.ns_more_about);
        NSRouter.navigateToFragment("/more/appnest/more/about/fragment", null);
    }

    /** Moments entries of the card (moments ability on): 6406 with destination 2, the user's articles. */
    @OnClick(R2.id.ns_more_moments_articles)
    public void onNsMoreMomentsArticlesClicked() {
        NSArticleListReqInfo reqInfo = new NSArticleListReqInfo();
        // The request is keyed by the user's uuid. Case 6406 copies this id onto the response for
        // the member page.
        reqInfo.setUserId(NSGlobalSet.getInstance().getUserInfo().getUserUuid());
        sendArticleListMessage(reqInfo, 2);
    }

    /** The circle list: 6405, whose 1805 answer hides the progress bar. */
    @OnClick(R2.id.ns_more_moments_circles)
    public void onNsMoreMomentsCirclesClicked() {
        // The bar is shown before sending. It is hidden in case 1805 once the circle list reply is
        // handled.
        showProgressBar();
        sendHandlerMessage(6405);
    }

    /** 6406 with destination 1: the favourite articles. */
    @OnClick(R2.id.ns_more_moments_favourites)
    public void onNsMoreMomentsFavouritesClicked() {
        NSArticleListReqInfo reqInfo = new NSArticleListReqInfo();
        reqInfo.setType(1);
        sendArticleListMessage(reqInfo, 1);
    }

    /**
     * Packs what 6406, the request info in obj and the destination (1 or 2) in arg1, as case 6406
     * expects.
     */
    private void sendArticleListMessage(NSArticleListReqInfo reqInfo, int to) {
        Message message = new Message();
        message.what = 6406;
        message.obj = reqInfo;
        message.arg1 = to;
        sendHandlerMessage(message);
    }
    /**
     * Missing abilities count as allowed. Otherwise only a moments ability of exactly 1 allows
     * moments, so 0 or any other value returns false.
     */
    public boolean canMomentability(){
        NSAbilities abilities = NSGlobalSet.getInstance().getAbilities();
        if(abilities == null)
            return true;
        int cantype = abilities.getMomentsAbility();
        return cantype == 1;
    }
    @Override
    public void onItemViewClick(Object model, View view, int position) {
        // The cast assumes the adapter only hands back NSMyAppInfo models; any other type throws
        // ClassCastException.
        NSMyAppInfo item = (NSMyAppInfo) model;
        NSOpenAppEvent openAppEvent = new NSOpenAppEvent();
        openAppEvent.appid = item.getAppId();
        openAppEvent.appname = item.getAppName();
        openAppEvent.apptype = item.getAppType();
        // The app's id, name and type are handed to the worktable service, which opens the app
        // from this activity.
        NSServiceProviders.getWorktableService().openApp(mActivity, openAppEvent);
    }

    @Override
    protected String getPageName() {
        // Page name returned to the base class, read from the string resources.
        return NSUtils.getString(R.string.ns_sdk_event_more);
    }
}
