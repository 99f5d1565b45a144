package com.obvivex.appnest.more.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSOaSetInfo;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.more.R;

/**
 * Server settings (/more/appnest/more/setting/fragment): address, port and enterprise id of the
 * app server. Opened from the login page (bundle NSSettingBundleInfo, type 0 when the server is
 * not configured yet) and from the settings page. Save checks the fields, stores them in the
 * settings file (NSGlobal.saveSettingInfo) and closes the page. The address becomes the one of
 * the current office network (internet or VPN), which saveSettingInfo writes as the ip.
 */
public class NSSettingFragment extends NSBaseBackFragment {

    private EditText ipEdit;
    private EditText portEdit;
    private EditText ecidEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_setting_fragment, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(R.string.ns_more_server_setting_title);
        titleBar.rightText.setText(R.string.ns_more_language_save);
        titleBar.rightText.setVisibility(View.VISIBLE);
        titleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        ipEdit = view.findViewById(R.id.ns_more_setting_ip_value);
        portEdit = view.findViewById(R.id.ns_more_setting_port_value);
        ecidEdit = view.findViewById(R.id.ns_more_setting_ecid_value);

        NSOaSetInfo oaSetInfo = NSGlobal.getInstance().getOaSetInfo();
        if (oaSetInfo != null) {
            ipEdit.setText(oaSetInfo.getIp());
            portEdit.setText(oaSetInfo.getPort() > 0 ? String.valueOf(oaSetInfo.getPort()) : "");
            ecidEdit.setText(oaSetInfo.getEcid());
        }
        return attachToSwipeBack(view);
    }

    private void save() {
        String ip = ipEdit.getText().toString().trim();
        String portText = portEdit.getText().toString().trim();
        String ecid = ecidEdit.getText().toString().trim();
        if (NSStringUtils.isEmpty(ip) || ip.contains("/") || ip.contains(" ")) {
            NSToast.show(getString(R.string.ns_more_server_setting_ip_tip));
            return;
        }
        int port;
        try {
            port = Integer.parseInt(portText);
        } catch (NumberFormatException e) {
            port = -1;
        }
        if (port <= 0 || port > 65535) {
            NSToast.show(getString(R.string.ns_more_server_setting_port_tip));
            return;
        }
        if (NSStringUtils.isEmpty(ecid)) {
            NSToast.show(getString(R.string.ns_more_server_setting_ecid_tip));
            return;
        }
        NSOaSetInfo oaSetInfo = NSGlobal.getInstance().getOaSetInfo();
        if (oaSetInfo == null) {
            return;
        }
        // The settings file keeps the address of the current office network.
        if (NSAppPreferences.getInstance().getOfficeDomainNetType(mActivity) == 1) {
            NSSDKApplication.h3cvpn_serverurl = ip;
        } else {
            NSSDKApplication.internet_serverurl = ip;
        }
        oaSetInfo.setIp(ip);
        oaSetInfo.setPort(port);
        oaSetInfo.setEcid(ecid);
        NSGlobal.getInstance().saveSettingInfo(oaSetInfo);
        hideSoftInput();
        closeFragment();
    }
}
