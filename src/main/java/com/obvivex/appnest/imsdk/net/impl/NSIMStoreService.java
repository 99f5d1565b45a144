/*
 * Holds the process-wide IM store facade and forwards nearly every call to one
 * NSIMStoreServiceImpl created with it. Callers must run init before touching instance, and
 * release ends that lifetime by clearing it. init starts NSIMCommService first, then builds this
 * wrapper and its impl, then runs the impl's onCreate. Message sending, group management and group
 * notice calls pass straight through. Media download, session read state and message read receipts
 * first check NStxConstant.isLoginSuc, so they depend on login having succeeded.
 */
package com.obvivex.appnest.imsdk.net.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.appnest.base.message.bean.NSSendBaseMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendCloudFileMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendCloudImageMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendFileMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendGroupNoticeMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendImageMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendLinkMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendLocationMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendSysNoticeMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendTextMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendVCardMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendVideoMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendVoiceMsgInfo;
import com.obvivex.appnest.imsdk.listener.NSIMStoreListener;
import com.obvivex.appnest.imsdk.net.impl.callbacks.NSIMCommCallbacks;
import com.obvivex.appnest.imsdk.net.impl.callbacks.NSIMStoreCallback;
import com.obvivex.appnest.imsdk.net.impl.code.NStxConstant;
import com.obvivex.appnest.imsdk.store.content.NSSize;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupMembersInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupReadInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;

import java.util.List;

import org.json.JSONObject;

public class NSIMStoreService {

    /**
     * Assigned only in the constructor, so it stays set for the object's whole life; onRelease
     * still null-checks it before calling into it.
     */
    private NSIMStoreServiceImpl mImpl;

    /**
     * Null before init and after release, so code reading this field directly must handle null; it
     * is assigned before onCreate runs, so instance is already visible while the impl starts up.
     */
    public static NSIMStoreService instance;

    /**
     * Repeated calls are no-ops while an instance exists, so a second Context passed later is
     * ignored; both static methods are synchronized on the class, so init and release cannot
     * interleave.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            NSIMCommService.init(context);
            instance = new NSIMStoreService(context);
            instance.onCreate();
        }
    }

    /**
     * Returns false when there was nothing to release, for example a second release in a row; the
     * impl is torn down before the field is cleared.
     */
    public static synchronized boolean release() {
        if (instance == null) {
            return false;
        }
        instance.onRelease();
        instance = null;
        return true;
    }

    private NSIMStoreService(Context context) {
        mImpl = new NSIMStoreServiceImpl(context);
    }

    private void onCreate() {
        mImpl.onCreate();
    }

    private void onRelease() {
        if (mImpl != null) {
            mImpl.onRelease();
        }
    }

    public void setIMServerAddress(String domain, int ip, int port, boolean autoPick) {
        mImpl.setIMServerAddress(domain, ip, port, autoPick);
    }

    /**
     * The account number and password are stored on the impl before login is started, so login
     * runs with the credentials passed here.
     */
    public void login(long myImNo, String password) {
        mImpl.setMyImNo(myImNo, password);
        mImpl.login();
    }

    public void logout() {
        mImpl.logout();
    }

    public void addListener(NSIMStoreListener listener) {
        mImpl.addListener(listener);
    }

    public NSIMCommNormalMessage sendNoticeToUser(NSSendSysNoticeMsgInfo noticeMsgInfo) {
        return mImpl.sendNoticeMessageToUser(noticeMsgInfo);
    }

    public NSIMCommNormalMessage sendTextMessageToUser(NSSendTextMsgInfo textMsgInfo) {
        return mImpl.sendTextMessageToUser(textMsgInfo);
    }

    public NSIMCommNormalMessage reSendTextMessageToUser(NSIMCommNormalMessage message) {
        return mImpl.reSendTextMessageToUser(message);
    }

    /**
     * Resending a group notice goes through the same impl method as resending text, so both share
     * its handling and return value.
     */
    public NSIMCommNormalMessage reSendGroupNoticeMessageToUser(NSIMCommNormalMessage message){
        return mImpl.reSendTextMessageToUser(message);
    }

    public NSIMCommNormalMessage sendLinkMessageToUser(NSSendLinkMsgInfo linkMsgInfo) {
        return mImpl.sendLinkMessageToUser(linkMsgInfo);
    }

    public NSIMCommNormalMessage sendVCardMessageToUser(NSSendVCardMsgInfo vCardMsgInfo) {
        return mImpl.sendVcardMessageToUser(vCardMsgInfo);
    }

    public NSIMCommNormalMessage sendLocationMessageToUser(NSSendLocationMsgInfo locationMsgInfo) {
        return mImpl.sendLocationMessageToUser(locationMsgInfo);
    }

    public NSIMCommNormalMessage sendCloudFileMessageToUser(NSSendCloudFileMsgInfo cloudFileMsgInfo) {
        return mImpl.sendCloudFileMessageToUser(cloudFileMsgInfo);
    }

    public NSIMCommNormalMessage sendCloudImageMessageToUser(NSSendCloudImageMsgInfo cloudImageMsgInfo) {
        return mImpl.sendCloudImageMessageToUser(cloudImageMsgInfo);
    }

    public NSIMCommNormalMessage sendGroupNoticeMessageToUser(NSSendGroupNoticeMsgInfo groupNoticeMsgInfo) {
        return mImpl.sendGroupNoticeMessageToUser(groupNoticeMsgInfo);
    }

    /**
     * Takes an already built message rather than a send-info bean and returns what the impl
     * returns for it.
     */
    public NSIMCommNormalMessage send_reviseMessageToUser(NSIMCommNormalMessage message) {
        return mImpl.sendReviseMessageToUser(message);
    }

    public NSIMCommNormalMessage sendImageFileToUser(NSSendImageMsgInfo msgInfo) {
        return mImpl.sendImageToUser(msgInfo);
    }

    /**
     * Forwards the whole batch in one call; the impl builds and returns the resulting message
     * list.
     */
    public List<NSIMCommNormalMessage>  sendMessage_forwardMessage(NSSendBaseMsgInfo baseMsgInfo,  List<NSIMCommNormalMessage> messages) {
        return mImpl.forwardSendMessage(baseMsgInfo, messages);
    }

    /**
     * Gives no return value; the outcome for the local path arrives through the DocExistsCallback.
     */
    public void checkMessageFailExists(String localpath,NSIMCommCallbacks.DocExistsCallback callback){
        mImpl.checkMessageFailExists(localpath,callback);
    }

    public NSIMCommNormalMessage sendVoiceFileToUser(NSSendVoiceMsgInfo voiceMsgInfo) {
        return mImpl.sendVoiceToUser(voiceMsgInfo);
    }

    public NSIMCommNormalMessage sendDocumentToUser(NSSendFileMsgInfo fileMsgInfo) {
        return mImpl.sendDocumentToUser(fileMsgInfo);
    }

    /**
     * Unlike the other send methods, the local file path and the media size are passed separately
     * from the send-info bean.
     */
    public NSIMCommNormalMessage sendVideoToUser(NSSendVideoMsgInfo videoMsgInfo,String localpath, NSSize nsSize) {
        return mImpl.sendVideoToUser(videoMsgInfo,localpath,nsSize);
    }

    public void downloadMedia(NSIMCommNormalMessage message, String pathPre, String fileName, long progress, int mediaType, NSIMStoreCallback.DownloadCallback callback) {
        // When the login flag is false the callback is answered at once, on the calling thread,
        // with code 501 and the message "im not logged in"; with a null callback the request is
        // dropped silently.
        if (NStxConstant.isLoginSuc) {
            mImpl.downloadMedia(message, pathPre, fileName, progress, mediaType, callback);
        } else {
            if (callback != null) {
                callback.onFinished(501, "im未登录");
            }
        }
    }

    /**
     * Group requests from here through getGroupReadUsers forward without any login check and
     * report their results only through their callbacks.
     */
    public void reqCreateGroup(String groupName, List<NSGroupMembersInfo> members, NSIMStoreCallback.GroupCreateCallback callback) {
        mImpl.reqCreateGroup(groupName, members, callback);
    }

    public void reqModifyGroupInfo(NSGroupInfo groupInfo, NSIMStoreCallback.ModifyGroupInfoCallback callback) {
        mImpl.reqModifyGroupInfo(groupInfo, callback);
    }

    public void reqSetGroupAdmins(NSGroupInfo groupInfo, List<Long> userSids, NSIMStoreCallback.SetGroupAdminsCallback callback) {
        mImpl.reqSetGroupAdmins(groupInfo, userSids, callback);
    }

    public void reqAddGroupMember(NSGroupInfo groupInfo, List<NSGroupMembersInfo> newMembers, NSIMStoreCallback.GroupAddMemberCallback callback) {
        mImpl.reqAddGroupMember(groupInfo, newMembers, callback);
    }

    public void reqRemoveGroupMember(NSGroupInfo groupInfo, List<NSGroupMembersInfo> removeMembers, NSIMStoreCallback.GroupRemoveMemberCallback callback) {
        mImpl.reqRemoveGroupMember(groupInfo, removeMembers, callback);
    }

    public void reqDeleteGroup(NSGroupInfo groupInfo, NSIMStoreCallback.DeleteGroupCallback callback) {
        mImpl.reqDeleteGroup(groupInfo, callback);
    }

    public void getGroups(NSIMCommCallbacks.GetGroupsCallback callback) {
        mImpl.getGroups(callback);
    }

    public void getMemberInfos(NSIMCommCallbacks.GetGroupMembersCallback callback, List<Long> userSids) {
        mImpl.getMemberInfos(callback, userSids);
    }

    /**
     * Calls the impl's comm service directly instead of an impl method, so any handling the impl
     * adds around other requests does not apply here.
     */
    public void uploadGroupPhotoReq(Bitmap bitmap, long timestamp, NSIMCommCallbacks.UploadGroupPhotoCallback callback) {
        mImpl.mCommService.uploadGroupPhotoReq(bitmap, timestamp, callback);
    }

    public void getGroupDetail(List<Long> groupSids, NSIMCommCallbacks.GetGroupInfoCallback callback) {
        mImpl.getGroupDetail(groupSids, callback);
    }

    public void getGroupReadUsers(List<NSGroupReadInfo> infoList, NSIMCommCallbacks.GetGroupReadUsersCallback callback) {
        mImpl.getGroupReadUsers(infoList, callback);
    }

    /**
     * 设置会话已读
     *
     * @param talkerId 好友的id
     * @param talkSid  当前会话的sid
     * @param secret   是否是密聊
     */
    public void setSessionReaded(long talkerId, long talkSid, int secret, NSIMCommCallbacks.SetMsgReadedCallback callback) {

        // If the login flag is false or mImpl is null nothing happens and the callback is never
        // invoked, so a caller waiting on it gets no answer.
        if (NStxConstant.isLoginSuc) {
            if (mImpl != null) {
                mImpl.setSeltMsgRead(talkerId, talkSid, secret, callback);
            }
        }
    }

    public void sendMessageMessageReaded(long talkerId, long noticeId) {
        // Uses the same login and null guard as setSessionReaded; when the guard fails the read
        // receipt is dropped and nothing reports it.
        if (NStxConstant.isLoginSuc) {
            if (mImpl != null) {
                mImpl.sendMessageMessageReaded(talkerId, noticeId);
            }
        }
    }

    /**
     * 创建群公告
     */
    public void reqCreateGroupNotice(JSONObject params, NSIMStoreCallback.CreateGroupNoticeCallBack callBack) {
        // Group notice calls from here to the end of the class do not check the login flag; they
        // forward as they are and leave it to the impl and the callback to report failures.
        mImpl.reqCreateGroupNotice(params, callBack);
    }

    /**
     * 删除群公告
     */
    public void reqDeleteGroupNotice(String noticeId, NSIMStoreCallback.DeleteGroupNoticeCallBack callBack) {
        mImpl.reqDeleteGroupNotice(noticeId, callBack);
    }

    /**
     * 获取群公告列表
     */
    public void reqGetGroupNoticeList(long groupSid, NSIMStoreCallback.GetGroupNoticeListCallBack callBack) {
        mImpl.reqGetGroupNoticeList(groupSid, callBack);
    }

    /**
     * 获取群公告详情
     */
    public void reqGetGroupNoticeDetail(String noticeId, NSIMStoreCallback.GetGroupNoticeDetailCallBack callBack) {
        mImpl.reqGetGroupNoticeDetail(noticeId, callBack);
    }

    /**
     * 获取群公告已读用户列表
     */
    public void reqGetGroupNoticeReadUsers(String noticeId, NSIMStoreCallback.GetGroupNoticeReadUsersCallBack callBack) {
        mImpl.reqGetGroupNoticeReadUsers(noticeId, callBack);
    }

    /**
     * 设置群公告已读
     */
    public void reqSetGroupNoticeRead(String noticeId, long groupSid, String userSids, NSIMStoreCallback.SetGroupNoticeReadCallBack callBack) {
        // userSids is passed on as a single string, not a list, unlike the group member methods
        // above.
        mImpl.reqSetGroupNoticeRead(noticeId, groupSid, userSids, callBack);
    }

    /**
     * 获取群公告提醒设置
     */
    public void reqGetGroupNoticeRemindStatus(long groupSid, NSIMStoreCallback.GetGroupNoticeRemindStatusCallBack callBack) {
        mImpl.reqGetGroupNoticeRemindStatus(groupSid, callBack);
    }
}
