/*
 * Shows the cloud-drive home page, with entries for public, shared, personal, transferring,
 * downloaded and chat files. Tapping public, shared or personal posts a handler message with what
 * 5633 and the file type in arg1. handleMessage turns that message into a document-list request
 * whose response object carries the same type. A response that arrives under what 1501 is routed
 * to the personal-file activity or to the public or share fragment, with the root folder set as
 * current. The other three entries navigate straight to their fragments, and the title, back arrow
 * and chat entry depend on bundle info and online abilities.
 */
package com.obvivex.appnest.document;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvivex.appnest.base.bean.NSOpenModuleInfo;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSAbilities;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.document.bean.NSFolder;
import com.obvivex.appnest.document.net.NSGetDocumentListReqEvent;
import com.obvivex.appnest.document.net.NSGetDocumentListReqInfo;
import com.obvivex.appnest.document.net.NSGetDocumentListRsp;
import com.obvivex.appnest.document.net.NSGetDocumentListRspInfo;

/**
 * 企业网盘首页
 */

public class NSDocumentHomeFragment extends NSBaseBackFragment implements View.OnClickListener {

    /**
     * Holds the view binding made in onCreateView; onDestroyView releases it, which sets the bound
     * view fields back to null.
     */
    Unbinder unbinder;

    @BindView(R2.id.ns_titlebar)
    NSTitleBar nsTitleBar;
    @BindView(R2.id.layout_share_file)
    RelativeLayout layoutShareFile;
    @BindView(R2.id.layout_personal_file)
    RelativeLayout layoutPersonalFile;
    @BindView(R2.id.layout_transmit_file)
    RelativeLayout layoutTransmitFile;
    @BindView(R2.id.layout_downloaded_file)
    RelativeLayout layoutDownloadedFile;
    @BindView(R2.id.layout_chat_file)
    RelativeLayout layoutChatFile;
    @BindView(R2.id.layout_public_file)
    RelativeLayout layoutPublicFile;

    @Override
    public void onResume() {
        super.onResume();
        if(getUserVisibleHint())
        {
            setUserVisibleHint(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_document_home_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        nsTitleBar.initTitleBar(this);
        initClickEvent();
        initData();
        // With bundle info the view is wrapped so the page can be closed by swiping back; without
        // it the plain view is returned.
        if(mNSBaseBundleInfo!=null){
            return attachToSwipeBack(view);
        }
        return view;
    }

    public void initClickEvent() {
        layoutShareFile.setOnClickListener(this);
        layoutPersonalFile.setOnClickListener(this);
        layoutTransmitFile.setOnClickListener(this);
        layoutDownloadedFile.setOnClickListener(this);
        layoutChatFile.setOnClickListener(this);
        layoutPublicFile.setOnClickListener(this);
    }

    protected void initData() {
        //作为模块拉起时显示传入的标题，否则不显示返回箭头
        if(mNSBaseBundleInfo!=null&&mNSBaseBundleInfo instanceof NSOpenModuleInfo){
            String title = ((NSOpenModuleInfo) mNSBaseBundleInfo).titleText;
            nsTitleBar.title.setText(title);
        }else{
            // With bundle info of any other type, or with none, the title is left unchanged and
            // the back arrow is hidden instead.
            nsTitleBar.leftImage.setVisibility(View.GONE);
        }

        // get the online abilities
        NSGlobalSet globalSet = NSGlobalSet.getInstance();
        NSAbilities abilities = globalSet.getAbilities();
        // If no abilities are loaded, the chat entry stays visible; it is hidden only when the IM
        // ability is exactly 0.
        if (abilities != null) {
            //chat file
            int chatAbility = abilities.getImAbility();
            if (chatAbility == 0) {
                layoutChatFile.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 文件列表请求返回
            case 1501:
                // Anything under this code that is not a list response is ignored without
                // feedback.
                if (msg.obj instanceof NSGetDocumentListRsp) {
                    NSGetDocumentListRsp nsGetDocumentListRsp = (NSGetDocumentListRsp) msg.obj;
                    if (nsGetDocumentListRsp.isOK()) {
                        NSGetDocumentListRspInfo nsGetDocumentListRspInfo = nsGetDocumentListRsp.nsGetDocumentListRspInfo;
                        NSFolder folder = new NSFolder();
                        // The home page always opens the root folder, so the response info gets a
                        // fresh folder carrying the root id before navigation.
                        folder.folderid = NSFolder.ROOT_FOLDER_ID;
                        nsGetDocumentListRspInfo.currentFolder = folder;
                        // The type was copied onto the response when the request was sent.
                        // Personal files open an activity, public files open a fragment, and every
                        // other type, share included, falls through to the share fragment.
                        if (nsGetDocumentListRsp.type == NSDocConstants.DOCUMENT_TYPE_PERSONAL) {
                            NSRouter.navigateToActivity(mActivity,"/document/appnest/document/personalfile/activity", nsGetDocumentListRspInfo);

                        } else if (nsGetDocumentListRsp.type == NSDocConstants.DOCUMENT_TYPE_PUBLIC) {
                            NSRouter.navigateToFragment("/document/appnest/document/publicfile/fragment", nsGetDocumentListRspInfo);

                        } else {
                            NSRouter.navigateToFragment("/document/appnest/document/sharefile/fragment", nsGetDocumentListRspInfo);

                        }
                    } else {
                        String message = nsGetDocumentListRsp.getResultMessage();
                        // A null or empty server message is replaced by an empty string before the
                        // toast is shown.
                        NSToast.show(NSStringUtils.isEmpty(message) ? "" : message);
                    }
                }
                break;
            // 发起文件列表请求
            case 5633:
                NSGetDocumentListReqInfo nsGetDocumentListReqInfo = new NSGetDocumentListReqInfo();
                // arg1 holds the DOCUMENT_TYPE code set in onClick. It goes into the request and
                // is also stored on the response, so the reply can be routed by type without
                // keeping the request.
                nsGetDocumentListReqInfo.type = msg.arg1;
                NSGetDocumentListReqEvent nsGetDocumentListReqEvent = new NSGetDocumentListReqEvent(nsGetDocumentListReqInfo);
                NSGetDocumentListRsp nsGetDocumentListRsp = new NSGetDocumentListRsp();
                nsGetDocumentListRsp.type = msg.arg1;
                sendHttpMsg(nsGetDocumentListReqEvent, nsGetDocumentListRsp);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The three file-space entries go through the handler, so every list request is built in
        // handleMessage; the remaining entries need no listing and navigate with null info.
        if (id == R.id.layout_public_file) {
            Message msg = new Message();
            msg.what = 5633;
            msg.arg1 = NSDocConstants.DOCUMENT_TYPE_PUBLIC;
            sendHandlerMessage(msg);
        } else if (id == R.id.layout_share_file) {
            Message msgShare = new Message();
            msgShare.what = 5633;
            msgShare.arg1 = NSDocConstants.DOCUMENT_TYPE_SHARE;
            sendHandlerMessage(msgShare);
        } else if (id == R.id.layout_personal_file) {
            Message msg2 = new Message();
            msg2.what = 5633;
            msg2.arg1 = NSDocConstants.DOCUMENT_TYPE_PERSONAL;
            sendHandlerMessage(msg2);
        } else if (id == R.id.layout_transmit_file) {
            NSRouter.navigateToFragment("/document/appnest/document/filetransmit/fragment", null);
        } else if (id == R.id.layout_downloaded_file) {
            NSRouter.navigateToFragment("/document/appnest/document/localfile/fragment", null);
        } else if (id == R.id.layout_chat_file) {
            NSRouter.navigateToFragment("/document/appnest/document/chatfile/fragment", null);
        }
    }

    @Override
    protected String getPageName() {
        return NSUtils.getString(R.string.ns_sdk_event_cloud);
    }
}
