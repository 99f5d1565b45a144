/*
 * Shows the description of a scanned login code and lets the user confirm it. initData reads the
 * scanned text from the bundle and posts message 12800, whose handler sends a query request. A
 * message 3200 carrying an NSQRCodeRequestRsp is handled as that query's response. On success it
 * stores the server's param, shows the description and enables the confirm button; on failure it
 * toasts the error and finishes the activity. Confirm posts 12801, which sends param in a confirm
 * request; close and cancel finish the activity directly.
 */
package com.obvivex.appnest.scan;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvivex.appnest.R;
import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.scan.NSQRCodeRequestReqEvent;
import com.obvivex.appnest.base.net.scan.NSQRCodeRequestRsp;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.net.okgo.model.Response;
import com.obvivex.appnest.permissionsdk.util.NSStringUtils;
import com.obvivex.appnest.scan.net.NSQRCodeConfirmReqEvent;

public class NSScanLoginFragment extends NSBaseBackFragment{
    @BindView(R.id.ns_titlebar)
    NSTitleBar nsTitleBar;
    @BindView(R.id.ns_txt_scan_des)
    TextView nsTxtScanDes;
    @BindView(R.id.ns_txt_cancel_login)
    TextView nsTxtCancelLogin;
    @BindView(R.id.ns_txt_close)
    TextView nsTxtClose;
    @BindView(R.id.btn_confirm)
    TextView btnConfirm;


    Unbinder unbinder;
    /**
     * Scanned login text taken from the bundle param, sent unchanged in the query request.
     */
    String url;
    /**
     * Value issued by the server in the query response. It is null until a successful 3200 message
     * and is then sent back in the confirm request.
     */
    String param;
    boolean hasRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.ns_fragment_scan_login_layout, container, false);
        // Binding fills the view fields, so it must come before initTitleBar and the listeners.
        // The Unbinder is released in onDestroyView.
        unbinder=ButterKnife.bind(this,contentView);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.leftText.setVisibility(View.VISIBLE);
        initClickEvent();
        initData();
        return attachToSwipeBack(contentView);
    }

    public void initClickEvent(){
        nsTxtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        nsTxtCancelLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirm login
                getHandler().sendEmptyMessage(12801);
            }
        });
    }

    protected void initData() {
        // Without bundle info, url stays null and the query is still posted.
        if (mNSBaseBundleInfo != null) {
            url = ((NSBaseBundleInfo)mNSBaseBundleInfo).param;
        }

        // request the QR code info
        getHandler().sendEmptyMessage(12800);
    }

    @Override
    public void onLeftButtonClick() {
        closeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()){
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinder.unbind throws on a second call, so this must run once per onCreateView.
        unbinder.unbind();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 12800:
                NSQRCodeRequestReqEvent getRequest = new NSQRCodeRequestReqEvent(url);
                sendHttpMsg(getRequest, new NSQRCodeRequestRsp());
                break;
            // The confirm request sends whatever param holds. Its onSuccess is empty because
            // onFinish covers both outcomes: a toast when isOK is false, then finishing the
            // activity either way.
            case 12801:
                NSQRCodeConfirmReqEvent confirmReq = new NSQRCodeConfirmReqEvent(param);
                sendHttpMsg(confirmReq, new NSBaseResponseMsg() {
                    @Override
                    public void onSuccess(Response response) {

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if(!isOK()){
                            NSToast.show("扫码登录失败");
                        }
                        getActivity().finish();
                    }
                });
                break;
            case 3200:
                if(msg.obj instanceof NSQRCodeRequestRsp) {
                    NSQRCodeRequestRsp rsp = (NSQRCodeRequestRsp)msg.obj;
                    if(rsp.isOK()) {
                        hasRequest = true;
                        param = rsp.nsqrCodeRequestRspInfo.param;
                        nsTxtScanDes.setText(rsp.nsqrCodeRequestRspInfo.description);
                        btnConfirm.setEnabled(true);
                    } else {
                        String msgs = rsp.getResultMessage();
                        // A null or empty result message becomes an empty toast before the
                        // activity finishes.
                        msgs = NSStringUtils.isEmpty(msgs) ? "" : msgs;
                        NSToast.show(msgs);
                        getActivity().finish();
                    }
                }
                break;
            // Other message codes go to the base fragment.
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
