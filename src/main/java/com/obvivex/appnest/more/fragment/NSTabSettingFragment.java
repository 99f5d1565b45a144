/*
 * Shows the user's tabs, taken from the login info, as a list that marks the current default page,
 * and lets the user pick a new default. A row tap arrives as an NSTabSettingEvent, and the
 * default-text click clears the choice; both store the alias in selectPageAlias and then send
 * message 4374, which builds and sends the set-default-page request. When a successful
 * NSSetDefaultPageRsp arrives as message 1017, the selection flags are redrawn, the global default
 * page is updated, and an NSTabSelectEvent is posted for other screens. Every list redraw is
 * posted to the RecyclerView's queue.
 */
package com.obvivex.appnest.more.fragment;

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
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSPageParams;
import com.obvivex.appnest.base.net.setdefaultpage.bean.NSSetDefaultPageReqInfo;
import com.obvivex.appnest.base.net.setdefaultpage.req.NSSetDefaultPageReq;
import com.obvivex.appnest.base.net.setdefaultpage.rsp.NSSetDefaultPageRsp;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.base.view.recyclerview.adapter.NSLRecyclerViewAdapter;
import com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.R2;
import com.obvivex.appnest.more.adapter.NSTabSettingAdapter;
import com.obvivex.appnest.more.event.NSTabSelectEvent;
import com.obvivex.appnest.more.event.NSTabSettingEvent;
import com.obvivex.appnest.more.info.NSTabSettingInfo;
import com.obvivex.appnest.net.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NSTabSettingFragment extends NSBaseBackFragment {
    @BindView(R2.id.ns_titlebar)
    NSTitleBar nsTitleBar;
    Unbinder unbinder;
    @BindView(R2.id.ns_more_tab_setting_recy)
    NSRefreshRecyclerView nsMoreTabSettingRecy;

    /**
     * Wraps the tab adapter so the refresh-capable RecyclerView can host it; adapter is the one
     * that holds the rows.
     */
    private NSLRecyclerViewAdapter mLRecyclerViewAdapter;
    private LinearLayoutManager linearLayoutManager;
    private NSTabSettingAdapter adapter;
    /**
     * Built once in initView in login page order, so a row position in NSTabSettingEvent indexes
     * straight into this list.
     */
    private List<NSTabSettingInfo> tabSettingInfos;
    /**
     * Shared by the event handler, the default-text click and both message cases; message 4374
     * reads it as the value to request.
     */
    private String selectPageAlias;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.ns_more_tab_setting_fragment, container, false);
        initView(contentView);
        return attachToSwipeBack(contentView);
    }

    /**
     * Builds one NSTabSettingInfo per login page and flags only the rows whose alias equals the
     * login's default page. For example, with pages a, b, c and default page b, only the second
     * row is selected. Load-more is turned off because the whole list is known up front.
     */
    private void initView(View contentView) {
        unbinder = ButterKnife.bind(this, contentView);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_more_tab_setting_title);

        linearLayoutManager = new LinearLayoutManager(mActivity);
        nsMoreTabSettingRecy.setLayoutManager(linearLayoutManager);
        adapter = new NSTabSettingAdapter(mActivity);
        mLRecyclerViewAdapter = new NSLRecyclerViewAdapter(adapter);
        nsMoreTabSettingRecy.setAdapter(mLRecyclerViewAdapter);
        nsMoreTabSettingRecy.setRefreshProgressStyle(-1);
        nsMoreTabSettingRecy.setLoadMoreEnabled(false);
        nsMoreTabSettingRecy.setNoPullDownRefresh(false);

        tabSettingInfos = new ArrayList<>();

        //登录信息中用户所拥有的tab
        List<NSPageParams> tabList = NSGlobalSet.getInstance().getLoginInfo().getPageParams();
        selectPageAlias = NSGlobalSet.getInstance().getLoginInfo().getDefaultPage();
        for (NSPageParams info : tabList) {
            NSTabSettingInfo settingInfo = new NSTabSettingInfo();
            settingInfo.setAlias(info.getAlias());
            settingInfo.setName(info.getName());
            if (info.getAlias().equals(selectPageAlias)) {
                settingInfo.setSelected(true);
            } else {
                settingInfo.setSelected(false);
            }
            tabSettingInfos.add(settingInfo);
        }
        refreshItem();
    }

    @Override
    protected String getPageName() {
        return NSUtils.getString(R.string.ns_sdk_event_tab_setting);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Only an NSSetDefaultPageRsp payload is processed; any other object under this code
            // is ignored.
            case 1017:
                Object obj = msg.obj;
                if (obj instanceof NSSetDefaultPageRsp) {
                    NSSetDefaultPageRsp defaultPageRsp = (NSSetDefaultPageRsp) obj;
                    if (defaultPageRsp.isOK()) {
                        String defaultPageAlias = defaultPageRsp.getNSSetDefaultPageRspInfo().getDefaultpagealias();
                        // If the server returns an empty alias, the alias that was just requested
                        // stays as the selection.
                        if (NSStringUtils.areNotEmpty(defaultPageAlias)) {
                            selectPageAlias = defaultPageAlias;
                        }
                        // Selection is recomputed over all rows, so exactly the rows matching the
                        // confirmed alias end up selected, and any earlier selection is cleared.
                        for (NSTabSettingInfo info : tabSettingInfos) {
                            if (info.getAlias().equals(selectPageAlias)) {
                                info.setSelected(true);
                            } else {
                                info.setSelected(false);
                            }
                        }
                        refreshItem();

                        //同时通知tab选择事件
                        NSGlobalSet.getInstance().updateDefaultPage(selectPageAlias);
                        NSTabSelectEvent nsTabSelectEvent = new NSTabSelectEvent();
                        nsTabSelectEvent.pageAlias = selectPageAlias;
                        EventBus.getDefault().post(nsTabSelectEvent);
                    } else {
                        // On failure the server's message is shown, or an empty toast if it has
                        // none; the selection is left unchanged.
                        String msg1 = defaultPageRsp.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(msg1) ? "" : msg1);
                    }
                }
                break;
            // The request carries whatever selectPageAlias holds when the message is handled, so
            // callers set that field before sending 4374.
            case 4374:
                NSSetDefaultPageReqInfo reqInfo = new NSSetDefaultPageReqInfo();
                reqInfo.setDefaultpage(selectPageAlias);
                sendHttpMsg(new NSSetDefaultPageReq(reqInfo),new NSSetDefaultPageRsp(){
                    @Override
                    public void onSuccess(Response<NSSetDefaultPageRsp> response) {
                        super.onSuccess(response);
                    }

                    @Override
                    public void onError(Response<NSSetDefaultPageRsp> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * position must be a valid index into tabSettingInfos, or get throws. The tapped row is not
     * marked selected here; that happens only after a successful response arrives as message 1017.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSettingEvent(NSTabSettingEvent nsTabSettingEvent) {
        int position = nsTabSettingEvent.position;
        selectPageAlias = tabSettingInfos.get(position).getAlias();
        sendHandlerMessage(4374);
    }

    /**
     * Posting defers the adapter update to the view's message queue, so it also works when called
     * from initView during onCreateView. The adapter is cleared before the rows are added again,
     * so repeated refreshes do not duplicate rows.
     */
    private void refreshItem() {
        nsMoreTabSettingRecy.post(new Runnable(){
            @Override
            public void run() {
                adapter.clear();
                adapter.addAll(tabSettingInfos);
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Sets the requested alias to an empty string before sending the request, and this choice is
     * handled on the same server path as a row tap.
     */
    @OnClick(R2.id.ns_more_tab_setting_default_text)
    public void onMoreTabSettingDefaultRlClicked() {
        selectPageAlias = "";
        //通知服务器,设置默认首页
        sendHandlerMessage(4374);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }
}
