/*
 * Contract for the IM core: SDK start-up and login/logout, user and device status, sending and
 * re-sending each message kind, read-state sync, and group management. Most send methods take an
 * NSSend…MsgInfo built by the caller, while the re-send methods take the stored
 * NSIMCommNormalMessage. Group operations each take an android.os.Handler supplied by the caller.
 * NSImCoreHelperManger forwards its calls to the implementation returned by
 * NSImCoreHelperImpl.getInstance().
 */
package com.obvivex.appnest.imsdk.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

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
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupMembersInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;

import java.util.List;

public interface NSImCoreHelper {
    void initImSdk();//初始化im sdk
    /**
     * The manager's imLogin passes userId and sessionId through unchanged.
     */
    void imLogin(long userId, String sessionId);
    void imLogout();

    /******************设置，获取用户的状态*******************start****/
    void setUserStatus();
    void getUserStatus(List<Long> userIds);
    void setDeviceMute(int mute);
    void setPCLogout();
    /******************设置，获取用户的状态*******************end****/

    /******************发送信息*******************start****/
    void sendMessage_Txt(NSSendTextMsgInfo sendMsg);
    void reSendMessage_Txt(NSIMCommNormalMessage chatBean);


    /**
     * Re-sending a group notice takes the stored message directly, whereas the manager first
     * rebuilds most other kinds into a new NSSend…MsgInfo.
     */
    void sendMessage_groupNoticeMsg(NSSendGroupNoticeMsgInfo sendMsg);
    void reSendMessage_groupNoticeMsg(NSIMCommNormalMessage chatBean);


    void sendMessage_Image(NSSendImageMsgInfo sendImageMsgInfo);
    void sendMessage_cloudImage(NSSendCloudImageMsgInfo cloudImageMessageInfo) ;

    void sendMessage_cloudfile(NSSendCloudFileMsgInfo cloudFileMessageInfo);

    void sendMessage_Linkmsg(NSSendLinkMsgInfo sendLinkMsg);
    void sendMessage_VCard(NSSendVCardMsgInfo sendVCardMsg);
    void sendMessage_Location(NSSendLocationMsgInfo sendMsg);


    /**
     * NSImCoreHelperManger passes its isSense argument as isOn.
     */
    void sendMessage_Notice(NSSendSysNoticeMsgInfo sysNoticeMessageInfo, boolean isOn);


    void sendMessage_Voice(NSSendVoiceMsgInfo sendVoiceMsgInfo);
    /**
     * NSImCoreHelperManger.resendMessage passes true here for stored messages of body type 13 and
     * false for body type 15.
     */
    void sendMessage_Video(NSSendVideoMsgInfo sendVideoMsgInfo, boolean isSecret);



    void sendMessage_File(NSSendFileMsgInfo sendFileMsgInfo);
    void sendMessage_forwardSendMessage(NSSendBaseMsgInfo sendMsg, List<NSIMCommNormalMessage> messages);

    /**
     * Reached from the manager's sendMsgevokeSelfMessage with a stored message.
     */
    void sendReviseMessage(NSIMCommNormalMessage message);
    /***************发送信息******************end******/

    void getSessionReaded(List<Long> sessionIds);
    /**
     * The manager calls this with its arguments in the same order, naming the last one
     * presionereaded.
     */
    void setSessionReaded(long sessionId, long sessionType, int conversationType);
    void sendMessageMessageReaded(long targetuserid, long msgid);

    //群组相关操作
    void createGroup(String groupname, List<NSGroupMembersInfo> groupMembers, Handler handler);
    void addGroupMember(NSGroupInfo groupInfo, List<NSGroupMembersInfo> groupMembers, Handler handler);
    void removeGroupMember(NSGroupInfo groupInfo, List<NSGroupMembersInfo> groupMembers, Handler handler);
    void uploadGroupPhoto(NSGroupInfo groupInfo, Bitmap photobitmap, Handler handler);
    void getAllGroup(Handler onHandler);
    /**
     * The manager exposes this call as getGroupDetail.
     */
    void getGroupInfo(long[] groupids, Handler handler);
    void changeGroupInfo(Context context, long gid, NSGroupInfo nsGroupInfo, Handler nsHandlerManagerMsg);
    void quitGroup(NSGroupInfo groupInfo, Handler handler);
}
