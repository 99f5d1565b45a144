/*
 * Renders the system settings screen and routes each settings row to its own fragment path through
 * NSRouter. initView fills the default-tab label by looking up the login's default page alias in
 * the login's page list, hides the server row when the policy asks for it, and changes the logout
 * text on a managed device. The fragment stays subscribed to EventBus from onCreate to onDestroy,
 * so NSTabSelectEvent posts can update the tab label after the default page changes elsewhere.
 * Logging out goes through a confirmation dialog that sends a logout request message built from
 * the stored OA host settings.
 */
package com.obvivex.appnest.more.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.appnest.mdm.NSMDMManager;
import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSOaSetInfo;
import com.obvivex.appnest.base.model.NSPageParams;
import com.obvivex.appnest.base.model.NSPolicy;
import com.obvivex.appnest.base.net.logout.req.NSLogoutReq;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.R2;
import com.obvivex.appnest.more.event.NSTabSelectEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NSSystemSettingFragment extends NSBaseBackFragment {
    @BindView(R2.id.ns_titlebar)
    NSTitleBar nsTitleBar;
    @BindView(R2.id.ns_more_system_setting_service_rl)
    RelativeLayout nsMoreSystemSettingServiceRl;
    @BindView(R2.id.ns_more_system_setting_loginout_text)
    TextView nsMoreSystemSettingLoginoutText;
    @BindView(R2.id.ns_more_system_setting_tab_text)
    TextView nsMoreSystemSettingTabText;

    Unbinder unbinder;

    /**
     * Registering here and unregistering in onDestroy keeps the subscription alive longer than the
     * view, which onDestroyView unbinds earlier; onTabSelectEvent relies on its null check for
     * that gap.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Calls setUserVisibleHint(true) again while the fragment is visible, so any logic tied to
     * that callback also runs on every resume, not only on the first visibility change.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.ns_more_system_setting_fragment, container, false);
        initView(contentView);
        return attachToSwipeBack(contentView);
    }

    /**
     * Must run before any bound field is touched, because ButterKnife.bind is what assigns them.
     * It keeps the Unbinder so onDestroyView can release the bindings later.
     */
    private void initView(View contentView) {
        unbinder = ButterKnife.bind(this, contentView);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_more_system_setting_title);
        NSPolicy policy = NSGlobalSet.getInstance().getPolicy();

        //根据情况设置tab文字
        String pageAlias = NSGlobalSet.getInstance().getLoginInfo().getDefaultPage();
        nsMoreSystemSettingTabText.setText(getTabNameByAlias(pageAlias));

        // Only the exact value 1 hides the server row; 0 or any other value shows it.
        if (policy.getHideServerConfig() == 1) {
            nsMoreSystemSettingServiceRl.setVisibility(View.GONE);
        } else {
            nsMoreSystemSettingServiceRl.setVisibility(View.VISIBLE);
        }
        // When the device is not managed, the logout text keeps whatever the layout sets.
        if (NSMDMManager.getDmInstance().isDeviceManaged()) {
            //托管时按钮显示文字不一样
            nsMoreSystemSettingLoginoutText.setText(R.string.ns_more_system_setting_exit_mdm);
        }
    }

    @Override
    protected String getPageName() {
        return NSUtils.getString(R.string.ns_sdk_event_setting);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * After unbind the bound view fields are null, but EventBus can still deliver events until
     * onDestroy unregisters the fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * No message code is handled here, so every message falls through to the base class
     * handleMessage.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
        super.handleMessage(msg);
    }

    @OnClick(R2.id.ns_more_system_setting_account_rl)
    public void onNsMoreSystemSettingAccountRlClicked() {
        NSRouter.navigateToFragment("/more/appnest/more/account/and/secure/fragment", null);
    }

    @OnClick(R2.id.ns_more_system_setting_push_rl)
    public void onNsMoreSystemSettingPushRlClicked() {
        NSRouter.navigateToFragment("/more/appnest/more/notice/fragment", null);
    }

    @OnClick(R2.id.ns_more_system_setting_service_rl)
    public void onNsMoreSystemSettingServiceRlClicked() {
        NSRouter.navigateToFragment("/more/appnest/more/setting/fragment", null);
    }

    @OnClick(R2.id.ns_more_system_setting_language_rl)
    public void onNsMoreSystemSettingLanguageRlClicked() {
        NSRouter.navigateToFragment("/more/appnest/more/language/fragment", null);
    }

    @OnClick(R2.id.ns_more_system_setting_tab_rl)
    public void onNsMoreSystemSettingTabRlClicked() {
        NSRouter.navigateToFragment("/more/appnest/more/tab/setting/fragment", null);
    }

    @OnClick(R2.id.ns_more_system_setting_loginout_rl)
    public void onNsMoreSystemSettingLoginoutRlClicked() {
        // A tap only opens the confirmation dialog; the logout work starts only from the positive
        // button, and the negative button just closes the dialog.
        AlertDialog logoutAlertDialog = new AlertDialog.Builder(mActivity)
                .setTitle(null)
                .setMessage(getResources().getString(R.string.ns_more_exit_dialog_title))
                .setPositiveButton(getResources().getString(R.string.ns_more_exit_dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportClickEvent("app_exit", NSUtils.getString(R.string.app_exit));
                        // If no OA settings are stored, confirming reports the click event but
                        // sends no logout request.
                        NSOaSetInfo oaSetInfo = NSGlobal.getInstance().getOaSetInfo();
                        if (null != oaSetInfo) {
                            // The reload flag is set before the request message is sent, so it is
                            // already true by the time anything handles message 4357.
                            NSSDKApplication.appReload = true;
                            NSLogoutReq nsLogoutReq = new NSLogoutReq(oaSetInfo.getIp(), oaSetInfo.getPort());
                            Message msg = new Message();
                            msg.what = 4357;
                            msg.obj = nsLogoutReq;
                            sendHandlerMessage(msg);
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.ns_more_exit_dialog_cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        logoutAlertDialog.show();
    }

    /**
     * Runs on the main thread because it writes to a TextView. The null check covers events that
     * arrive after onDestroyView has cleared the bindings but before onDestroy unregisters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSelectEvent(NSTabSelectEvent event) {
        String pageAlias = event.pageAlias;
        if (nsMoreSystemSettingTabText == null) {
            return;
        }
        nsMoreSystemSettingTabText.setText(getTabNameByAlias(pageAlias));
    }

    /**
     * Does a linear scan of the login's page list and returns the name of the first entry whose
     * alias equals pageAlias, or an empty string when nothing matches or the list is empty. For
     * example, with pages [(alias a, name Home), (alias b, name Work)] and pageAlias b, it returns
     * Work. When aliases repeat, the earliest entry wins.
     */
    private String getTabNameByAlias(String pageAlias) {
        String pageName = "";
        List<NSPageParams> tabList = NSGlobalSet.getInstance().getLoginInfo().getPageParams();
        for (NSPageParams info : tabList) {
            if (info.getAlias().equals(pageAlias)) {
                pageName = info.getName();
                break;
            }
        }
        return pageName;
    }
}
