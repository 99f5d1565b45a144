/*
 * Process-wide facade over the IM core: almost every public method forwards unchanged to the
 * NSImCoreHelper returned by NSImCoreHelperImpl.getInstance(), which is fetched again on each call
 * rather than cached. The logic it adds sits in resendMessage. That method removes a stored
 * message from the normal or secret message table and rebuilds it, by body type, into a fresh send
 * request that goes back through this class's own send methods. canResend keeps the deletion in
 * step with the send checks, so a message that cannot be sent again stays stored.
 * getSessionReadedRequest adds an emptiness check before it asks the core for read state.
 */
package com.obvivex.appnest.imsdk.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.app.AlertDialog;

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
import com.obvivex.appnest.im.R;
import com.obvivex.appnest.imsdk.net.model.NSIMGlobal;
import com.obvivex.appnest.imsdk.net.util.NSIMUtil;
import com.obvivex.appnest.imsdk.store.content.NSCloudImageContent;
import com.obvivex.appnest.imsdk.store.content.NSCloudfileContent;
import com.obvivex.appnest.imsdk.store.content.NSContentParser;
import com.obvivex.appnest.imsdk.store.content.NSLinkMsgContent;
import com.obvivex.appnest.imsdk.store.content.NSLocationContent;
import com.obvivex.appnest.imsdk.store.content.NSSmallvideoContent;
import com.obvivex.appnest.imsdk.store.content.NSVCardContent;
import com.obvivex.appnest.imsdk.store.content.NSVoiceContent;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupMembersInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSConversationSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSIMessageSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSSecretIMessageSqlManager;

import java.io.File;
import java.util.List;

public class NSImCoreHelperManger {
    /**
     * Created lazily by getInstance; the class holds no other state.
     */
    private static NSImCoreHelperManger instance;
    private NSImCoreHelperManger(){

    }
    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized NSImCoreHelperManger getInstance() {
        if (instance == null) {
            instance = new NSImCoreHelperManger();
        }
        return instance;
    }

    public NSImCoreHelper getImCoreHelper(){
        return NSImCoreHelperImpl.getInstance();
    }


    //im sdk 相关操作。
    public void initImsdk() {
        getImCoreHelper().initImSdk();
    }

    /**
     * The ids are forwarded unchanged; no login state is kept here.
     */
    public void imLogin(long userId, String sessionId) {
        getImCoreHelper().imLogin(userId,sessionId);
    }

    public void imLogout() {
       getImCoreHelper().imLogout();
    }


    /******************发送信息的一系列接口*******************start**********************/
    public void sendMessage_Txt(NSSendTextMsgInfo textMsgInfo){
        getImCoreHelper().sendMessage_Txt(textMsgInfo);
    }
    public void reSendMessage_Txt(NSIMCommNormalMessage chatBean){
        getImCoreHelper().reSendMessage_Txt(chatBean);
    }

    public void sendMessage_Linkmsg(NSSendLinkMsgInfo linkMsgInfo){
        getImCoreHelper().sendMessage_Linkmsg(linkMsgInfo);
    }
    public void sendMessage_Vcard(NSSendVCardMsgInfo sendVCardMsg) {
        getImCoreHelper().sendMessage_VCard(sendVCardMsg);
    }
    public void sendMessage_Location(NSSendLocationMsgInfo sendMsg) {
        getImCoreHelper().sendMessage_Location(sendMsg);
    }
    /**
     * isSense becomes the core's isOn argument.
     */
    public void sendMessage_Notice(NSSendSysNoticeMsgInfo sysNoticeMsg, boolean isSense) {
        getImCoreHelper().sendMessage_Notice(sysNoticeMsg, isSense);
    }
    public void getSessionReadedRequest() {
        // Reads every IM session id from the conversation table and skips the request when the
        // list is null or empty, so the core is never asked with an empty list.
        List<Long> allsession = NSConversationSqlManager.getInstance().getAllImSessionId();
        if (allsession != null && allsession.size() > 0)
            getImCoreHelper().getSessionReaded(allsession);
    }
    public void sendMessage_Image(NSSendImageMsgInfo imageMsg){
        getImCoreHelper().sendMessage_Image(imageMsg);
    }
    public void sendMessage_forwardMessage(NSSendBaseMsgInfo sendMsg, List<NSIMCommNormalMessage> messages){
        getImCoreHelper().sendMessage_forwardSendMessage(sendMsg,messages);
    }
    /**
     * Every rebuilt request copies the receiver, the receiver name, the group flag (isgroup == 1)
     * and the private flag (primsg == 1) from the stored message. A body type with no branch below
     * is deleted and nothing is sent.
     */
    public void resendMessage(NSIMCommNormalMessage chatBean) {
        // A null bean or a msgid of zero or less returns at once. canResend then mirrors the
        // file-existence and 2000-character checks of the branches below; for example, an image
        // whose local file was removed keeps its row, and its branch shows the missing-file
        // notice.
        if (chatBean ==null || chatBean.getMsgid() <= 0) return;
        // drop the stored copy before sending it again
        if (!canResend(chatBean)) {
            // the stored copy stays when it cannot be sent
        } else if (chatBean.getPrimsg() == 1) {
            // primsg == 1 marks a message kept in the secret message table, so it is deleted there
            // rather than in the normal one.
            NSSecretIMessageSqlManager.getInstance().delete(chatBean);
        } else {
            // Any other message is stored in the normal message table.
            NSIMessageSqlManager.getInstance().delete(chatBean);
        }
        // Type 2 is rebuilt as an image from its local path; if the file is missing, the
        // missing-file notice is shown instead.
        if (chatBean.getMessagebodytype() == 2) {

            String filepath = chatBean.getLocalpath();
            if (new File(filepath).exists()) {
                NSSendImageMsgInfo imageData = new NSSendImageMsgInfo(chatBean.getReceiver()
                        , chatBean.getReceivername(), chatBean.getIsgroup() == 1, filepath);
                imageData.setPrivateMsg(chatBean.getPrimsg() == 1);
                sendMessage_Image(imageData);
            } else {
                NSIMUtil.notFindFileShow(NSIMGlobal.getInstance().getContext());
            }

        } else if (chatBean.getMessagebodytype() == 4) {
            String filepath = chatBean.getLocalpath();
            File file = new File(filepath);
            // The duration comes from the stored content, which is parsed before the file check,
            // and is copied into the new voice request.
            NSVoiceContent voiceMessageInfo = NSContentParser.getVoice(chatBean);
            if (file.exists()) {
                NSSendVoiceMsgInfo voideData = new NSSendVoiceMsgInfo(chatBean.getReceiver()
                        , chatBean.getReceivername(), chatBean.getIsgroup() == 1, filepath, voiceMessageInfo.getDuration());
                voideData.setPrivateMsg(chatBean.getPrimsg() == 1);
                sendMessage_Voice(voideData);
            } else {
                NSIMUtil.notFindFileShow(NSIMGlobal.getInstance().getContext());
            }

        } else if (chatBean.getMessagebodytype() == 3) {
            // Type 3 re-sends the local file as a file message, with the same missing-file notice.
            String filepath = chatBean.getLocalpath();
            if (new File(filepath).exists()) {

                NSSendFileMsgInfo fileMessageInfo = new NSSendFileMsgInfo(chatBean.getReceiver()
                        , chatBean.getReceivername(), chatBean.getIsgroup() == 1, chatBean.getLocalpath());
                fileMessageInfo.setPrivateMsg(chatBean.getPrimsg() == 1);
                sendMessage_File(fileMessageInfo);

            } else {
                NSIMUtil.notFindFileShow(NSIMGlobal.getInstance().getContext());
            }
        } else if (chatBean.getMessagebodytype() == 15||chatBean.getMessagebodytype() == 13) {
            // Types 13 and 15 are rebuilt as video with the thumbnail path and stored duration,
            // and the boolean argument is true only for 13. A missing file sends nothing and shows
            // no notice; canResend has already kept the row.
            NSSmallvideoContent smallvideoContent = NSContentParser.getSmallvideo(chatBean);
            String filepath = chatBean.getLocalpath();
            if (new File(filepath).exists()) {

                NSSendVideoMsgInfo smallvideoMsg = new NSSendVideoMsgInfo(chatBean.getReceiver()
                        , chatBean.getReceivername(), chatBean.getIsgroup() == 1
                        , filepath, chatBean.getThumbnaillocalpath(), smallvideoContent.getDuration());
                smallvideoMsg.setPrivateMsg(chatBean.getPrimsg() ==1);
                sendMessage_Video(smallvideoMsg, chatBean.getMessagebodytype() ==13);
            }

        }else if(chatBean.getMessagebodytype()==16) {
            // Cloud files need no local file, since the file id, size and name come from the
            // parsed content, so canResend always lets this type be deleted first.
            NSCloudfileContent cloudfileContent  = NSContentParser.getCloudfileContent(chatBean);
            NSSendCloudFileMsgInfo cloudfileMsg = new NSSendCloudFileMsgInfo(chatBean.getReceiver()
                    , chatBean.getReceivername(), chatBean.getIsgroup() == 1
                    , cloudfileContent.getFileid(),cloudfileContent.getFilesize(),cloudfileContent.getFilename());
            cloudfileMsg.setPrivateMsg(chatBean.getPrimsg() ==1);
            sendMessage_cloudfile(cloudfileMsg);

        }else if(chatBean.getMessagebodytype()==27) {
            // Cloud images follow the cloud-file pattern, using the parsed image content for id,
            // size and name.
            NSCloudImageContent cloudImageContent  = NSContentParser.getCloudImageContent(chatBean);
            NSSendCloudImageMsgInfo cloudImageMsg = new NSSendCloudImageMsgInfo(chatBean.getReceiver()
                    , chatBean.getReceivername(), chatBean.getIsgroup() == 1
                    , cloudImageContent.getFileid(),cloudImageContent.getFilesize(),cloudImageContent.getFilename());
            cloudImageMsg.setPrivateMsg(chatBean.getPrimsg() ==1);
            sendMessage_cloudImage(cloudImageMsg);

        }else if (chatBean.getMessagebodytype() == 5) {
            // Type 5 is rebuilt from the stored latitude, longitude, address and name.
            NSLocationContent locationMessageInfo = NSContentParser.getLocationContent(chatBean);
            NSSendLocationMsgInfo locationData = new NSSendLocationMsgInfo(chatBean.getReceiver()
                    , chatBean.getReceivername(), chatBean.getIsgroup() == 1, locationMessageInfo.getLatitude(), locationMessageInfo.getLongitude(), locationMessageInfo.getAddress(), locationMessageInfo.getName());
            locationData.setPrivateMsg(chatBean.getPrimsg() == 1);
            sendMessage_Location(locationData);

        }else if (chatBean.getMessagebodytype() ==1) {
            // Text longer than 2000 characters is not re-sent: a dialog on the IM global context
            // states the limit, and its OK button only dismisses it. Shorter text goes back as the
            // stored message through reSendMessage_Txt; for example, 2000 characters is sent,
            // while 2001 shows the dialog.
            if(chatBean.getContent().length()>2000){
                AlertDialog  mInputConfirmDialog = new AlertDialog.Builder(NSIMGlobal.getInstance().getContext()).setTitle(null)
                        .setMessage(NSIMGlobal.getInstance().getContext().getResources().getString(R.string.ns_sdk_sendmsg_txtmsg_maxlen))
                        .setPositiveButton(NSIMGlobal.getInstance().getContext().getResources().getString(R.string.ns_sdk_str_ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();

                mInputConfirmDialog.show();
            }else {
                reSendMessage_Txt(chatBean);
            }


        } else if (chatBean.getMessagebodytype() == 29) {// vCard

            // The parsed vCard content supplies type, name and telephone for the rebuilt request.
            NSVCardContent vCardMessageInfo = NSContentParser.getVCardContent(chatBean);
            NSSendVCardMsgInfo vCardMsg = new NSSendVCardMsgInfo(chatBean.getReceiver(), chatBean.getReceivername()
                    ,chatBean.getIsgroup()==1, vCardMessageInfo.getType(), vCardMessageInfo.getName(), vCardMessageInfo.getTelephone());

            vCardMsg.setPrivateMsg(chatBean.getPrimsg()==1);
            sendMessage_Vcard(vCardMsg);

        } else if (chatBean.getMessagebodytype() == 30) {// link message

            // The parsed link content supplies title, description, image and link.
            NSLinkMsgContent linkMsgMessageInfo = NSContentParser.getLinkMsgContent(chatBean);
            NSSendLinkMsgInfo linkMsgData = new NSSendLinkMsgInfo(chatBean.getReceiver()
                    , chatBean.getReceivername(), chatBean.getIsgroup() == 1, linkMsgMessageInfo.getTitle(), linkMsgMessageInfo.getDesc(), linkMsgMessageInfo.getLinkimage(), linkMsgMessageInfo.getLink());

            linkMsgData.setPrivateMsg(chatBean.getPrimsg() == 1);
            sendMessage_Linkmsg(linkMsgData);

        }  else if (chatBean.getMessagebodytype() == 32) {// group notice

            // Group notices are re-sent as the stored message without being rebuilt.
            reSendMessage_groupNoticeMsg(chatBean);

        }
    }

    /**
     * Returns whether resendMessage will actually send. For local-file types 2, 3, 4, 13 and 15
     * the file must exist, for type 1 the content must be at most 2000 characters, and every other
     * type returns true.
     */
    private boolean canResend(NSIMCommNormalMessage chatBean) {
        int type = chatBean.getMessagebodytype();
        if (type == 2 || type == 3 || type == 4 || type == 13 || type == 15) {
            return new File(chatBean.getLocalpath()).exists();
        }
        return type != 1 || chatBean.getContent().length() <= 2000;
    }

    public void sendMessage_Voice(NSSendVoiceMsgInfo voiceMsgInfo){
        getImCoreHelper().sendMessage_Voice(voiceMsgInfo);
    }

    public void sendMessage_File(NSSendFileMsgInfo fileMsgInfo){
        getImCoreHelper().sendMessage_File(fileMsgInfo);
    }

    /**
     * The first argument is passed on as the core's targetuserid.
     */
    public void sendMessageMessageReaded(long sessionId,long msgId){
        getImCoreHelper().sendMessageMessageReaded(sessionId,msgId);
    }

    /**
     * The three values are passed in order as the core's sessionId, sessionType and
     * conversationType.
     */
    public void setSessionReaded(long sessionid, long imsessiontype,int presionereaded) {
        getImCoreHelper().setSessionReaded(sessionid,imsessiontype,presionereaded);
    }
    /**
     * The flag is forwarded as the core's isSecret argument; resendMessage sets it to true for
     * body type 13.
     */
    public void sendMessage_Video(NSSendVideoMsgInfo videoMsgInfo, boolean isResend){
        getImCoreHelper().sendMessage_Video(videoMsgInfo,isResend);
    }

    public void sendMessage_cloudfile(NSSendCloudFileMsgInfo cloudFileMsgInfo){
        getImCoreHelper().sendMessage_cloudfile(cloudFileMsgInfo);
    }

    public void sendMessage_groupNoticeMsg(NSSendGroupNoticeMsgInfo groupNoticeMsgInfo) {
        getImCoreHelper().sendMessage_groupNoticeMsg(groupNoticeMsgInfo);
    }

    public void reSendMessage_groupNoticeMsg(NSIMCommNormalMessage chatBean) {
        getImCoreHelper().reSendMessage_groupNoticeMsg(chatBean);
    }

    public void sendMessage_cloudImage(NSSendCloudImageMsgInfo cloudImageMsgInfo){
        getImCoreHelper().sendMessage_cloudImage(cloudImageMsgInfo);
    }

    /******************发送信息的一系列接口*********************end**********************/


    //群的相关操作
    public void doCreateGroup(String groupname, List<NSGroupMembersInfo> members,Handler handler) {
       getImCoreHelper().createGroup(groupname,members,handler);
    }

    public void addGroupMember(NSGroupInfo groupinfo, List<NSGroupMembersInfo> members,Handler handler) {
        getImCoreHelper().addGroupMember(groupinfo,members,handler);
    }

    public void removeGroupMember(NSGroupInfo groupinfo, List<NSGroupMembersInfo> members, Handler handler) {
        getImCoreHelper().removeGroupMember(groupinfo,members,handler);
    }

    public void uploadGroupPhoto(NSGroupInfo groupinfo, Bitmap photobitmap,Handler handler) {
        getImCoreHelper().uploadGroupPhoto(groupinfo,photobitmap,handler);
    }

    public void getAllGroup(Handler handler) {
        getImCoreHelper().getAllGroup(handler);
    }

    /**
     * Maps to the core's getGroupInfo for the given array of group ids.
     */
    public void getGroupDetail(long[] groupids, Handler handler) {
        getImCoreHelper().getGroupInfo(groupids,handler);
    }
    /**
     * Maps to the core's quitGroup.
     */
    public void quitTheGroup(NSGroupInfo groupInfo,Handler handler){
        getImCoreHelper().quitGroup(groupInfo,handler);
    }

    public void changeGroupInfo(Context context,long gid, NSGroupInfo nsGroupInfo, Handler nsHandlerManagerMsg) {
        getImCoreHelper().changeGroupInfo(context,gid,nsGroupInfo,nsHandlerManagerMsg);
    }

    /**
     * Hands the stored message to the core's sendReviseMessage.
     */
    public void sendMsgevokeSelfMessage(NSIMCommNormalMessage message) {
        getImCoreHelper().sendReviseMessage(message);
    }

    public void setPCLogout() {
        getImCoreHelper().setPCLogout();
    }

    public void getUserStatus(List<Long> userIds) {
        getImCoreHelper().getUserStatus(userIds);
    }

    public void setDeviceMute(int mute) {
        getImCoreHelper().setDeviceMute(mute);
    }

}
