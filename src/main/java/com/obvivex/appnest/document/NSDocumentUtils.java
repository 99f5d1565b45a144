/*
 * Gives other modules entry points to pick files from the personal cloud space, save a file into
 * it, or preview one. The two select methods clear the shared selection list, record the calling
 * activity and limits in static fields of the personal-file fragment, and request the personal
 * root listing. On success they open the personal-file activity in selection mode. saveDocument
 * first checks the file size against the policy limit, then fetches the personal root listing with
 * onlyfolder set and opens the folder picker with the file queued. A failed request shows the
 * server message as a toast.
 */
package com.obvivex.appnest.document;

import com.obvivex.appnest.base.fragment.NSBaseFragment;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSJsonUtil;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.document.bean.NSDocument;
import com.obvivex.appnest.document.bean.NSFolder;
import com.obvivex.appnest.document.bean.NSPreviewBundle;
import com.obvivex.appnest.document.fragment.NSDocumentPersonalFileFragment;
import com.obvivex.appnest.document.net.NSGetDocumentListReqEvent;
import com.obvivex.appnest.document.net.NSGetDocumentListReqInfo;
import com.obvivex.appnest.document.net.NSGetDocumentListRsp;
import com.obvivex.appnest.document.net.NSGetDocumentListRspInfo;
import com.obvivex.appnest.net.okgo.model.Response;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业云盘操作部分公共类，以便其他模块调用
 */

public class NSDocumentUtils {

    /**
     * 选择企业云盘中指定大小的文件
     */
    public static void selectDocument(final NSBaseFragment nsBaseFragment,final long fileSizeLimit){

        // Selection state lives in static fields of the personal-file fragment, so it is reset and
        // the calling activity recorded before each pick.
        NSDocumentPersonalFileFragment.selectDocList.clear();
        NSDocumentPersonalFileFragment.fromActivity = nsBaseFragment.mActivity;
        NSGetDocumentListReqInfo nsGetDocumentListReqInfo = new NSGetDocumentListReqInfo();
        nsGetDocumentListReqInfo.type = NSDocConstants.DOCUMENT_TYPE_PERSONAL;
        NSGetDocumentListReqEvent nsGetDocumentListReqEvent = new NSGetDocumentListReqEvent(nsGetDocumentListReqInfo);
        NSGetDocumentListRsp nsGetDocumentListRsp = new NSGetDocumentListRsp() {
            @Override
            public void onSuccess(Response response) {
                if (isOK()) {

                    NSGetDocumentListRspInfo nsGetDocumentListRspInfo = this.nsGetDocumentListRspInfo;
                    nsGetDocumentListRspInfo.isSelectDoc = true;
                    // The size limit is stored only after a successful listing, so after a failure
                    // the previous limit stays in the static field.
                    NSDocumentPersonalFileFragment.selectFileSizeLimit = fileSizeLimit;
                    NSFolder folder = new NSFolder();
                    folder.folderid = NSFolder.ROOT_FOLDER_ID;
                    // Selection always starts at the personal root folder.
                    nsGetDocumentListRspInfo.currentFolder = folder;
                    NSRouter.navigateToActivity(nsBaseFragment.getContext(),"/document/appnest/document/personalfile/activity", nsGetDocumentListRspInfo);

                } else {
                    String message = getResultMessage();
                    NSToast.show(NSStringUtils.isEmpty(message) ? "" : message);
                }
            }
        };
        // The type is set on the response as well as on the request, the same way the home page
        // tags list responses.
        nsGetDocumentListRsp.type = NSDocConstants.DOCUMENT_TYPE_PERSONAL;
        nsBaseFragment.sendHttpMsg(nsGetDocumentListReqEvent, nsGetDocumentListRsp);
    }

    /**
     * 跟上面的区别在于有一个最大文件数限制
     */
    public static void selectDocumentFromJs(final NSBaseFragment nsBaseFragment, final int maxSize){
        NSDocumentPersonalFileFragment.selectDocList.clear();
        NSDocumentPersonalFileFragment.fromActivity = nsBaseFragment.mActivity;
        NSGetDocumentListReqInfo nsGetDocumentListReqInfo = new NSGetDocumentListReqInfo();
        nsGetDocumentListReqInfo.type = NSDocConstants.DOCUMENT_TYPE_PERSONAL;
        NSGetDocumentListReqEvent nsGetDocumentListReqEvent = new NSGetDocumentListReqEvent(nsGetDocumentListReqInfo);
        NSGetDocumentListRsp nsGetDocumentListRsp = new NSGetDocumentListRsp() {
            @Override
            public void onSuccess(Response response) {
                if (isOK()) {

                    NSGetDocumentListRspInfo nsGetDocumentListRspInfo = this.nsGetDocumentListRspInfo;
                    nsGetDocumentListRspInfo.selectFromJs = true;//标记为是通过js调用的选择文件
                    nsGetDocumentListRspInfo.isSelectDoc = true;
                    NSFolder folder = new NSFolder();
                    folder.folderid = NSFolder.ROOT_FOLDER_ID;
                    nsGetDocumentListRspInfo.currentFolder = folder;
                    // This path never touches selectFileSizeLimit, so a limit left by an earlier
                    // selectDocument call stays in place.
                    NSDocumentPersonalFileFragment.maxSelectSize = maxSize;//设置最大可选数量
                    NSRouter.navigateToActivity(nsBaseFragment.getContext(),"/document/appnest/document/personalfile/activity", nsGetDocumentListRspInfo);
                } else {
                    String message = getResultMessage();
                    NSToast.show(NSStringUtils.isEmpty(message) ? "" : message);
                }
            }
        };
        nsGetDocumentListRsp.type = NSDocConstants.DOCUMENT_TYPE_PERSONAL;
        nsBaseFragment.sendHttpMsg(nsGetDocumentListReqEvent, nsGetDocumentListRsp);
    }

    /**
     * 保存文件到企业云盘
     */
    public static void saveDocument(String documentid, String fileJson, final NSBaseFragment fragment){
        // The size check runs only for non-empty JSON; with empty JSON the save goes ahead
        // unchecked.
        if(NSStringUtils.isNotEmpty(fileJson)){

            boolean sizeLimit = false;//默认false
            NSGlobalSet globalSet = NSGlobalSet.getInstance();
            JSONObject json = NSJsonUtil.string2JsonObject(fileJson);
            try {
                long fileSize = json.getLong("size");
                // Example: a policy limit of 10 gives 10 × 1024 × 1024 = 10485760 bytes, so a file
                // of 20000000 bytes shows the too-large toast and the save stops. A limit of 0 or
                // less disables the check.
                long limitSize = globalSet.getPolicy().getNetdiskFileMaxLimit()*1024*1024;//企业云盘文件大小限制
                if(limitSize > 0 && fileSize > limitSize){//limitSize大于0时才有效
                    sizeLimit = true;
                    NSToast.show(R.string.ns_sdk_file_too_large);
                }
            } catch (JSONException e) {
            }
            // If size is missing or unreadable, the JSONException is swallowed, sizeLimit stays
            // false and the save goes ahead.
            if(sizeLimit){
                return;
            }
        }
        final ArrayList<NSDocument> files = new ArrayList<>();
        NSDocument file = new NSDocument();
        file.documentid = documentid;
        // The raw file JSON is Base64-encoded into im_file and carried to the folder picker as the
        // single file to save, with documentid copied as given.
        file.im_file = NSUtils.base64Encode(fileJson);
        files.add(file);
        NSGetDocumentListReqInfo nsGetDocumentListReqInfo = new NSGetDocumentListReqInfo();
        // The request asks for the personal space's root folder with onlyfolder set to 1; the
        // folder picker starts from this listing.
        nsGetDocumentListReqInfo.onlyfolder = 1;
        nsGetDocumentListReqInfo.type = NSDocConstants.DOCUMENT_TYPE_PERSONAL;
        nsGetDocumentListReqInfo.folderid = NSFolder.ROOT_FOLDER_ID;//根目录

        NSFolder folder = new NSFolder();
        folder.folderid = nsGetDocumentListReqInfo.folderid;//根目录
        NSGetDocumentListReqEvent nsGetDocumentListReqEvent = new NSGetDocumentListReqEvent(nsGetDocumentListReqInfo);
        NSGetDocumentListRsp rsp = new NSGetDocumentListRsp() {
            @Override
            public void onSuccess(Response response) {
                if (isOK()) {
                    nsGetDocumentListRspInfo.isPublishFile = true;
                    nsGetDocumentListRspInfo.currentMoveFile = files;
                    NSRouter.navigateToActivity(fragment.getContext(),
                            "/document/appnest/document/selectfolder/activity", nsGetDocumentListRspInfo);
                } else {

                    String message = getResultMessage();
                    NSToast.show(NSStringUtils.isEmpty(message) ? "" : message);
                }
            }
        };
        // Here the root folder is set on the response object before sending, whereas the select
        // methods set it on the response info after success.
        rsp.currentFolder = folder;
        // Unlike the select methods, this call goes straight to the HTTP handler and passes the
        // fragment's handler and activity.
        NSHttpHandler.getInstance().sendMessage(nsGetDocumentListReqEvent, rsp, fragment.getHandler(), fragment.getActivity());
    }

    /**
     * 预览云盘文件
     *
     */
    public static void previewDocument(NSPreviewBundle recordPreviewBundle, NSBaseFragment fragment){
        // Routes to the preview activity and passes the bundle unchanged as the route argument.
        NSRouter.navigateToActivity(fragment.getContext(),
                "/document/appnest/document/preview/activity", recordPreviewBundle);
    }
}
