/*
 * Builds and sends instant messages on top of NSIMCommService, and receives its connection, login,
 * kick-off and message events as its listener. For each kind of content it builds an
 * NSIMCommNormalMessage. When a file is attached, it asks the server whether a file with that MD5
 * is already stored. If not, it uploads the file through NSIMFileUploadManager and lets the shared
 * observer send the message once a server file id exists, reporting results through
 * NSNotifierManager. It also tracks the newest received message id and forwards group and
 * group-notice requests. onCreate must run on a worker thread, then setMyImNo opens the
 * per-account database and storage paths, and only then can login and the send methods work.
 */
package com.obvivex.appnest.imsdk.net.impl;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fiberhome.wx.mediacenter.ffmpeg.FFMpegAgent;
import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.crypto.NSFileCryptoManager;
import com.obvivex.appnest.base.crypto.NSPackFileAttribute;
import com.obvivex.appnest.base.db.dao.helper.NSBaseDaoMaster;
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
import com.obvivex.appnest.base.util.NSJsonUtil;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.im.R;
import com.obvivex.appnest.imsdk.keywordfilter.NSSensitiveFilterManager;
import com.obvivex.appnest.imsdk.listener.NSIMCommDownloadListener;
import com.obvivex.appnest.imsdk.listener.NSIMCommEventListener;
import com.obvivex.appnest.imsdk.listener.NSIMStoreListener;
import com.obvivex.appnest.imsdk.listener.NSimMessageListener;
import com.obvivex.appnest.imsdk.net.impl.callbacks.NSIMCommCallbacks;
import com.obvivex.appnest.imsdk.net.impl.callbacks.NSIMStoreCallback;
import com.obvivex.appnest.imsdk.net.impl.code.NStxConstant;
import com.obvivex.appnest.imsdk.net.log.NSIMLog;
import com.obvivex.appnest.imsdk.net.model.NSIMGlobal;
import com.obvivex.appnest.imsdk.net.model.NSSystemConfig;
import com.obvivex.appnest.imsdk.net.upload.NSIMFileUploadManager;
import com.obvivex.appnest.imsdk.net.upload.NSIMFileUploadTask;
import com.obvivex.appnest.imsdk.net.upload.NSIMFileUploadloadObserver;
import com.obvivex.appnest.imsdk.net.util.NSFileAccessor;
import com.obvivex.appnest.imsdk.net.util.NSIMFileUtils;
import com.obvivex.appnest.imsdk.net.util.NSIMJsonUtil;
import com.obvivex.appnest.imsdk.net.util.NSIMStringUtils;
import com.obvivex.appnest.imsdk.net.util.NSIMUtil;
import com.obvivex.appnest.imsdk.store.bean.NSCreateGroupRsp;
import com.obvivex.appnest.imsdk.store.bean.NSGroupChangedNotify;
import com.obvivex.appnest.imsdk.store.content.NSCloudImageContent;
import com.obvivex.appnest.imsdk.store.content.NSCloudfileContent;
import com.obvivex.appnest.imsdk.store.content.NSContentParser;
import com.obvivex.appnest.imsdk.store.content.NSDocumentContent;
import com.obvivex.appnest.imsdk.store.content.NSGroupNoticeContent;
import com.obvivex.appnest.imsdk.store.content.NSImageContent;
import com.obvivex.appnest.imsdk.store.content.NSLinkMsgContent;
import com.obvivex.appnest.imsdk.store.content.NSLocationContent;
import com.obvivex.appnest.imsdk.store.content.NSMediaContent;
import com.obvivex.appnest.imsdk.store.content.NSSize;
import com.obvivex.appnest.imsdk.store.content.NSSmallvideoContent;
import com.obvivex.appnest.imsdk.store.content.NSVCardContent;
import com.obvivex.appnest.imsdk.store.content.NSVoiceContent;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupMembersInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupReadInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSSecretIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSIMDaoMasterHelper;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSMessageDao;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * <b>数据库存储业务类</b>
 */
public class NSIMStoreServiceImpl implements NSIMCommEventListener {
    /**
     * Shared network service obtained in onCreate; every request, existence check and send in this
     * class goes through it.
     */
    public NSIMCommService mCommService;
    /**
     * Account id set by setMyImNo, used as sender of every outgoing message and as the login id;
     * logout resets it to 0.
     */
    long mImNo;
    /**
     * Static, so the per-account database is opened once across instances until closeImDatabase
     * clears the flag.
     */
    private static boolean isInit = false;
    private static final String TAG = "StoreImpl";
    Context mContext;
    NSNotifierManager mNotifier;
    private NSMsgManager mMsgMng;
    /**
     * Local sequence counter, seeded with the current time in milliseconds in onCreate and
     * post-incremented for every message built here: a seed of T gives T, T+1, T+2 to successive
     * messages.
     */
    private long mLocalMsgSeq;
    /**
     * Newest received message kept by setLastReceivedMsg; its id is written to the system config
     * as the local maximum message id.
     */
    private NSIMCommNormalMessage mLastReceivedMsg;
    private String mMediaStorePath;
    private String mMediaLocalStorePath;
    private String mDocStorePath;
    private String mVideoDocStorePath;
    /**
     * Temporary directory for encrypted copies, unpacked files and download temp files; the upload
     * observer deletes any uploaded file whose path starts with it.
     */
    private String mTmpStorePath;
    private String mImageCachePath;
    private String mImSec;
    /**
     * Set on kick-off, cleared when a connection attempt starts or a login succeeds.
     */
    boolean mIsKickoff;
    /**
     * Set when login returns 1003 or 1004, cleared again on a successful login.
     */
    boolean userCheckFail = false;
    /**
     * Single-thread executor, so large videos are compressed one at a time and off the caller's
     * thread; created in onCreate and shut down in onRelease.
     */
    private ExecutorService mVideoCompressExecutor;

    private NSGroupManager mGroupMng;
    /**
     * Handler for the 2-second connectivity tick, bound to the looper of the thread that called
     * onCreate.
     */
    private Handler mTimerHandler;
    private NSConnectivityMng mNSConnectivityMng;
    /**
     * Handler on a dedicated HandlerThread where document encryption, unpacking and hashing run;
     * null while not started.
     */
    private Handler mFileProcessHandler;

    /**
     * 文件上传结果处理：上传成功后按消息类型补全文件id并发送消息
     */
    NSIMFileUploadloadObserver observer = new NSIMFileUploadloadObserver() {
        // Runs when an upload ends. A result of 0 means success: the content is rebuilt with the
        // server file id and the message is sent. Any other result marks the message failed and
        // notifies listeners with that result code. The temp-file cleanup runs first in either
        // case.
        @Override
        public void complete(NSIMFileUploadTask task, boolean isComplete) {
            //临时目录中的文件上传完成后删除
            if (task.nsUploadItemInfo.filePath.startsWith(mTmpStorePath)) {
                // Encrypted and unpacked copies live under the temp path, so they are removed once
                // their upload ends, whether it succeeded or not; source files elsewhere are kept.
                new File(task.nsUploadItemInfo.filePath).delete();
            }
            if (task.nsUploadItemInfo.result == 0) {
                // The mime type number picks how content is rebuilt: 2 is parsed as image content,
                // 3 and 4 use the upload item's document content, and 6 and 18 use its small-video
                // content. Any other value leaves the message unsent.
                int mimeType = NSContentParser.getMimeType(task.nsUploadItemInfo.getMsg());
                if (mimeType == 2) {
                    NSImageContent imageContent = NSImageContent.parseContent(task.nsUploadItemInfo.getMsg().getContent());
                    imageContent.setFileId(task.nsUploadItemInfo.getFileid());
                    task.nsUploadItemInfo.getMsg().setContent(imageContent.toString());
                    onSendFileToUser_FileOK(task.nsUploadItemInfo.getMsg());
                } else if (mimeType == 3 || mimeType == 4) {
                    // Document-style uploads carry an NSDocumentContent in the upload item; only
                    // its fileid changes before it becomes the message content.
                    task.nsUploadItemInfo.getDocumentContent().fileid = task.nsUploadItemInfo.fileid;
                    task.nsUploadItemInfo.getMsg().setContent(task.nsUploadItemInfo.getDocumentContent().toString());
                    // msgid takes the local sequence here; sendMsg's callback overwrites it when
                    // the server returns a positive id.
                    task.nsUploadItemInfo.getMsg().setMsgid(task.nsUploadItemInfo.getMsg().getLocalseq());
                    onSendFileToUser_FileOK(task.nsUploadItemInfo.getMsg());
                } else if (mimeType == 6 || mimeType == 18) {
                    // Video messages upload twice: the first-frame thumbnail, then the video.
                    // Finishing the thumbnail stores its file id and moves on through sendFile.
                    // That step can skip the second upload when the server already has the video's
                    // MD5.
                    if (task.isFirstFrame()) {
                        //首帧图上传完成，继续上传视频文件
                        task.nsUploadItemInfo.getSmallvideoContent().setFileFirstfirsFileId(task.nsUploadItemInfo.fileid);
                        sendFile(task.nsUploadItemInfo.getMsg(), task.nsUploadItemInfo.getSmallvideoContent());
                    } else {
                        task.nsUploadItemInfo.getSmallvideoContent().setFileId(task.nsUploadItemInfo.fileid);
                        task.nsUploadItemInfo.getMsg().setContent(task.nsUploadItemInfo.getSmallvideoContent().toString());
                        task.nsUploadItemInfo.getMsg().setMsgid(task.nsUploadItemInfo.getMsg().getLocalseq());
                        onSendFileToUser_FileOK(task.nsUploadItemInfo.getMsg());
                    }
                }
            } else {
                // Setting both status fields to -1 marks the failure the same way sendMsg does for
                // a rejected send.
                task.nsUploadItemInfo.getMsg().setSend_status(-1);
                task.nsUploadItemInfo.getMsg().setMessagestate(-1);
                mNotifier.notifyMsgSent(task.nsUploadItemInfo.getMsg(), task.nsUploadItemInfo.result, "上传文件失败", NSIMStoreServiceImpl.this);
            }
        }

        @Override
        public void onError(NSIMFileUploadTask task) {
            // Errors report the fixed code 5012 with empty text; messagestate is left unchanged
            // here.
            task.nsUploadItemInfo.getMsg().setSend_status(-1);
            mNotifier.notifyMsgSent(task.nsUploadItemInfo.getMsg(), 5012, "", NSIMStoreServiceImpl.this);
        }

        @Override
        public void onFinish(NSIMFileUploadTask task) {
        }

        @Override
        public void update(NSIMFileUploadTask task) {
        }
    };

    /**
     * Only stores the context; onCreate must run before any other method, because every
     * collaborator is created there.
     */
    NSIMStoreServiceImpl(Context context) {
        this.mContext = context;
    }

    void setLastReceivedMsg(NSIMCommNormalMessage msg) {
        // The first message seen becomes the tracked one unconditionally. Later messages replace
        // it only with a strictly larger id, so with 100 tracked, a message with id 90 leaves 100
        // in place.
        if (mLastReceivedMsg == null) {
            mLastReceivedMsg = msg;
        }
        if (msg.getMsgid() > mLastReceivedMsg.getMsgid()) {
            mLastReceivedMsg = msg;
        }

        // Only positive ids are persisted, and the tracked id is written again on every call even
        // when unchanged.
        if (mLastReceivedMsg.getMsgid() > 0)
            NSSystemConfig.instance().setLongConfig(NSSystemConfig.SysCfgItems.LOCMAX_MESSAGEID, mLastReceivedMsg.getMsgid());
    }

    void onCreate() {
        // Seeding with the clock keeps new local sequences above an earlier session's, as long as
        // that session created fewer messages than the milliseconds that have passed since its
        // seed.
        mLocalMsgSeq = System.currentTimeMillis();
        mCommService = NSIMCommService.getInstance();
        mNotifier = new NSNotifierManager(mContext);

        mMsgMng = new NSMsgManager(this);

        mGroupMng = new NSGroupManager(this);
        // The connectivity manager must exist before the timer starts, because each tick calls its
        // onTimer.
        mNSConnectivityMng = new NSConnectivityMng(this);
        //startup timer
        startConnectionCheckingTimer();
        startFileProcessHandler();

        // Recreates the executor only when missing or shut down, so calling onCreate after
        // onRelease gets a working one.
        if (mVideoCompressExecutor == null || mVideoCompressExecutor.isShutdown()) {
            mVideoCompressExecutor = Executors.newSingleThreadExecutor();
        }
    }

    void onRelease() {
        //shutdown timer
        stopConnectionCheckingTimer();
        stopFileProcessHandler();
        closeImDatabase();

        if (mVideoCompressExecutor != null) {
            mVideoCompressExecutor.shutdownNow();
        }
    }

    /**
     * 开启连接保活检查定时器.
     */
    private void startConnectionCheckingTimer() {
        // Must be called off the main thread. A thread without a looper gets one prepared, but
        // ticks arrive only while that thread's looper is looping.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(getClass().getName() + " must init in worker thread !!!");
        }
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        mTimerHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 is the only tick handled. Removing pending copies first keeps a single
                // tick chain, and catching onTimer failures keeps the chain rescheduling.
                if (msg.what == 1) {
                    // 先清除（避免重复执行或者延迟执行）
                    removeMessages(1);
                    try {
                        mNSConnectivityMng.onTimer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 2秒后再次检测
                    sendEmptyMessageDelayed(1, 2000);
                }
                super.handleMessage(msg);
            }
        };
        // First tick fires 2000 ms after start; each tick then reschedules itself 2000 ms later.
        mTimerHandler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * 关闭连接保活检查定时器.
     */
    private void stopConnectionCheckingTimer() {
        if (mTimerHandler != null) {
            // Passing null removes every pending tick, which ends the self-rescheduling chain.
            mTimerHandler.removeCallbacksAndMessages(null);
        }
    }

    private void startFileProcessHandler() {
        // Any previous file thread is stopped first, so repeated starts leave a single thread.
        stopFileProcessHandler();
        HandlerThread fileHandlerThread = new HandlerThread("Im-file-processor-thread");
        fileHandlerThread.start();
        mFileProcessHandler = new Handler(fileHandlerThread.getLooper());
    }

    private void stopFileProcessHandler() {
        if (mFileProcessHandler != null) {
            mFileProcessHandler.removeCallbacksAndMessages(null);
            if (mFileProcessHandler.getLooper() != null){
                // removeCallbacksAndMessages drops queued work; quitSafely then ends the looper
                // after messages already due are handled.
                mFileProcessHandler.getLooper().quitSafely();
            }
        }
        mFileProcessHandler = null;
    }

    private void initImDatabase(long imNo, String sec) {
        // Runs once while isInit is false. For account 12345 the file is named 12345_im.db inside
        // the path from NSFileAccessor, opened with the shared cipher setting.
        if (!isInit) {
            isInit = true;
            NSIMDaoMasterHelper.getInstance().initListener(new NSMessageDao());
            File dbpath = NSFileAccessor.getDbFilePath();
            String dbname = imNo + "_" + "im" + ".db";
            NSIMDaoMasterHelper.getInstance().initDatabase(mContext, true, dbname, dbpath.getAbsolutePath(), NSBaseDaoMaster.dbcipher);
        }
    }

    private void closeImDatabase() {
        if (isInit) {
            NSIMDaoMasterHelper.getInstance().closeDatabase();
            isInit = false;
        }
    }

    /**
     * 设置用户ImNo
     * @param imno imno
     * @param sec sec
     * @return 是否有效
     */
    boolean setMyImNo(long imno, String sec) {
        // Must follow onCreate, since loadGroups uses the group manager built there. The id and
        // key go to NSIMGlobal before the database opens, and the method always returns true.
        NSIMLog.i(TAG,"setMyimno, imno=" + imno);
        this.mImNo = imno;
        this.mImSec = sec;

        NSIMGlobal.getInstance().setmAccountid(imno);
        NSIMGlobal.getInstance().setmSkey(sec);

        initImDatabase(imno, sec);

        mGroupMng.loadGroups();

        // Resolves the storage directories once per account; the temp path is later needed by the
        // observer, document sending and downloads.
        mMediaStorePath = NSFileAccessor.getVoicePathName().getAbsolutePath();
        mMediaLocalStorePath = NSFileAccessor.getLocationPathName().getAbsolutePath();
        mDocStorePath = NSFileAccessor.getFilePathName().getAbsolutePath();
        mVideoDocStorePath = NSFileAccessor.getVideoPathName().getAbsolutePath();
        mTmpStorePath = NSFileAccessor.getTmpPathName().getAbsolutePath();

        mImageCachePath = NSFileAccessor.getImagePathName().getAbsolutePath();

        return true;
    }

    void setIMServerAddress(String serverip, int port, int timeout, boolean isSSL) {
        mCommService.setIMServerAddress(serverip, port, timeout, isSSL);
    }

    void login() {
        NSIMLog.d(TAG, "login NSIMStoreServiceImpl");

        // Drops any current session first, then registers this object as listener before login so
        // the connect and login callbacks reach it.
        mCommService.logout();
        mCommService.setEventListener(this);
        mCommService.login(mImNo, this.mImSec);
    }

    void logout() {
        NSIMLog.d(TAG, "logout");
        mCommService.logout();
        // Clearing the listener stops further service events from reaching this object.
        mCommService.setEventListener(null);
        this.mImNo = 0;
    }

    void addListener(NSIMStoreListener listener) {
        this.mNotifier.addListener(listener);
    }

    private NSIMCommNormalMessage createIMCommNormalMessage(NSSendBaseMsgInfo msgInfo) {
        // Builds the common header. Private messages use the secret subclass, the type is 1, and
        // sessionId and receiver both take the receiver id. The three flags become 1 or 0, and
        // each call consumes one local sequence number.
        NSIMCommNormalMessage message;
        if (msgInfo.isPrivateMsg()) {
            message = new NSSecretIMCommNormalMessage();
        } else {
            message = new NSIMCommNormalMessage();
        }
        message.setType(1);
        message.setLocalseq(mLocalMsgSeq++);
        message.setSender(mImNo);
        //设置发送方用户名
        message.setSendername(NSIMGlobal.getInstance().getLoginUserName());
        message.setSessionId(msgInfo.getReceiver());
        message.setReceivername(msgInfo.getReceiverName());
        message.setReceiver(msgInfo.getReceiver());
        message.setIsgroup(msgInfo.isGroupMsg() ? 1 : 0);
        message.setPrimsg(msgInfo.isPrivateMsg() ? 1 : 0);
        message.setEncrypt(msgInfo.isEncrypt() ? 1 : 0);
        message.terminalType = 1;
        return message;
    }

    private NSIMCommNormalMessage createIMCommNormalMessage(NSIMCommNormalMessage tmpMsg) {
        // Copy-based variant used for resends. Receiver, session, mime and flags come from the
        // earlier message, and the sender name is taken from it rather than from the login name. A
        // new local sequence is assigned.
        NSIMCommNormalMessage message;
        if (tmpMsg.getPrimsg() == 1) {
            message = new NSSecretIMCommNormalMessage();
        } else {
            message = new NSIMCommNormalMessage();
        }
        message.setType(1);
        message.setLocalseq(mLocalMsgSeq++);
        message.setSender(mImNo);
        //设置发送方用户名
        message.setSendername(tmpMsg.getSendername());
        message.setSessionId(tmpMsg.getSessionId());
        message.setReceivername(tmpMsg.getReceivername());
        message.setReceiver(tmpMsg.getReceiver());
        message.setIsgroup(tmpMsg.getIsgroup());
        message.setMime(tmpMsg.getMime());
        message.setPrimsg(tmpMsg.getPrimsg());
        message.setEncrypt(tmpMsg.getEncrypt());
        message.terminalType = 1;
        return message;
    }

    /**
     * 准备消息
     *
     * @param message 消息体
     */
    private boolean prepareSendMsg(NSIMCommNormalMessage message) {
        // Status 1 marks the message pending when logged in. Otherwise both fields become -1 and
        // callers return the message unsent, so it can be shown as failed.
        if (NStxConstant.isLoginSuc) {
            message.setSend_status(1);
            message.setMessagestate(1);
            return true;
        } else {
            message.setSend_status(-1);
            message.setMessagestate(-1);
            return false;
        }
    }

    /**
     * 发送系统通知消息
     */
    NSIMCommNormalMessage sendNoticeMessageToUser(NSSendSysNoticeMsgInfo messageInfo) {
        // The notice text is used unchanged as content under mime sysnotice.
        NSIMCommNormalMessage message = createIMCommNormalMessage(messageInfo);
        message.setMime("sysnotice");
        message.setContent(messageInfo.getNotice());

        if (prepareSendMsg(message)) {
            sendMsg(message);
        }
        return message;
    }

    /**
     * 发送云盘文件
     */
    NSIMCommNormalMessage sendCloudFileMessageToUser(NSSendCloudFileMsgInfo messageInfo) {
        // Cloud files already carry a file id from the caller, so no existence check or upload
        // happens before sending.
        NSIMCommNormalMessage cloudFileIMMessage = createIMCommNormalMessage(messageInfo);
        cloudFileIMMessage.setMime("cloudfile");
        NSCloudfileContent content = new NSCloudfileContent();
        content.setFilename(messageInfo.getFileName());
        content.setFileid(messageInfo.getFileId());
        content.setFilesize(messageInfo.getFileSize());
        cloudFileIMMessage.setContent(content.toString());

        if (prepareSendMsg(cloudFileIMMessage)) {
            sendMsg(cloudFileIMMessage);
        }
        return cloudFileIMMessage;
    }

    /**
     * 发送云盘图片文件
     */
    NSIMCommNormalMessage sendCloudImageMessageToUser(NSSendCloudImageMsgInfo messageInfo) {
        // Same flow as cloud files under mime cloudimage: the caller's file id is sent without any
        // upload.
        NSIMCommNormalMessage cloudImageIMMessage = createIMCommNormalMessage(messageInfo);
        cloudImageIMMessage.setMime("cloudimage");
        NSCloudImageContent content = new NSCloudImageContent();
        content.setFilename(messageInfo.getFileName());
        content.setFileid(messageInfo.getFileId());
        content.setFilesize(messageInfo.getFileSize());
        cloudImageIMMessage.setContent(content.toString());

        if (prepareSendMsg(cloudImageIMMessage)) {
            sendMsg(cloudImageIMMessage);
        }
        return cloudImageIMMessage;
    }

    /**
     * 发送位置消息
     */
    NSIMCommNormalMessage sendLocationMessageToUser(NSSendLocationMsgInfo messageInfo) {
        NSIMCommNormalMessage locationIMMessage = createIMCommNormalMessage(messageInfo);
        locationIMMessage.setMime("location");
        // Coordinates, address and name are serialized into the content JSON through
        // NSLocationContent.
        NSLocationContent content = new NSLocationContent();
        content.setLatitude(messageInfo.getLatitude());
        content.setLongitude(messageInfo.getLongitude());
        content.setAddress(messageInfo.getAddress());
        content.setName(messageInfo.getName());
        locationIMMessage.setContent(content.toString());

        if (prepareSendMsg(locationIMMessage)) {
            sendMsg(locationIMMessage);
        }
        return locationIMMessage;
    }

    /**
     * 发送消息撤回请求.
     */
    NSIMCommNormalMessage sendReviseMessageToUser(
            NSIMCommNormalMessage tmpMsg) {

        // The rebuilt base info keeps the original's receiver, group flag and privacy; the revise
        // message still gets its own local sequence.
        NSSendBaseMsgInfo messageInfo = new NSSendBaseMsgInfo(tmpMsg.getReceiver(), tmpMsg
                .getReceivername(), tmpMsg.getIsgroup() == 1);
        messageInfo.setPrivateMsg(tmpMsg.getPrimsg() == 1);
        NSIMCommNormalMessage reviseIMMessage = createIMCommNormalMessage(messageInfo);
        reviseIMMessage.setMime("revise");
        // Content is a JSON object holding the target msgid and the command delete, so the
        // original needs its server id here.
        JSONObject content = NSIMJsonUtil.string2JsonObject("");
        NSIMJsonUtil.putLong(content, "msgid", tmpMsg.getMsgid());
        NSIMJsonUtil.putString(content, "command", "delete");
        reviseIMMessage.setContent(content.toString());

        if (prepareSendMsg(reviseIMMessage)) {
            sendMsg(reviseIMMessage);
        }
        return reviseIMMessage;
    }

    /**
     * 发送一条消群公告息
     */
    NSIMCommNormalMessage sendGroupNoticeMessageToUser(NSSendGroupNoticeMsgInfo msgInfo) {
        NSIMCommNormalMessage groupNoticeIMMessage = createIMCommNormalMessage(msgInfo);
        groupNoticeIMMessage.setMime("groupnotice");
        NSGroupNoticeContent groupNoticeContent = new NSGroupNoticeContent();
        groupNoticeContent.setNoticeid(msgInfo.getNoticeId());
        groupNoticeContent.setTitle(msgInfo.getTitle());
        groupNoticeContent.setContent(msgInfo.getContent());
        String groupStr = groupNoticeContent.toString();
        // originalContent keeps the unfiltered notice JSON, while content is overwritten with the
        // filtered version below. If filtering throws, content stays unfiltered and the notice is
        // still sent.
        groupNoticeIMMessage.setOriginalContent(groupStr);
        groupNoticeIMMessage.setContent(groupStr);

        try {
            //filter sensitive words
            NSSensitiveFilterManager.FilterResult titleFilterResult = NSSensitiveFilterManager.getInstance().filterSensitiveWords(groupNoticeContent.getTitle());
            NSSensitiveFilterManager.FilterResult noticeContentFilterResult = NSSensitiveFilterManager
                    .getInstance().filterSensitiveWords(
                            groupNoticeContent.getContent());
            groupNoticeContent.setTitle(titleFilterResult.getResultText());
            groupNoticeContent.setContent(noticeContentFilterResult.getResultText());
            String resultText = groupNoticeContent.toString();
            groupNoticeIMMessage.setContent(resultText);
            //如果有敏感字返回，则弹提示
            if (titleFilterResult.getMatchedWords().size() > 0 || noticeContentFilterResult.getMatchedWords().size() > 0) {
                List<String> list = new ArrayList<>();
                list.addAll(titleFilterResult.getMatchedWords());
                list.addAll(noticeContentFilterResult.getMatchedWords());
                String sensitivewords = NSJsonUtil.toJsonString(list);
                groupNoticeIMMessage.setSensitivewords(sensitivewords);
                NSIMUtil.showToast(NSIMUtil.getString(R.string.ns_message_content_sensitivewords));
            }
        } catch (Exception e) {
            NSIMLog.e(TAG, e);
        }

        if (prepareSendMsg(groupNoticeIMMessage)) {
            sendMsg(groupNoticeIMMessage);
        }
        return groupNoticeIMMessage;
    }

    /**
     * 发送一条文本消息
     */
    NSIMCommNormalMessage sendTextMessageToUser(NSSendTextMsgInfo msgInfo) {
        NSIMCommNormalMessage textIMMessage = createIMCommNormalMessage(msgInfo);
        textIMMessage.setMime("txt");
        textIMMessage.setExtend(msgInfo.getExtend());
        // Same split as group notices: originalContent holds the typed text and content the
        // filtered text. Content falls back to the original text when filtering throws.
        textIMMessage.setOriginalContent(msgInfo.getText());
        textIMMessage.setContent(msgInfo.getText());

        try {
            //filter sensitive words
            NSSensitiveFilterManager.FilterResult filterResult = NSSensitiveFilterManager.getInstance().filterSensitiveWords(msgInfo.getText());
            textIMMessage.setContent(filterResult.getResultText());
            //如果有敏感字返回，则弹提示
            if (filterResult.getMatchedWords().size() > 0) {
                textIMMessage.setSensitivewords(NSJsonUtil.toJsonString(filterResult.getMatchedWords()));
                NSIMUtil.showToast(NSIMUtil.getString(R.string.ns_message_content_sensitivewords));
            }
        } catch (Exception e) {
            NSIMLog.e(TAG, e);
        }


        if (prepareSendMsg(textIMMessage)) {
            sendMsg(textIMMessage);
        }
        return textIMMessage;
    }

    /**
     * 重发文本消息
     */
    NSIMCommNormalMessage reSendTextMessageToUser(NSIMCommNormalMessage tmpMsg) {
        // Resending reuses the stored filtered content and sensitive-word list without filtering
        // again, and warns again when that list is non-empty.
        NSIMCommNormalMessage textIMMessage = createIMCommNormalMessage(tmpMsg);
        textIMMessage.setExtend(tmpMsg.getExtend());
        textIMMessage.setOriginalContent(tmpMsg.getOriginalContent());
        textIMMessage.setContent(tmpMsg.getContent());
        textIMMessage.setSensitivewords(tmpMsg.getSensitivewords());

        //如果有敏感字返回，则弹提示
        if (NSIMStringUtils.areNotEmpty(tmpMsg.getSensitivewords())) {
            NSIMUtil.showToast(NSIMUtil.getString(R.string.ns_message_content_sensitivewords));
        }

        if (prepareSendMsg(textIMMessage)) {
            sendMsg(textIMMessage);
        }
        return textIMMessage;
    }

    /**
     * 发送一条link消息
     */
    NSIMCommNormalMessage sendLinkMessageToUser(NSSendLinkMsgInfo msgInfo) {
        NSIMCommNormalMessage linkIMMessage = createIMCommNormalMessage(msgInfo);
        linkIMMessage.setMime("linkmsg");
        // Title, description, image URL and link are serialized into the content JSON; nothing is
        // uploaded.
        NSLinkMsgContent msgContent = new NSLinkMsgContent();
        msgContent.setTitle(msgInfo.getTitle());
        msgContent.setDesc(msgInfo.getDesc());
        msgContent.setLinkimage(msgInfo.getImageUrl());
        msgContent.setLink(msgInfo.getLinkUrl());
        String dateStr = msgContent.toString();
        linkIMMessage.setContent(dateStr);

        if (prepareSendMsg(linkIMMessage)) {
            sendMsg(linkIMMessage);
        }
        return linkIMMessage;
    }

    /**
     * 发送一条vcard消息
     */
    NSIMCommNormalMessage sendVcardMessageToUser(NSSendVCardMsgInfo msgInfo) {
        NSIMCommNormalMessage vcardIMMessage = createIMCommNormalMessage(msgInfo);
        vcardIMMessage.setMime("vcard");
        // Type, name and telephone form the vCard content, sent without any file step.
        NSVCardContent content = new NSVCardContent();
        content.setType(msgInfo.getType());
        content.setName(msgInfo.getName());
        content.setTelephone(msgInfo.getTelephone());
        vcardIMMessage.setContent(content.toString());

        if (prepareSendMsg(vcardIMMessage)) {
            sendMsg(vcardIMMessage);
        }
        return vcardIMMessage;
    }

    private void setVideoMediaContent(String filePath, NSSmallvideoContent content, String thumbPath, long duration) {
        // Fills the video upload fields: a fresh UUID as file id, replaced later when the server
        // already knows the MD5, plus MD5, size, name and the comma-joined slice list. A non-empty
        // thumbPath adds the same fields for the first frame under a second UUID.
        File docFile = new File(filePath);
        String docMD5 = NSIMFileUtils.getBigFileMD5(docFile.getAbsolutePath());
        List<String> slices = new ArrayList<>();
        NSIMUtil.getFileMD5AndSliceStrings(docFile, slices);

        content.setDuration(duration);
        content.setFileId(NSIMUtil.newUUID());
        content.setFilename(docFile.getName());
        content.setFilesize(docFile.length());
        content.setFileSlices(NSIMUtil.join(slices, ","));
        content.setFileSliceSize(slices.size());
        content.setMD5code(docMD5);

        if (!TextUtils.isEmpty(thumbPath)) {
            File firstThumbFile = new File(thumbPath);
            List<String> firstThumbSlices = new ArrayList<>();
            NSIMUtil.getFileMD5AndSliceStrings(firstThumbFile, firstThumbSlices);
            String firstThumbMD5 = NSIMFileUtils.getBigFileMD5(firstThumbFile.getAbsolutePath());

            content.setFileFirstfirsFileId(NSIMUtil.newUUID());
            content.setFileFirstfirsMD5Code(firstThumbMD5);
            content.setFirstimagesslices(firstThumbSlices.size());
            content.setFileFirstfirsSlices(NSIMUtil.join(firstThumbSlices, ","));
        }
    }

    /**
     * 发送视频消息
     */
    NSIMCommNormalMessage sendVideoToUser(final NSSendVideoMsgInfo messageInfo, String mime, final NSSize size) {
        final File file = new File(messageInfo.getFilePath());
        // Returns null without consuming a local sequence when the source file is missing.
        if (file.exists() == false) {
            return null;
        }
        final NSIMCommNormalMessage msg = createIMCommNormalMessage(messageInfo);
        msg.setMime(mime);
        // Both paths are kept on the message so the upload chain and later resends can locate the
        // files.
        msg.setThumbnaillocalpath(messageInfo.getThumbnailPath());
        msg.setLocalpath(messageInfo.getFilePath());

        final NSSmallvideoContent content = new NSSmallvideoContent();
        // Hashing and slicing read the whole file on the calling thread before the size decision
        // below.
        setVideoMediaContent(messageInfo.getFilePath(), content, messageInfo.getThumbnailPath(), messageInfo.getDuration());
        content.filename = file.getName();
        content.duration = messageInfo.getDuration();
        content.setThumbnailPath(messageInfo.getThumbnailPath());
        content.setWidth(size.getWidth());
        content.setHeight(size.getHeight());
        msg.setContent(content.toString());

        if (prepareSendMsg(msg)) {
            long fileLength = file.length();
            // Files over 10 * 1024 * 1024 = 10,485,760 bytes are compressed first on the
            // single-thread executor. Anything at or below that goes straight to the upload chain
            // with the content computed above.
            if (fileLength > 10 * 1024 * 1024) {
                if (mVideoCompressExecutor != null) {
                    mVideoCompressExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            doCompress(messageInfo.getReceiver(), messageInfo.getFilePath(), new MyVideoCompressListener() {
                                @Override
                                void onFinish(String filePath) {
                                    super.onFinish(filePath);
                                    // Success and failure both continue the send with the path the
                                    // compressor reports, so a failed compression still sends the
                                    // copied or original file.
                                    messageInfo.setFilePath(filePath);
                                    msg.setLocalpath(messageInfo.getFilePath());
                                    doProcessSendVideo(messageInfo, size, msg);
                                }

                                @Override
                                void onError(String errorMsg, String filePath) {
                                    super.onError(errorMsg, filePath);
                                    messageInfo.setFilePath(filePath);
                                    msg.setLocalpath(messageInfo.getFilePath());
                                    doProcessSendVideo(messageInfo, size, msg);
                                }
                            });
                        }
                    });
                }

            } else {
                goUpLoadVideo(content, msg);
            }
        }
        return msg;
    }

    private void doProcessSendVideo(NSSendVideoMsgInfo messageInfo, NSSize size, NSIMCommNormalMessage msg) {
        // Rebuilds the content for the file actually being sent, since compression changes its
        // size, MD5 and slices.
        final File file = new File(messageInfo.getFilePath());
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(messageInfo.getFilePath());
            long duration = NSIMUtil.parseToLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), -1);
            // Metadata duration is in milliseconds and becomes whole seconds, so 65,432 ms gives
            // 65. A missing or non-positive value, or an exception, keeps the caller's duration.
            duration = duration > 0 ? duration / 1000 : messageInfo.getDuration();
            messageInfo.setDuration(duration);
        } catch (Exception e) {
        }

        NSSmallvideoContent content = new NSSmallvideoContent();
        setVideoMediaContent(messageInfo.getFilePath(), content, messageInfo.getThumbnailPath(), messageInfo.getDuration());
        content.filename = file.getName();
        content.duration = messageInfo.getDuration();
        content.setThumbnailPath(messageInfo.getThumbnailPath());
        content.setWidth(size.getWidth());
        content.setHeight(size.getHeight());
        msg.setContent(content.toString());
        goUpLoadVideo(content, msg);

    }

    private void goUpLoadVideo(final NSSmallvideoContent videocontent, final NSIMCommNormalMessage msg) {
        // Checks the first-frame MD5 first. A hit reuses the server's id and goes to the video
        // step; a miss uploads the thumbnail, and the observer continues from there.
        mCommService.docExists(videocontent.getFirstframeidMD5Code(), "", new NSIMCommCallbacks.DocExistsCallback() {
            @Override
            public void onResult(int code, String resultMsg, String fileId) {
                if (code == 0) {
                    videocontent.setFileFirstfirsFileId(fileId);
                    msg.setContent(videocontent.toString());
                    sendFile(msg, videocontent);
                } else {
                    // need to upload image before send message
                    startSmallImageSend(msg, videocontent);
                }
            }
        });
    }

    private void doCompress(long receiver, String path, MyVideoCompressListener videoCompressListener) {
        File file = new File(path);

        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        // Target size used when the metadata cannot be read.
        String size = "544x304";
        try {
            retr.setDataSource(path);
            String beforeWidth = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String beforeHeight = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            // Each side is halved but kept at least 544 by 304: 1920x1080 gives 960x540, while
            // 720x480 halves to 360 and 240, raised to 544x304. A missing height parses to -1,
            // halves to 0 and is raised to 304.
            int width = NSIMUtil.parseToInt(beforeWidth, -1);
            width = width <= 0 ? 544 : width;
            width = (width / 2) >= 544 ? (width / 2) : 544;

            int height = NSIMUtil.parseToInt(beforeHeight, -1);
            height = (height / 2) >= 304 ? (height / 2) : 304;
            size = width + "x" + height;

        } catch (Exception e) {

        }
        // Output goes to the receiver's video directory under the source name. ffmpeg writes a
        // -temp prefixed file, which is renamed over the output only on success.
        final String outPutFileName = NSIMUtil.getImVideoSavePath(receiver) + "/" + file.getName();
        final String tmpOutPutFileName = NSIMUtil.getImVideoSavePath(receiver) + "/-temp" + file.getName();
        File outPutFile = new File(outPutFileName);
        // When the source already is the output path, it must be neither deleted nor copied onto
        // itself.
        boolean sameFile = outPutFile.getAbsolutePath().equals(file.getAbsolutePath());
        if (outPutFile.exists()) {
            outPutFile.length();
        }
        if (!sameFile) {
            outPutFile.delete();
        }
        // H.264 re-encode at the computed size with the audio stream copied; -y lets ffmpeg
        // overwrite an old temp file.
        String commandStr = "ffmpeg -y -i " + path + " -vcodec libx264 -vprofile high -vlevel 2.1 -coder 1 -preset ultrafast -refs 4 -crf 28 -acodec copy -s " + size + " -aspect 16:9 -keyint_min 2 " + tmpOutPutFileName;
        try {
            int ret = FFMpegAgent.executeCommandLine(commandStr);
            // Exit code 0 counts as success. Any other code copies the uncompressed source to the
            // output path and reports through onError. An exception reports the source path
            // itself.
            if (ret == 0) {
                File tempFile = new File(tmpOutPutFileName);
                tempFile.renameTo(outPutFile);
                videoCompressListener.onFinish(outPutFileName);
            } else {
                if (!sameFile) {
                    NSIMUtil.copyFile(file, new File(outPutFileName));
                }
                videoCompressListener.onError("compress failed", outPutFileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            videoCompressListener.onError("compress failed", path);
        }
    }


    private void startSmallImageSend(NSIMCommNormalMessage msg, NSSmallvideoContent mContent) {
        // This image content only carries the first-frame id and MD5 into the upload call.
        NSImageContent firstMessage = new NSImageContent();
        firstMessage.fileId = mContent.firstframeid;
        firstMessage.mMD5code = mContent.firstframeidMD5Code;

        // Uses the boolean upload overload; the observer's isFirstFrame branch moves on to the
        // video upload after this completes.
        NSIMFileUploadManager.getInstance().addObserver(observer);
        NSIMFileUploadManager.getInstance().uploadFile(msg, null, mContent, msg.getThumbnaillocalpath(), firstMessage.fileId,
                mContent.getFirstframeidMD5Code(), true);
    }

    private void sendFile(final NSIMCommNormalMessage sendMsg, final NSSmallvideoContent videocontent) {
        // Returns without notifying anyone when the local video is missing, and does nothing
        // further when not logged in.
        final File sendFile = new File(sendMsg.getLocalpath());
        if (sendFile.exists() == false) {
            return;
        }

        final NSDocumentContent finalDoc = new NSDocumentContent();
        if (TextUtils.isEmpty(sendMsg.getLocalpath()) == false) {
            finalDoc.setDocumentSize(sendFile.length());
            // Document fields take the video's id and MD5 from the small-video content, so the
            // server check and the upload refer to the same file.
            finalDoc.fileid = videocontent.fileId;
            finalDoc.filename = sendFile.getName();
            finalDoc.filemd5 = videocontent.mMD5code;
        }

        if (NStxConstant.isLoginSuc) {
            mCommService.docExists(finalDoc.filemd5, "", new NSIMCommCallbacks.DocExistsCallback() {
                @Override
                public void onResult(int code, String msg, String fileId) {
                    // A hit sends at once with the server id. A miss uploads the video, unless the
                    // file has vanished meanwhile, which only shows a toast.
                    if (code == 0) {
                        videocontent.setFileId(fileId);
                        sendMsg.setContent(videocontent.toString());
                        sendMsg(sendMsg);
                    } else {
                        File file = new File(sendMsg.getLocalpath());
                        if (file.exists() == false) {
                            mNotifier.notifyToast("文件不存在");
                        } else {
                            sendVideoToUser_onSendMsgOK(sendMsg, finalDoc, videocontent, sendMsg.getLocalpath()); // 文件上传OK后发送消息
                        }
                    }
                }
            });
        }
    }

    private void sendVideoToUser_onSendMsgOK(final NSIMCommNormalMessage msg, final NSDocumentContent doc, final NSSmallvideoContent videocontent, final String filePath) {
        // Video upload with encryption 0; completion is handled by the observer's non-first-frame
        // branch.
        NSIMFileUploadManager.getInstance().addObserver(observer);
        NSIMFileUploadManager.getInstance().uploadFile(msg, doc, videocontent, filePath, doc.fileid, doc.filemd5, 0);
    }

    /**
     * 发送文件消息
     */
    NSIMCommNormalMessage sendDocumentToUser(final NSSendFileMsgInfo messageInfo) {
        // The document id starts as a fresh UUID and the size as the original file's; both may
        // change once the file to send is known.
        final File originalFile = new File(messageInfo.getFilePath());
        final NSIMCommNormalMessage msg = createIMCommNormalMessage(messageInfo);
        msg.setMime("file");
        msg.setLocalpath(messageInfo.getFilePath());
        final NSDocumentContent doc = new NSDocumentContent();
        doc.fileid = NSIMUtil.newUUID();
        doc.setDocumentSize(originalFile.length());

        // For a pack file, the name stored inside the pack is shown instead of the file's own
        // name.
        NSPackFileAttribute attribute = NSFileCryptoManager.checkPackFile(originalFile);
        if (attribute != null) {
            doc.filename = attribute.getFileName();
        } else {
            doc.filename = originalFile.getName();
        }
        msg.setContent(doc.toString());

        if (prepareSendMsg(msg)) {
            // Encryption, unpacking and hashing run on the file-processing thread, while the
            // message is returned at once with status 1.
            if (mFileProcessHandler != null){
                mFileProcessHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        File sendFile;
                        int encryptType;
                        //是否需要进行文件加密
                        if (NSSDKApplication.imFileEncryption && NSFileCryptoManager.isPrivateFileType(doc.filename)) {//需要加密
                            sendFile = createEncryptFile(originalFile);
                            encryptType = 1;
                        } else {
                            sendFile = createNoEncryptFile(originalFile);
                            encryptType = 0;
                        }

                        // A missing result shows a toast and reports code 5009, leaving the status
                        // fields as prepareSendMsg set them.
                        if (sendFile == null || !sendFile.exists()) {
                            NSToast.show(NSIMGlobal.getInstance().getContext().getResources().getString(R.string.im_sdk_sendfile_fail_str, originalFile.getName()));
                            mNotifier.notifyMsgSent(msg, 5009, "发送文件失败", NSIMStoreServiceImpl.this);
                            return;
                        }

                        // Size and MD5 are recomputed from the file actually sent, so an encrypted
                        // copy is checked and uploaded under its own hash.
                        doc.setDocumentSize(sendFile.length());
                        doc.filemd5 = NSIMFileUtils.getBigFileMD5(sendFile.getAbsolutePath());
                        doc.encrypt = encryptType;

                        final File finalFile = sendFile;
                        final int finalEncrypt = encryptType;
                        mCommService.docExists(doc.filemd5, "", new NSIMCommCallbacks.DocExistsCallback() {
                            @Override
                            public void onResult(int code, String msg2, String fileId) {
                                // Code 0 means the server already has a file with this MD5, so its
                                // id replaces the UUID and only the message is sent.
                                if (code == 0) {
                                    doc.fileid = fileId;
                                    msg.setContent(doc.toString());
                                    sendMsg(msg);
                                } else {
                                    if (finalFile.exists() == false) {
                                        mNotifier.notifyToast("文件不存在");
                                    } else {
                                        sendDocument(doc, msg, finalFile, finalEncrypt);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
        return msg;
    }

    private File createEncryptFile(File originalFile) {
        if (!originalFile.exists()) {
            return null;
        }
        // Falls back to the external cache directory when setMyImNo has not set the temp path.
        String path = mTmpStorePath;
        if (path == null) {
            path = mContext.getExternalCacheDir().getAbsolutePath();
        }

        // A random UUID name keeps concurrent sends from sharing a target. Inside the temp
        // directory, the observer deletes the copy after its upload.
        String targetPath = path + "/" + UUID.randomUUID().toString() + ".tmp";
        File targetFile = new File(targetPath);
        if (targetFile.exists()) {
            targetFile.delete();
        }

        File encryptFile = NSFileCryptoManager.encryptTransferFile(originalFile, targetFile);
        return encryptFile;
    }

    private File createNoEncryptFile(File originalFile) {
        if (!originalFile.exists()) {
            return null;
        }

        // Only pack files need a copy: they are unpacked into the temp directory under a random
        // name, while other files are uploaded in place.
        if (NSFileCryptoManager.isPackFile(originalFile)) {
            String path = mTmpStorePath;
            if (path == null) {
                path = mContext.getExternalCacheDir().getAbsolutePath();
            }
            String targetPath = path + "/" + UUID.randomUUID().toString() + ".tmp";
            File targetFile = new File(targetPath);
            if (targetFile.exists()) {
                targetFile.delete();
            }
            return NSFileCryptoManager.unpack(originalFile.getAbsolutePath(), path, UUID.randomUUID().toString() + ".tmp");
        } else {
            return originalFile;
        }
    }

    private void sendMsg(NSIMCommNormalMessage msg) {
        // On code 0, a positive server msgid replaces the local one and both status fields become
        // 0; any other code sets them to -1. Listeners are notified in both cases with the
        // server's code and text.
        mCommService.sendMsg(msg, new NSIMCommCallbacks.SendMsgCallback() {
            @Override
            public void onResult(int code, String msg2, long msgid) {
                NSIMLog.d(TAG, "sendMsg result: localseq = " + msg.getLocalseq() + ", result = " + code + ", resultMsg = " + msg2 + ", msgId = " + msgid);

                if (code == 0) {
                    if (msgid > 0) {
                        msg.setMsgid(msgid);
                    }

                    msg.setMessagestate(0);
                    msg.setSend_status(0);
                } else {
                    msg.setMessagestate(-1);
                    msg.setSend_status(-1);
                }

                mNotifier.notifyMsgSent(msg, code, msg2, NSIMStoreServiceImpl.this);
            }
        });
    }

    private void sendDocument(final NSDocumentContent doc, final NSIMCommNormalMessage msg, final File sendFile, int encrypt) {
        // Registers the shared observer, which rewrites the content with the uploaded file id and
        // sends the message once the upload succeeds.
        NSIMFileUploadManager.getInstance().addObserver(observer);
        NSIMFileUploadManager.getInstance().uploadFile(msg, doc, null, sendFile.getAbsolutePath(), doc.fileid, doc.filemd5, encrypt);
    }

    private void setMediaContent(String filePath, NSMediaContent mContent) {

//		文件分片
        File docFile = new File(filePath);
        // Builds the full slice list together with the MD5, unlike the image variant below, which
        // only counts slices.
        List<String> slices = new ArrayList<String>();
        NSIMUtil.getFileMD5AndSliceStrings(docFile, slices);
        String docMD5 = NSIMFileUtils.getBigFileMD5(docFile.getAbsolutePath());

        mContent.setFileId(NSIMUtil.newUUID());
        mContent.setFilename(docFile.getName());
        mContent.setFilesize(docFile.length());
        mContent.setFileSliceSize(slices.size());
        mContent.setMD5code(docMD5);
        mContent.setFileSlices(NSIMUtil.join(slices, " ,"));
    }

    private void setMediaContent(String filePath, NSMediaContent mContent,
                                 String thumbPath) {

        // Image variant: records the slice count, MD5, size and a fresh UUID for the main file. A
        // non-empty thumbPath adds the thumbnail's MD5, slice count and its own UUID.
        File docFile = new File(filePath);
        int fileSliceSize = NSIMUtil.getFileSlices(docFile);
        String docMd5 = NSIMFileUtils.getBigFileMD5(docFile.getAbsolutePath());
        String fileId = NSIMUtil.newUUID();

        mContent.setFileId(fileId);
        mContent.setFilename(docFile.getName());
        mContent.setFilesize(docFile.length());
        mContent.setMD5code(docMd5);
        mContent.setFileSliceSize(fileSliceSize);


        if (TextUtils.isEmpty(thumbPath) == false) {
            File thumbFile = new File(thumbPath);
            int thumbFileSize = NSIMUtil.getFileSlices(thumbFile);
            String thumbMd5 = NSIMFileUtils.getBigFileMD5(thumbFile.getAbsolutePath());
            mContent.setFileFirstfirsMD5Code(thumbMd5);
            mContent.setFileFirstfirsFileId(NSIMUtil.newUUID());
            mContent.setFirstimagesslices(thumbFileSize);
        }
    }

    /**
     * 发送语音消息
     */
    NSIMCommNormalMessage sendVoiceToUser(NSSendVoiceMsgInfo messageInfo) {
        final NSIMCommNormalMessage msg = createIMCommNormalMessage(messageInfo);
        msg.setMime("voice");
        msg.setLocalpath(messageInfo.getFilePath());
        //发送content=NSVoiceContent的字符串（Json格式）
        NSVoiceContent mContent = new NSVoiceContent();
        // The voice file is hashed and sliced on the calling thread before any login check.
        setMediaContent(messageInfo.getFilePath(), mContent);//location path
        File docFile = new File(messageInfo.getFilePath());
        mContent.filename = docFile.getName();
        mContent.duration = messageInfo.getDuration();

        // The document content mirrors the voice fields, so sendDocument uploads under the same
        // id, size, name and duration.
        final NSDocumentContent doc = new NSDocumentContent();
        doc.fileid = mContent.fileId;
        doc.setDocumentSize(mContent.filesize);
        doc.filename = mContent.filename;
        doc.filemd5 = NSIMFileUtils.getBigFileMD5(messageInfo.getFilePath());
        doc.duration = mContent.duration;
        msg.setContent(mContent.toString());

        // Voice content keeps the random file id from setMediaContent unless the server already
        // has the file. The upload goes through the same observer with no encryption (0).
        if (prepareSendMsg(msg)) {
            mCommService.docExists(doc.filemd5, "", new NSIMCommCallbacks.DocExistsCallback() {
                @Override
                public void onResult(int code, String resultMsg, String fileId) {
                    if (code == 0) {
                        mContent.setFileId(fileId);
                        msg.setContent(mContent.toString());
                        sendMsg(msg);
                    } else {
                        File file = new File(messageInfo.getFilePath());
                        if (file.exists() == false) {
                            mNotifier.notifyToast("文件不存在");
                        } else {
                            sendDocument(doc, msg, file, 0);
                        }
                    }
                }
            });
        }
        return msg;
    }

    /**
     * 转发
     */
    List<NSIMCommNormalMessage> forwardSendMessage(NSSendBaseMsgInfo receiverInfo, List<NSIMCommNormalMessage> list) {
        // Each forwarded copy keeps the source's type, mime, privacy, content and file paths, but
        // gets a new local sequence, this account as sender and the new receiver. Content is sent
        // as is, so file ids already in it are reused without uploading.
        List<NSIMCommNormalMessage> rst_list = new ArrayList<>();
        for (NSIMCommNormalMessage msg : list) {
            NSIMCommNormalMessage sendItem = null;
            if (msg.getPrimsg() == 1) {
                sendItem = new NSSecretIMCommNormalMessage();
            } else {
                sendItem = new NSIMCommNormalMessage();
            }

            sendItem.setType(msg.getType());
            sendItem.setLocalseq(mLocalMsgSeq++);
            sendItem.setSender(mImNo);
            sendItem.setSendername(NSIMGlobal.getInstance().getLoginUserName());
            sendItem.setSessionId(receiverInfo.getReceiver());
            sendItem.setReceivername(receiverInfo.getReceiverName());
            sendItem.setReceiver(receiverInfo.getReceiver());
            sendItem.setIsgroup(receiverInfo.isGroupMsg() ? 1 : 0);

            sendItem.setMime(msg.getMime());
            sendItem.setPrimsg(msg.getPrimsg());
            sendItem.setEncrypt(msg.getEncrypt());
            sendItem.setContent(msg.getContent());
            sendItem.setOriginalContent(msg.getOriginalContent());
            sendItem.setSensitivewords(msg.getSensitivewords());
            // Only text messages warn again about sensitive words stored with the source.
            if (sendItem.getMime().equals("txt")) {
                //在发送消息的时候，如果有敏感字，则弹提示
                if (NSIMStringUtils.areNotEmpty(msg.getSensitivewords())) {
                    NSIMUtil.showToast(NSIMUtil.getString(R.string.ns_message_content_sensitivewords));
                }
            }
            sendItem.terminalType = msg.getTerminalType();
            sendItem.setLocalpath(msg.getLocalpath());
            sendItem.setThumbnaillocalpath(msg.getThumbnaillocalpath());

            // Mirrors prepareSendMsg: each copy is sent only when logged in; otherwise both status
            // fields become -1.
            if (NStxConstant.isLoginSuc) {
                sendItem.setSend_status(1);
                sendItem.setMessagestate(1);
                sendMsg(sendItem);
            } else {
                sendItem.setMessagestate(-1);
                sendItem.setSend_status(-1);
            }

            rst_list.add(sendItem);
            // Box type, send time and receive time are set after sendMsg has started. Each copy is
            // linked to its source in NSimMessageListener through the new local sequence.
            sendItem.setBox_type(4);
            sendItem.setTime(System.currentTimeMillis());
            sendItem.setReceiveTime(System.currentTimeMillis());
            NSimMessageListener.getInstance().setSendMessage(sendItem.getLocalseq(), msg);
        }
        return rst_list;
    }

    void checkMessageFailExists(String mediaMd5, NSIMCommCallbacks.DocExistsCallback callback) {
        // Queries with an empty first argument and the MD5 second; the result goes straight to the
        // caller's callback.
        mCommService.mediaExists("", mediaMd5, callback);
    }

    /**
     * 发送图片消息
     */
    NSIMCommNormalMessage sendImageToUser(NSSendImageMsgInfo messageInfo) {
        final NSImageContent image = new NSImageContent();
        // Fills id, MD5 and slice counts for the image and its thumbnail before the message
        // exists.
        setMediaContent(messageInfo.getFilePath(), image, messageInfo.getThumbnailPath());
        //获得文件的宽高
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(messageInfo.getFilePath())))) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding reads width and height without loading pixels. Any failure,
            // such as a missing file, returns null before a local sequence is consumed.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bis, null, options);
            image.width = options.outWidth;
            image.height = options.outHeight;
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
        image.filepath = messageInfo.getFilePath();
        image.smallFilePath = messageInfo.getThumbnailPath();

        final NSIMCommNormalMessage msg = createIMCommNormalMessage(messageInfo);
        msg.setMime("image");
        msg.setContent(image.toString());
        msg.setLocalpath(image.filepath);
        msg.setThumbnaillocalpath(image.smallFilePath);

        if (prepareSendMsg(msg)) {
            //判断服务器上是否有大图
            mCommService.mediaExists(image.mMD5code, "", new NSIMCommCallbacks.DocExistsCallback() {
                @Override
                public void onResult(int code, String resultMsg, String fileId) {
                    if (code == 0) {
                        NSImageContent image = NSImageContent.parseContent(msg.getContent());
                        image.setFileId(fileId);
                        msg.setContent(image.toString());
                        sendMsg(msg);
                    } else {
                        //判断图片文件是否存在
                        File file = new File(image.filepath);
                        if (file.exists() == false) {
                            mNotifier.notifyToast("文件不存在");
                            mNotifier.notifyMsgSent(msg, code, "文件不存在", NSIMStoreServiceImpl.this);
                        } else {
                            //服务器没有大图则上传
                            startSend(msg, image.filepath, image.mMD5code);
                        }
                    }
                }
            });

        }

        return msg;
    }

    private void startSend(final NSIMCommNormalMessage msg, String path,
                           String md5code) {
        // The upload uses the file id already in the message content, the UUID set by
        // setMediaContent.
        NSImageContent mContent = NSContentParser.getImage(msg);
        NSIMFileUploadManager.getInstance().addObserver(observer);
        NSIMFileUploadManager.getInstance().uploadFile(msg, null, null, path, mContent.fileId,
                md5code, 0);

    }

    /**
     * 下载媒体消息文件： 查看大图、查看视频、下载普通文件
     */
    void downloadMedia(final NSIMCommNormalMessage msg, final String filePath, String imageFileId, long offset, int type, final NSIMStoreCallback.DownloadCallback callback) {
        // A non-empty file at the target path counts as already downloaded and finishes with code
        // 0 without a network call.
        File file = new File(filePath);
        //如果存在本地，直接返回
        if (file.exists() && file.length() > 0) {
            callback.onFinished(0, "already in store");
            return;
        }

        File tmpDir = new File(mTmpStorePath);
        File tmpFile = null;
        try {
            // Downloads go to a unique temp file, so a partial download never appears at the
            // target path; failing to create it reports 5009.
            tmpFile = File.createTempFile("tmp", ".download", tmpDir);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFinished(5009, "create tmp file fail");
            return;
        }
        final String tmpFilePath = tmpFile.getAbsolutePath();
        // Progress is passed to the callback with the caller's message, the file id and the byte
        // counts unchanged.
        mCommService.downloadMedia(imageFileId, offset, type, tmpFilePath, new NSIMCommDownloadListener() {
            @Override
            public void onDownloadProcess(String fileid, long downloadSize, long totalSize) {
                Log.d(TAG, "file " + fileid + " download " + totalSize + "bytes");
                callback.onProgress(msg, fileid, downloadSize, totalSize);
            }

            @Override
            public void onDownloadFinished(String fileId, int code, String msg2) {
                if (code == 0) {
                    // Download status 2 is set as soon as the server reports success, before the
                    // move. An existing target is deleted so the rename can replace it.
                    msg.setMediadownloadstatus(2);
                    File file = new File(filePath);
                    File tmps = new File(tmpFilePath);
                    if (file.exists()) {
                        file.delete();
                    }

                    // A failed rename reports 5009. A successful one records the path as thumbnail
                    // when downloadType is 1, and as the main local path otherwise.
                    if (tmps.renameTo(file) == false) {
                        callback.onFinished(5009, msg2);
                    } else {
                        if (msg.downloadType == 1) {
                            msg.setThumbnaillocalpath(filePath);
                        } else {
                            msg.setLocalpath(filePath);
                        }
                        callback.onFinished(0, "");
                    }


                } else {
                    // Failure sets download status -1 and passes the server's code and text on.
                    msg.setMediadownloadstatus(-1);
                    callback.onFinished(code, msg2);
                }

            }
        });
    }

    /**
     * Final step of the observer chain; the content already holds the server file id.
     */
    private void onSendFileToUser_FileOK(NSIMCommNormalMessage msg) {
        sendMsg(msg);
    }

    @Override
    public void IMComm_onConnecting() {
        NSIMLog.d(TAG, "====IMComm_onConnecting");
        // A new connection attempt clears the kick-off flag before listeners are told.
        this.mIsKickoff = false;
        mNotifier.notifyConnecting();
    }

    @Override
    public void IMComm_onConnectResult(boolean result) {
        NSIMLog.d(TAG, "====IMComm_onConnectResult result = " + result);
        mNotifier.notifyConnectResult(result);
    }

    @Override
    public void IMComm_onConnectionClosed() {
        NSIMLog.d(TAG, "====IMComm_onConnectionClosed");
        // Listeners hear of the close before the connectivity manager reacts to it.
        mNotifier.notifyConnectionClosed();
        mNSConnectivityMng.onConnectionClosed();
    }

    @Override
    public void IMComm_onLoginResult(int result, String msg) {
        NSIMLog.d(TAG, "====IMComm_onLoginResult result=" + result + ", msg=" + msg);

        // Success clears both flags, starts offline sync and tells the connectivity manager.
        // Listeners get every result, and for 1003 or 1004 userCheckFail is set only after they
        // have been notified.
        if (result == 0) {
            this.mIsKickoff = false;
            this.userCheckFail = false;
            mMsgMng.syncOfflineMsg();
            mNSConnectivityMng.onConnected();
        }
        mNotifier.notifyLoginResult(result, msg);
        if (result == 1003
                || result == 1004) {
            this.userCheckFail = true;
        }
    }

    @Override
    public void IMComm_onKickOff(int reason) {
        NSIMLog.d(TAG, "====kickoff");
        // The flag is recorded before listeners are told, so they can read it during the callback.
        mIsKickoff = true;
        mNotifier.notifyKickoff(reason);
    }

    @Override
    public void IMComm_onNormalMessage(NSIMCommNormalMessage msg) {
        // Listeners get the message first; only then is the newest received id updated.
        mNotifier.notifyNewMsgWithMsg(msg);
        processMsg(msg);
    }

    @Override
    public void IMComm_onGroupMemberChanged(NSGroupChangedNotify result) {
        // A null notification is ignored; otherwise the group manager resyncs that change from the
        // server.
        if (result != null) {
            mGroupMng.startSyncGroupInfoFromServer(result);
        }
    }

    @Override
    public void IMComm_onOnlineStatusChanged() {
        mNotifier.notifyOnlineStatusChanged();
    }

    @Override
    public void IMComm_onMsgReaded(long groupId, long userId, long msgId, long seq, int msgCount, int retCode) {
        mNotifier.notifyMsgReadedChanged(groupId, userId, msgId, seq, msgCount, retCode);
    }

    @Override
    public void IMComm_onHeartbeat(JSONObject data) {
        mNSConnectivityMng.onReceiveHeartbeat(data);
    }

    void processOfflineMsgs(List<NSIMCommNormalMessage> msg_list,
                            List<Long> revoke_msgid_list, List<Long> quit_group_list,
                            List<Long> dismiss_group_list, List<Long> dismiss_group_deleteList,
                            List<Long> new_group_list, List<Long> group_changed_list, List<Long> group_info_changed_list, List<Long> history_owner_list) {
        // The list's last element replaces the tracked message outright, since it is assigned
        // before setLastReceivedMsg compares it with itself. With 500 tracked and a list ending at
        // 480, 480 becomes tracked and persisted; an empty list changes nothing.
        if (msg_list.size() > 0) {
            mLastReceivedMsg = msg_list.get(msg_list.size() - 1);
            setLastReceivedMsg(mLastReceivedMsg);
        }
        mNotifier.notifyGetOfflineMsgs(msg_list, revoke_msgid_list, quit_group_list, dismiss_group_list, dismiss_group_deleteList, new_group_list, group_changed_list, group_info_changed_list, history_owner_list);
    }

    private void processMsg(NSIMCommNormalMessage msg) {
        if (msg.getSender() == mImNo) {
            int terminalType = msg.terminalType;
        }
        // Every pushed message, including ones this account sent from other terminals, goes
        // through the newest-id tracking.
        setLastReceivedMsg(msg);
    }

    /**
     * 添加群成员
     */
    void reqAddGroupMember(NSGroupInfo mNSGroupInfo, List<NSGroupMembersInfo> list, final NSIMStoreCallback.GroupAddMemberCallback callback) {
        mCommService.addGroupMember(mNSGroupInfo, list, new NSIMCommCallbacks.ModifyGroupMemberCallback() {
            @Override
            public void onResult(int code, String resultMsg, NSGroupInfo mGroup) {
                // The callback may be null. On success, group info is refetched by the id of the
                // group the server returned.
                if (callback != null) {
                    callback.onGroupAddMember(code, resultMsg, mGroup);
                }
                if (code == 0) {
                    mGroupMng.getGroupInfoFromServerAnve(mGroup.getGroupid());
                }
            }
        });
    }

    /**
     * 删除群成员
     */
    void reqRemoveGroupMember(final NSGroupInfo mNSGroupInfo, List<NSGroupMembersInfo> list, final NSIMStoreCallback.GroupRemoveMemberCallback callback) {
        mCommService.removeGroupMember(mNSGroupInfo, list, new NSIMCommCallbacks.ModifyGroupMemberCallback() {
            @Override
            public void onResult(int code, String resultMsg, NSGroupInfo groupinfo) {
                // On success the group is refetched by the requested group's id rather than the
                // returned one.
                if (callback != null)
                    callback.onGroupRemoveMember(code, resultMsg, groupinfo);
                if (code == 0) {
                    mGroupMng.getGroupInfoFromServerAnve(mNSGroupInfo.getGroupid());

                }
            }
        });
    }

    /**
     * 删除群组
     */
    void reqDeleteGroup(NSGroupInfo mNSGroupInfo, final NSIMStoreCallback.DeleteGroupCallback callback) {
        mCommService.deleteGroup(mNSGroupInfo, new NSIMStoreCallback.DeleteGroupCallback() {
            @Override
            public void onResult(int code, String msg, NSGroupInfo mNSGroupInfo) {
                // Only relays the result; no local group data is changed here.
                if (callback != null) {
                    callback.onResult(code, msg, mNSGroupInfo);
                }
            }
        });
    }

    /**
     * 创建群
     */
    void reqCreateGroup(String groupName, List<NSGroupMembersInfo> addmembers, final NSIMStoreCallback.GroupCreateCallback callback) {
        mCommService.createGroup(groupName, addmembers, new NSIMCommCallbacks.CreateGroupCallback() {
            @Override
            public void onResult(int code, String resultMsg, NSCreateGroupRsp rsp) {
                // The callback must be non-null here, unlike in the member add and remove paths.
                callback.onGroupCreateResult(code, resultMsg, rsp);
            }
        });
    }

    /**
     * 修改群信息（群名称， 群头像）
     */
    void reqModifyGroupInfo(NSGroupInfo groupInfo, final NSIMStoreCallback.ModifyGroupInfoCallback callback) {
        mCommService.reqModifyGroupInfo(groupInfo, new NSIMStoreCallback.ModifyGroupInfoCallback() {
            @Override
            public void onResult(int code, String resultMsg, NSGroupInfo groupInfo) {
                // Relays the server result unchanged; the callback must be non-null.
                callback.onResult(code, resultMsg, groupInfo);
            }
        });
    }

    /**
     * 设置群管理员
     */
    public void reqSetGroupAdmins(NSGroupInfo groupInfo, List<Long> userIds,
                                  final NSIMStoreCallback.SetGroupAdminsCallback callback) {
        mCommService.reqSetGroupAdmins(groupInfo, userIds, new NSIMStoreCallback.SetGroupAdminsCallback() {
            @Override
            public void onResult(int code, String resultMsg, NSGroupInfo groupInfo) {
                // Relays the server result unchanged; the callback must be non-null.
                callback.onResult(code, resultMsg, groupInfo);
            }
        });
    }

    /**
     * 获取当前登陆用户所在的群列表数据
     */
    void getGroups(NSIMCommCallbacks.GetGroupsCallback callback) {
        // The query methods below pass the caller's callback straight to the service and add no
        // local handling.
        mCommService.getGroups(callback);
    }

    /*获取群成员详情信息*/
    void getMemberInfos(NSIMCommCallbacks.GetGroupMembersCallback callback, List<Long> members) {
        mCommService.getMemberInfos(callback, members);
    }

    /**
     * 获取群信息
     */
    void getGroupDetail(List<Long> gids, NSIMCommCallbacks.GetGroupInfoCallback callback) {
        mCommService.getGroupInfo(gids, callback);
    }

    void getGroupReadUsers(List<NSGroupReadInfo> group, NSIMCommCallbacks.GetGroupReadUsersCallback callback) {
        mCommService.getGroupReadUsers(group, callback);
    }

    /**
     * 设置某条消息已读
     */
    void setSeltMsgRead(long msgId, long msgSeq, int msgOwner, NSIMCommCallbacks.SetMsgReadedCallback callback) {
        // Nothing is sent, and the callback is never invoked, when msgId is not positive or the
        // service is missing.
        if (msgId > 0 && mCommService != null) {
            mCommService.setMsgReaded(msgId, msgSeq, msgOwner, callback);
        }
    }

    /**
     * 设置发送方消息已读回执
     */
    void sendMessageMessageReaded(long msgId, long seq) {
        // Same guard as setSeltMsgRead: non-positive ids send no receipt.
        if (msgId > 0 && mCommService != null) {
            mCommService.sendMessageMessageReaded(msgId, seq);
        }
    }

    /**
     * 创建群公告
     */
    void reqCreateGroupNotice(JSONObject data, final NSIMStoreCallback.CreateGroupNoticeCallBack callBack) {
        // The group notice requests below pass straight to the service with the caller's callback.
        mCommService.doCreateGroupNotice(data, callBack);
    }

    /**
     * 删除群公告
     */
    void reqDeleteGroupNotice(String noticeid, final NSIMStoreCallback.DeleteGroupNoticeCallBack callBack) {
        mCommService.doDeleteGroupNotice(noticeid, callBack);
    }

    /**
     * 获取群公告列表
     */
    void reqGetGroupNoticeList(long imid, final NSIMStoreCallback.GetGroupNoticeListCallBack callBack) {
        mCommService.doGetGroupNoticeList(imid, callBack);
    }

    /**
     * 获取公告详情
     */
    void reqGetGroupNoticeDetail(String noticeid, final NSIMStoreCallback.GetGroupNoticeDetailCallBack callBack) {
        mCommService.doGetGroupNoticeDetail(noticeid, callBack);
    }

    /**
     * 获取公告已读列表
     */
    void reqGetGroupNoticeReadUsers(String noticeid, final NSIMStoreCallback.GetGroupNoticeReadUsersCallBack callBack) {
        mCommService.doGetGroupNoticeReadUsers(noticeid, callBack);
    }

    /**
     * 设置群公告已读
     */
    void reqSetGroupNoticeRead(String noticeid, long groupid, String user_id, final NSIMStoreCallback.SetGroupNoticeReadCallBack callBack) {
        mCommService.doSetGroupNoticeRead(noticeid, groupid, user_id, callBack);
    }

    /**
     * 获取群公告提醒标记
     */
    void reqGetGroupNoticeRemindStatus(long groupid, final NSIMStoreCallback.GetGroupNoticeRemindStatusCallBack callBack) {
        mCommService.doGetGroupNoticeRemindStatus(groupid, callBack);
    }

    /**
     * Base with empty hooks; sendVideoToUser overrides both to resume the send with whichever path
     * the compressor reports.
     */
    class MyVideoCompressListener {
        void onFinish(String filePath) {

        }

        void onError(String errorMsg, String filePath) {

        }
    }

}
