/*
 * Acts as a singleton facade for the IM SDK, forwarding login, messaging, group, read-state and
 * user-status calls to the store service, comm service and group manager. initImSdk starts a
 * static background HandlerThread, initialises the comm and store services with the global
 * context, and registers the message listener's store listener on the store service. Most send
 * methods post a Runnable to that background handler, which calls the store service and stamps the
 * returned message with box type 4 and current times. The Runnable then registers the message with
 * NSimMessageListener under its local sequence number and posts it to NSMessageManger. Forwarding
 * checks that file-bearing messages still exist on the server and rebuilds them from local copies
 * when they do not. Status calls update the shared NSUserStatusInfo held by NSIMGlobal.
 */
package com.obvivex.appnest.imsdk.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import com.obvivex.appnest.base.application.NSSDKApplication;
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
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.im.R;
import com.obvivex.appnest.imsdk.event.NSUserStatusChangeEvent;
import com.obvivex.appnest.imsdk.listener.NSimMessageListener;
import com.obvivex.appnest.imsdk.net.impl.NSGroupManager;
import com.obvivex.appnest.imsdk.net.impl.NSIMCommService;
import com.obvivex.appnest.imsdk.net.impl.NSIMStoreService;
import com.obvivex.appnest.imsdk.net.impl.callbacks.NSIMCommCallbacks;
import com.obvivex.appnest.imsdk.net.log.NSIMLog;
import com.obvivex.appnest.imsdk.net.model.NSIMGlobal;
import com.obvivex.appnest.imsdk.net.util.NSIMStringUtils;
import com.obvivex.appnest.imsdk.net.util.NSIMUtil;
import com.obvivex.appnest.imsdk.store.bean.NSUserStatusInfo;
import com.obvivex.appnest.imsdk.store.contact.NSContactDelegateService;
import com.obvivex.appnest.imsdk.store.content.NSContentParser;
import com.obvivex.appnest.imsdk.store.content.NSSize;
import com.obvivex.appnest.imsdk.store.content.NSSmallvideoContent;
import com.obvivex.appnest.imsdk.store.content.NSVoiceContent;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupMembersInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.manage.NSMessageManger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NSImCoreHelperImpl implements NSImCoreHelper {
    /**
     * Lazily created single instance; it is only ever assigned inside the synchronized
     * getInstance.
     */
    private static NSImCoreHelperImpl instance = null;

    /**
     * 后台线程
     */
    private static HandlerThread mBackgroundThread = null;
    /**
     * Handler bound to the looper of the background thread; it is static, so every caller shares
     * one queue, and release nulls it together with the thread.
     */
    private static Handler mBackgroundHandler = null;

    /**
     * Log tag used by imLogout.
     */
    private static String TAG = "NSImCoreHelperImpl";

    /**
     * Private so callers must go through getInstance.
     */
    private NSImCoreHelperImpl() {

    }

    /**
     * Synchronized so two threads calling at first use cannot both see null and create separate
     * instances.
     */
    public synchronized static NSImCoreHelperImpl getInstance() {
        if (instance == null) {
            instance = new NSImCoreHelperImpl();
        }
        return instance;
    }

    /**
     * Order matters here: the background handler is built first, then the services are
     * initialised, and the store listener is registered last, so NSIMStoreService.instance is read
     * only after both init calls.
     */
    @Override
    public void initImSdk() {
        initBackGroundHandler();
        // Called only for its side effect of creating the message manager singleton; the returned
        // value is discarded.
        NSMessageManger.getInstance();
        NSIMCommService.init(NSIMGlobal.getInstance().getContext());
        NSIMStoreService.init(NSIMGlobal.getInstance().getContext());
        NSContactDelegateService.getInstance();
        // Hooks NSimMessageListener into store events, so store results reach the listener from
        // here on.
        NSIMStoreService.instance.addListener(NSimMessageListener.getInstance().mStoreEventListener);

    }

    /**
     * Quitting the looper drops any send Runnables still queued and not yet run; both fields are
     * then nulled, so getBackgroundHandler rebuilds them on next use. Calling this twice is
     * harmless because of the null check.
     */
    public static void release() {

        if (mBackgroundThread != null) {
            mBackgroundThread.quit();
        }

        mBackgroundThread = null;
        mBackgroundHandler = null;
    }

    /**
     * release runs first so a second initialisation quits the old thread instead of leaving it
     * running. The thread must be started before getLooper, and all work posted to the new Handler
     * runs one item at a time on that single thread, in posting order.
     */
    private void initBackGroundHandler() {
        release();

        mBackgroundThread = new HandlerThread("IMBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    /**
     * Every background send goes through here, so a send after release starts a fresh
     * "IMBackground" thread instead of posting to a null handler.
     */
    public Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            initBackGroundHandler();
        }
        return mBackgroundHandler;
    }

    @Override
    public void imLogin(long account, String authToken) {
        // Unlike imLogout, this does not check NSIMStoreService.instance for null, so it expects
        // initImSdk to have run.
        NSIMStoreService.instance.login(account, authToken);
    }

    @Override
    public void imLogout() {
        // Makes logout a no-op when the store service was never initialised.
        if (NSIMStoreService.instance != null) {
            NSIMLog.d(TAG, "NSIMStoreService.instance.logout()");
            NSIMStoreService.instance.logout();
        }

    }

    /**
     * Empty implementation; the call has no effect.
     */
    @Override
    public void setUserStatus() {

    }

    /**
     * Template for the send paths below: the store call runs on the background thread and not on
     * the caller's thread. The result gets box type 4, a send time and a receive time, each from
     * its own currentTimeMillis call, so the two can differ by a millisecond. It is then
     * registered by local sequence and posted to the message manager with false.
     */
    @Override
    public void sendMessage_Txt(NSSendTextMsgInfo messageInfo) {
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                NSIMCommNormalMessage returnM = NSIMStoreService.instance.sendTextMessageToUser(messageInfo);
                // Box type 4 is set on every send and resend path in this class except forwarding
                // and revise.
                returnM.setBox_type(4);
                returnM.setTime(System.currentTimeMillis());
                returnM.setReceiveTime(System.currentTimeMillis());
                // The message is registered under the local sequence number that the store service
                // assigned to it.
                NSimMessageListener.getInstance().setSendMessage(returnM.getLocalseq(), returnM);
                // The receiver position level is copied from the request because the store call's
                // result is not shown to carry it.
                returnM.setReceiverPositionLevel(messageInfo.getReceiverPositionLevel());
                /** 将返回的数据 发送到 通知消息列表页面 */
                NSMessageManger.getInstance().postReceiveMessage(returnM, false);
            }
        });
    }

    /**
     * 重发-普通文字消息
     *
     * @param message
     */
    @Override
    public void reSendMessage_Txt(NSIMCommNormalMessage message) {
        // Resend follows the send pattern, but no receiver position level is set, because only the
        // stored message is passed in and there is no request object.
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                NSIMCommNormalMessage returnM = NSIMStoreService.instance.reSendTextMessageToUser(message);
                returnM.setBox_type(4);
                returnM.setTime(System.currentTimeMillis());
                returnM.setReceiveTime(System.currentTimeMillis());
                NSimMessageListener.getInstance().setSendMessage(returnM.getLocalseq(), returnM);

                /** 将返回的数据 发送到 通知消息列表页面 */
                NSMessageManger.getInstance().postReceiveMessage(returnM, false);
            }
        });
    }

    /**
     * 重发-群公告消息
     *
     * @param message
     */
    @Override
    public void reSendMessage_groupNoticeMsg(NSIMCommNormalMessage message) {
        // Same resend flow as text, using the store service's group-notice resend.
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                NSIMCommNormalMessage returnM = NSIMStoreService.instance.reSendGroupNoticeMessageToUser(message);
                returnM.setBox_type(4);
                returnM.setTime(System.currentTimeMillis());
                returnM.setReceiveTime(System.currentTimeMillis());
                NSimMessageListener.getInstance().setSendMessage(returnM.getLocalseq(), returnM);

                /** 将返回的数据 发送到 通知消息列表页面 */
                NSMessageManger.getInstance().postReceiveMessage(returnM, false);
            }
        });
    }

    @Override
    public void sendMessage_Linkmsg(NSSendLinkMsgInfo messageInfo) {
        // Same flow as sendMessage_Txt, for link messages.
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                NSIMCommNormalMessage returnM = NSIMStoreService.instance.sendLinkMessageToUser(messageInfo);
                returnM.setBox_type(4);
                returnM.setTime(System.currentTimeMillis());
                returnM.setReceiveTime(System.currentTimeMillis());
                NSimMessageListener.getInstance().setSendMessage(returnM.getLocalseq(), returnM);
                returnM.setReceiverPositionLevel(messageInfo.getReceiverPositionLevel());
                /** 将返回的数据 发送到 通知消息列表页面 */
                NSMessageManger.getInstance().postReceiveMessage(returnM, false);
            }
        });
    }

    @Override
    public void sendMessage_VCard(NSSendVCardMsgInfo messageInfo) {
        // Same flow as sendMessage_Txt, for contact-card messages.
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                NSIMCommNormalMessage returnM = NSIMStoreService.instance.sendVCardMessageToUser(messageInfo);
                returnM.setBox_type(4);
                returnM.setTime(System.currentTimeMillis());
                returnM.setReceiveTime(System.currentTimeMillis());
                NSimMessageListener.getInstance().setSendMessage(returnM.getLocalseq(), returnM);
                returnM.setReceiverPositionLevel(messageInfo.getReceiverPositionLevel());
                /** 将返回的数据 发送到 通知消息列表页面 */
                NSMessageManger.getInstance().postReceiveMessage(returnM, false);
            }
        });
    }

    @Override
    public void sendMessage_Location(NSSendLocationMsgInfo messageInfo) {
        // Same flow as sendMessage_Txt, for location messages.
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                NSIMCommNormalMessage returnM = NSIMStoreService.instance.sendLocationMessageToUser(messageInfo);
                returnM.setBox_type(4);
                returnM.setTime(System.currentTimeMillis());
                returnM.setReceiveTime(System.currentTimeMillis());
                NSimMessageListener.getInstance().setSendMessage(returnM.getLocalseq(), returnM);
                returnM.setReceiverPositionLevel(messageInfo.getReceiverPositionLevel());
                /** 将返回的数据 发送到 通知消息列表页面 */
                NSMessageManger.getInstance().postReceiveMessage(returnM, false);
            }
        });
    }

    @Override
    public void sendMessage_Notice(NSSendSysNoticeMsgInfo messageInfo, boolean generateRecord) {
        // The notice is always sent, but local handling depends on the flags. With generateRecord
        // false nothing is stamped or posted. With it true the message is stamped, but it is never
        // registered with NSimMessageListener, unlike the other send paths.
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                NSIMCommNormalMessage returnM = NSIMStoreService.instance.sendNoticeToUser(messageInfo);
                // Early return after the network send, so an unrecorded notice leaves no trace in
                // the message list.
                if (!generateRecord) {
                    return;
                }
                // Send status 1 and read status 2 are set only on this path; extend10 receives the
                // same kind of timestamp as the time fields.
                returnM.setSend_status(1);
                returnM.setRead_status(2);
                returnM.setExtend10(System.currentTimeMillis());
                returnM.setBox_type(4);
                returnM.setTime(System.currentTimeMillis());
                returnM.setReceiveTime(System.currentTimeMillis());

                // When isSaveLocal is false, the stamped message is dropped without being posted.
                if (messageInfo.isSaveLocal()) {
                    returnM.setReceiverPositionLevel(messageInfo.getReceiverPositionLevel());
                /** 将返回的数据 发送到 通知消息列表页面 */
                    NSMessageManger.getInstance().postReceiveMessage(returnM, false);
                }
            }
        });
    }

    @Override
    public void sendMessage_forwardSendMessage(NSSendBaseMsgInfo messageInfo, final List<NSIMCommNormalMessage> messages) {
        // Splits the batch. Messages with body types 2, 4, 3, 15 or 13 are checked one at a time
        // through checkFileExit, and all others are sent together in one store call. For example,
        // forwarding [text, image, text] sends both texts in one batch and checks the image alone.
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {

                List<NSIMCommNormalMessage> tmpList = new ArrayList<>();
                for (NSIMCommNormalMessage item : messages) {

                    //针对文件类型，检测文件是否存在
                    if (item.getMessagebodytype() == 2
                            || item.getMessagebodytype() == 4
                            || item.getMessagebodytype() == 3 ||
                            item.getMessagebodytype() == 15
                            || item.getMessagebodytype() == 13) {

                        // Each file message is handled by its own asynchronous check, so it may be
                        // sent after the batched ones, and not in its original position.
                        checkFileExit(item, messageInfo);
                        continue;
                    }

                    tmpList.add(item);
                }

                // Skips the store call when every message was a file type or the input list was
                // empty.
                if (tmpList.size() > 0) {
                    processForwardSendMessage(messageInfo, tmpList);
                }

            }

        });
    }

    /**
     * Sends a batch of forwarded messages and posts each returned message with the request's
     * receiver position level. These messages are not given box type or time stamps here and are
     * not registered with NSimMessageListener. A null or empty result posts nothing.
     */
    private void processForwardSendMessage(NSSendBaseMsgInfo messageInfo, List<NSIMCommNormalMessage> messages) {
        List<NSIMCommNormalMessage> retMessage = NSIMStoreService.instance.sendMessage_forwardMessage(messageInfo, messages);
        if (retMessage != null && retMessage.size() > 0) {
            for (NSIMCommNormalMessage returnM : retMessage) {
                returnM.setReceiverPositionLevel(messageInfo.getReceiverPositionLevel());
                /** 将返回的数据 发送到 通知消息列表页面 */
                NSMessageManger.getInstance().postReceiveMessage(returnM, false);
            }
        }
    }

    /**
     * Reads the server file id from the parsed content for the body type. Type 2 uses image
     * content, 4 uses voice content, 3 uses document content (field fileid), and 15 and 13 use
     * small-video content. Any other type would leave the id empty, but the only caller passes
     * just these five types.
     */
    private void checkFileExit(NSIMCommNormalMessage item, NSSendBaseMsgInfo messageInfo) {
        String fileId = "";
        if (item.getMessagebodytype() == 2) {
            fileId = NSContentParser.getImage(item).fileId;
        } else if (item.getMessagebodytype() == 4) {
            NSVoiceContent tempContent = NSContentParser.getVoice(item);
            fileId = tempContent.fileId;
        } else if (item.getMessagebodytype() == 3) {
            fileId = NSContentParser.getDocumentContent(item).fileid;

        } else if (item.getMessagebodytype() == 15) {
            NSSmallvideoContent smallvideoContent = NSContentParser.getSmallvideo(item);
            fileId = smallvideoContent.fileId;
        } else if (item.getMessagebodytype() == 13) {
            NSSmallvideoContent smallvideoContent = NSContentParser.getSmallvideo(item);
            fileId = smallvideoContent.fileId;
        }

        // Error code 0 forwards the original message alone. Any other code falls back to
        // re-sending it from its local file.
        NSIMStoreService.instance.checkMessageFailExists(fileId, new NSIMCommCallbacks.DocExistsCallback() {
            @Override
            public void onResult(int errCode, String errMsg, String downloadUrl) {
                if (errCode == 0) {
                    List<NSIMCommNormalMessage> messages = new ArrayList<>();
                    messages.add(item);
                    processForwardSendMessage(messageInfo, messages);
                } else {
                    processNoExitForwardSendMessage(item, messageInfo);
                }
            }
        });
    }

    /**
     * Rebuilds a forward as a fresh send when the server copy is gone. If the local path is set
     * and the file exists, a new request of the matching kind is built from messageInfo and that
     * path. Each of those sends posts its own Runnable, so it runs later on the background queue
     * and not inline here.
     */
    private void processNoExitForwardSendMessage(final NSIMCommNormalMessage item, NSSendBaseMsgInfo messageInfo) {
        String localPath = item.getLocalpath();

        boolean isFileExit = false;
        // An empty or null local path counts as a missing file without touching the file system.
        if (!NSStringUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            isFileExit = file.exists();
        }

        if (isFileExit) {
            //发送图片
            if (item.getMessagebodytype() == 2) {
                NSSendImageMsgInfo sendImageMsgInfo = new NSSendImageMsgInfo(messageInfo, localPath);
                sendMessage_Image(sendImageMsgInfo);
            } else if (item.getMessagebodytype() == 4) {
                NSVoiceContent tempContent = NSContentParser.getVoice(item);
                // Voice needs the duration, which is read back from the original message's parsed
                // content.
                NSSendVoiceMsgInfo sendVoiceMsgInfo = new NSSendVoiceMsgInfo(messageInfo, localPath, tempContent.duration);
                sendMessage_Voice(sendVoiceMsgInfo);

            } else if (item.getMessagebodytype() == 3) {

                NSSendFileMsgInfo sendFileMsgInfo = new NSSendFileMsgInfo(messageInfo, localPath);
                sendMessage_File(sendFileMsgInfo);

            } else if (item.getMessagebodytype() == 15 ||
                    item.getMessagebodytype() == 13) {

                NSSmallvideoContent tempContent = NSContentParser.getSmallvideo(item);
                // Video carries over the original thumbnail path and duration; body type 13 maps
                // to isSmall true, and 15 maps to false.
                NSSendVideoMsgInfo sendVideoMsgInfo = new NSSendVideoMsgInfo(messageInfo, localPath, item.getThumbnaillocalpath(), tempContent.duration);
                sendMessage_Video(sendVideoMsgInfo, item.getMessagebodytype() == 13 ? true : false);
            }
        } else {
            // The application context is used because no UI context is available at this point;
            // the toast tells the user the message could not be forwarded.
            Context context = NSSDKApplication.getApplicationContext();
            Toast.makeText(context, NSIMUtil.getString(R.string.ns_im_not_exit_forward_msg_str), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void sendMessage_Image(NSSendImageMsgInfo messageInfo) {
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                // The image is first copied to local storage for the receiver, and the upload
                // thumbnail is made from that saved copy. Both paths are written back into
                // messageInfo, so the store service sends the local copies, not the caller's
                // original path.
                String filePath = messageInfo.getFilePath();
                //保存本地
                filePath = NSIMUtil.saveImageLocal(messageInfo.getReceiver(),
                        filePath, true);

                //生成上传用的缩略图
                String thumbPath = NSIMUtil.createUploadSmallImage(filePath, messageInfo.getReceiver());
                messageInfo.setFilePath(filePath);
                messageInfo.setThumbnailPath(thumbPath);
                NSIMCommNormalMessage returnM = NSIMStoreService.instance.sendImageFileToUser(messageInfo);
                returnM.setBox_type(4);
                returnM.setTime(System.currentTimeMillis());
                returnM.setReceiveTime(System.currentTimeMillis());
                NSimMessageListener.getInstance().setSendMessage(returnM.getLocalseq(), returnM);
                returnM.setReceiverPositionLevel(messageInfo.getReceiverPositionLevel());
                /** 将返回的数据 发送到 通知消息列表页面 */
                NSMessageManger.getInstance().postReceiveMessage(returnM, false);
            }
        });
    }

    @Override
    public void sendMessage_File(NSSendFileMsgInfo messageInfo) {
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {

                NSIMCommNormalMessage returnM = NSIMStoreService.instance.sendDocumentToUser(messageInfo);
                // A null result from the store service skips stamping and posting entirely; this
                // is the only send path with that check.
                if (returnM == null) return;
                returnM.setBox_type(4);
                returnM.setTime(System.currentTimeMillis());
                returnM.setReceiveTime(System.currentTimeMillis());
                NSimMessageListener.getInstance().setSendMessage(returnM.getLocalseq(), returnM);
                returnM.setReceiverPositionLevel(messageInfo.getReceiverPositionLevel());
                /** 将返回的数据 发送到 通知消息列表页面 */
                NSMessageManger.getInstance().postReceiveMessage(returnM, false);

            }
        });
    }

    @Override
    public void sendMessage_Video(NSSendVideoMsgInfo messageInfo, boolean isSmall) {
        // Nothing happens, not even a toast, if the video file is missing. If a thumbnail path is
        // given and exists, it is scaled to an NSSize of 300 by 400. Otherwise a frame is grabbed
        // from the video and saved as the thumbnail, and its size comes from saveBitmapToFile.
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                //检测视频文件是否存在
                File originalFile = new File(messageInfo.getFilePath());
                if (!originalFile.exists()) return;
                NSSize size = null;
                String thumbnail = null;
                if (!NSIMStringUtils.isEmpty(messageInfo.getThumbnailPath()) &&
                        new File(messageInfo.getThumbnailPath()).exists()) {
                    size = new NSSize(300, 400);
                    thumbnail = NSIMUtil.createSmallVideoImage(messageInfo.getThumbnailPath(),
                            messageInfo.getReceiver(), size
                    );
                } else {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        // A failure to open the source is swallowed, so the code carries on to
                        // name and save a thumbnail anyway.
                        mmr.setDataSource(messageInfo.getFilePath());
                    } catch (Exception e) {
                    }
                    String fileName = originalFile.getName();
                    // Cuts the name at its first dot, so "clip.v2.mp4" becomes "clip"; a name
                    // without a dot is kept whole.
                    if (NSIMStringUtils.areNotEmpty(fileName) && fileName.indexOf(".") >= 0) {
                        fileName = fileName.substring(0, fileName.indexOf("."));
                    }
                    thumbnail = NSIMUtil.getSendVideoSmallImageLocalPath(messageInfo.getReceiver(), fileName);
                    // getFrameAtTime takes microseconds, so 1 asks for the frame closest to the
                    // very start of the video.
                    Bitmap bm = mmr.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
                    // The 50 and 300f are passed to saveBitmapToFile as given, and the returned
                    // size is what is sent with the video.
                    size = NSIMUtil.saveBitmapToFile(bm, thumbnail, 50, 300f);
                }
                // The thumbnail path is replaced by the generated one before sending.
                messageInfo.setThumbnailPath(thumbnail);
                // The isSmall flag selects the "smallvideo" or "video" directory name passed to
                // the store service.
                String fileDir = isSmall == true ? "smallvideo" : "video";
                NSIMCommNormalMessage returnM = NSIMStoreService.instance.sendVideoToUser(messageInfo, fileDir, size);
                returnM.setBox_type(4);
                returnM.setTime(System.currentTimeMillis());
                returnM.setReceiveTime(System.currentTimeMillis());
                NSimMessageListener.getInstance().setSendMessage(returnM.getLocalseq(), returnM);
                returnM.setReceiverPositionLevel(messageInfo.getReceiverPositionLevel());
                /** 将返回的数据 发送到 通知消息列表页面 */
                NSMessageManger.getInstance().postReceiveMessage(returnM, false);
            }
        });
    }

    @Override
    public void sendMessage_Voice(NSSendVoiceMsgInfo messageInfo) {
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                // Same flow as sendMessage_Txt; the duration and path come from the request as the
                // caller built it.
                NSIMCommNormalMessage returnM = NSIMStoreService.instance.sendVoiceFileToUser(messageInfo);
                returnM.setBox_type(4);
                returnM.setTime(System.currentTimeMillis());
                returnM.setReceiveTime(System.currentTimeMillis());
                NSimMessageListener.getInstance().setSendMessage(returnM.getLocalseq(), returnM);
                returnM.setReceiverPositionLevel(messageInfo.getReceiverPositionLevel());
                /** 将返回的数据 发送到 通知消息列表页面 */
                NSMessageManger.getInstance().postReceiveMessage(returnM, false);
            }
        });
    }

    @Override
    public void sendMessage_cloudfile(NSSendCloudFileMsgInfo messageInfo) {
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                // Same flow as sendMessage_Txt, for cloud-file messages.
                NSIMCommNormalMessage returnM = NSIMStoreService.instance.sendCloudFileMessageToUser(messageInfo);
                returnM.setBox_type(4);
                returnM.setTime(System.currentTimeMillis());
                returnM.setReceiveTime(System.currentTimeMillis());
                NSimMessageListener.getInstance().setSendMessage(returnM.getLocalseq(), returnM);
                returnM.setReceiverPositionLevel(messageInfo.getReceiverPositionLevel());
                /** 将返回的数据 发送到 通知消息列表页面 */
                NSMessageManger.getInstance().postReceiveMessage(returnM, false);
            }
        });
    }

    @Override
    public void sendMessage_cloudImage(NSSendCloudImageMsgInfo messageInfo) {
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                // Same flow as sendMessage_Txt, for cloud-image messages.
                NSIMCommNormalMessage returnM = NSIMStoreService.instance.sendCloudImageMessageToUser(messageInfo);
                returnM.setBox_type(4);
                returnM.setTime(System.currentTimeMillis());
                returnM.setReceiveTime(System.currentTimeMillis());
                NSimMessageListener.getInstance().setSendMessage(returnM.getLocalseq(), returnM);
                returnM.setReceiverPositionLevel(messageInfo.getReceiverPositionLevel());
                /** 将返回的数据 发送到 通知消息列表页面 */
                NSMessageManger.getInstance().postReceiveMessage(returnM, false);
            }
        });
    }

    @Override
    public void sendMessage_groupNoticeMsg(NSSendGroupNoticeMsgInfo messageInfo) {
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                // Same flow as sendMessage_Txt, for group-notice messages.
                NSIMCommNormalMessage returnM = NSIMStoreService.instance.sendGroupNoticeMessageToUser(messageInfo);
                returnM.setBox_type(4);
                returnM.setTime(System.currentTimeMillis());
                returnM.setReceiveTime(System.currentTimeMillis());
                NSimMessageListener.getInstance().setSendMessage(returnM.getLocalseq(), returnM);
                returnM.setReceiverPositionLevel(messageInfo.getReceiverPositionLevel());
                /** 将返回的数据 发送到 通知消息列表页面 */
                NSMessageManger.getInstance().postReceiveMessage(returnM, false);
            }
        });
    }

    @Override
    public void createGroup(String groupName, List<NSGroupMembersInfo> members,
                            Handler uiHandler) {
        // Group calls run on the caller's thread and pass the caller's Handler straight to
        // NSGroupManager, which uses it for results.
        NSGroupManager.getInstance().doCreateGroup(groupName, members, uiHandler);
    }

    @Override
    public void getAllGroup(Handler mainThreadHandler) {
        NSGroupManager.getInstance().getAllGroup(mainThreadHandler);
    }

    @Override
    public void getGroupInfo(long[] sessionids, Handler uiHandler) {
        // Boxes the long array into a List<Long>; an empty array gives an empty list, and the
        // third argument to getGroupDetail is always null.
        List<Long> groups = new ArrayList<>();
        for (long item : sessionids) {
            groups.add(item);
        }
        NSGroupManager.getInstance().getGroupDetail(groups, uiHandler, null);
    }

    @Override
    public void addGroupMember(NSGroupInfo group, List<NSGroupMembersInfo> members, Handler uiHandler) {
        NSGroupManager.getInstance().addGroupMembers(group, members, uiHandler);
    }

    @Override
    public void removeGroupMember(NSGroupInfo group, List<NSGroupMembersInfo> members, Handler uiHandler) {
        NSGroupManager.getInstance().removeGroupMember(group, members, uiHandler);
    }

    @Override
    public void uploadGroupPhoto(NSGroupInfo group, Bitmap bitmap, Handler uiHandler) {
        NSGroupManager.getInstance().uploadGroupPhotoReq(bitmap, group, uiHandler);
    }

    @Override
    public void quitGroup(NSGroupInfo group, Handler uiHandler) {
        NSGroupManager.getInstance().quitGroup(group, uiHandler);
    }

    @Override
    public void changeGroupInfo(Context context, long account, NSGroupInfo groupInfo, Handler uiHandler) {
        // The context and group are forwarded, but the account argument is not passed on.
        NSGroupManager.getInstance().changeGroupInfo(context, groupInfo, uiHandler);
    }

    /**
     * Empty implementation; the call has no effect.
     */
    @Override
    public void getSessionReaded(List<Long> sessionids) {
    }

    /**
     * Runs on the caller's thread, not the background handler.
     */
    @Override
    public void sendMessageMessageReaded(long messageId, long sessionId) {
        //更新消息已读状态
        NSIMStoreService.instance.sendMessageMessageReaded(messageId, sessionId);
    }

    /**
     * A null callback is passed, so the caller gets no result.
     */
    @Override
    public void setSessionReaded(long sessionId, long messageid, int type) {

        //更新消息已读状态,无需回调
        NSIMStoreService.instance.setSessionReaded(sessionId,messageid,type,null);

    }

    /**
     * Runs only if the comm service exists. On status 0 it sets the pc flag to 0 on the shared
     * status, creating a blank NSUserStatusInfo if none is stored yet. Any other status leaves the
     * shared state unchanged.
     */
    @Override
    public void setPCLogout() {

        if (NSIMCommService.getInstance() != null) {
            NSIMCommService.getInstance().setPCLogout(new NSIMCommCallbacks.SetPCLogoutCallback() {
                @Override
                public void onResult(int status, String desc) {
                    if (status == 0) {
                        NSUserStatusInfo userStatusInfo = NSIMGlobal.getInstance().getStatusInfo();
                        if (userStatusInfo == null) {
                            userStatusInfo = new NSUserStatusInfo();
                        }
                        userStatusInfo.setPc(0);
                        NSIMGlobal.getInstance().setStatusInfo(userStatusInfo);
                    }
                }
            });
        }

    }

    /**
     * Same pattern as setPCLogout: muteStatus is captured by the callback and stored on the shared
     * status only when the server replies with status 0.
     */
    @Override
    public void setDeviceMute(int muteStatus) {

        if (NSIMCommService.getInstance() != null) {
            NSIMCommService.getInstance().setDeviceMute(new NSIMCommCallbacks.SetDeviceMuteCallback() {
                @Override
                public void onResult(int status, String desc) {
                    if (status == 0) {
                        NSUserStatusInfo userStatusInfo = NSIMGlobal.getInstance().getStatusInfo();
                        if (userStatusInfo == null) {
                            userStatusInfo = new NSUserStatusInfo();
                        }
                        userStatusInfo.setMute(muteStatus);
                        NSIMGlobal.getInstance().setStatusInfo(userStatusInfo);
                    }
                }
            },muteStatus);
        }
    }

    /**
     * Looks through the returned list for the entry whose account equals the logged-in account id.
     * It copies that entry's online status and status into the shared status info, stores it, and
     * posts an NSUserStatusChangeEvent on EventBus. The loop stops at the first match; if no entry
     * matches, nothing is stored or posted.
     */
    @Override
    public void getUserStatus(List<Long> accountIds) {
        if (NSIMCommService.getInstance() != null) {
            NSIMCommService.getInstance().getUserStatus(new NSIMCommCallbacks.GetUserStatusCallback() {
                @Override
                public void onResult(int status, String desc, List<NSIMCommCallbacks.UserStatusInfo> list) {
                    NSUserStatusInfo userStatus = NSIMGlobal.getInstance().getStatusInfo();
                    if (userStatus == null) {
                        userStatus = new NSUserStatusInfo();
                    }
                    for (NSIMCommCallbacks.UserStatusInfo item : list) {
                        if (item.getAccount() == NSIMGlobal.getInstance().getmAccountid()) {
                            userStatus.setOnlinestatus(item.getOnlinestatus());
                            userStatus.setStatus(item.status);
                            NSIMGlobal.getInstance().setStatusInfo(userStatus);
                            EventBus.getDefault().post(new NSUserStatusChangeEvent());
                            break;
                        }
                    }

                }
            },accountIds);
        }
    }

    /**
     * Unlike the other sends, this runs on the caller's thread, and the result is only registered
     * by local sequence. It is not given box type or time stamps and is not posted to the message
     * manager.
     */
    @Override
    public void sendReviseMessage(NSIMCommNormalMessage message) {
       NSIMCommNormalMessage returnM = NSIMStoreService.instance.send_reviseMessageToUser(message);
        NSimMessageListener.getInstance().setSendMessage(returnM.getLocalseq(), returnM);

    }

}
