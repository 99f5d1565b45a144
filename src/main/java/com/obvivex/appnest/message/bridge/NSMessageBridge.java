/*
 * Singleton bridge between the app and the IM SDK. IM start-up and login run on a lazily started
 * "IMEngine" HandlerThread. The send methods check the login flag, hand each item to
 * NSImCoreHelperManger on the caller's thread and report a code on the main thread. Group creation
 * and QR joins pass main-looper Handlers to the SDK and react to its reply there. Chat windows are
 * opened by turning a conversation into an NSStartMessageChatActivityEvent and routing it through
 * NSRouter. The EventBus path into onEvent only works between register and destroy.
 */
package com.obvivex.appnest.message.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.obvivex.appnest.base.common.NSApiCallback;
import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.event.message.NSStartMessageChatActivityEvent;
import com.obvivex.appnest.base.manage.NSActivityManager;
import com.obvivex.appnest.base.message.bean.NSSendBaseMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendCloudFileMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendCloudImageMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendFileMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendImageMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendLinkMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendTextMsgInfo;
import com.obvivex.appnest.base.message.listener.NSSendCallBackListener;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.imsdk.base.NSImCoreHelperManger;
import com.obvivex.appnest.imsdk.net.impl.NSGroupManager;
import com.obvivex.appnest.imsdk.net.impl.code.NStxConstant;
import com.obvivex.appnest.imsdk.net.log.NSIMLog;
import com.obvivex.appnest.imsdk.net.model.NSIMGlobal;
import com.obvivex.appnest.imsdk.store.bean.NSCreateGroupRsp;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupMembersInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIThreadInfo;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.engine.NSSdkIMEngine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Glue between the app and the IM SDK: starts and logs in the IM on its own looping thread
 * ("IMEngine", the SDK's transport and timers live there), sends what other modules hand over,
 * creates groups for the pickers and opens chat windows (also for the app's
 * NSStartMessageChatActivityEvent).
 */
public class NSMessageBridge {

    private static final String TAG = "NSMessageBridge";

    /** Chat window route. */
    public static final String CHAT_ACTIVITY = "/message/appnest/chat/activity";
    /**
     * The route used instead of CHAT_ACTIVITY whenever a chat is opened as secret.
     */
    public static final String SECRET_CHAT_ACTIVITY = "/message/appnest/secret/chat/activity";
    /** Session id of the file transfer assistant. */
    public static final long DATA_TRANSFER_SESSION = 9999L;
    /** Prefix of a group QR code. */
    static final String GROUP_QRCODE_PREFIX = "local://qrconnect?appid=appnest_group&groupid=";
    /** Result code of a send refused because the IM is not logged in. */
    public static final int RESULT_NOT_LOGGED_IN = 501;

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static NSMessageBridge instance;

    /**
     * The thread and its handler are created together on the first engineHandler call and kept
     * afterwards; destroy does not stop the thread.
     */
    private HandlerThread mEngineThread;
    private Handler mEngineHandler;
    /**
     * Bound to the main looper so that send results are always delivered on the UI thread,
     * whatever thread called send.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads calling it at once cannot create two bridges.
     */
    public static synchronized NSMessageBridge getInstance() {
        if (instance == null) {
            instance = new NSMessageBridge();
        }
        return instance;
    }

    /** Subscribes to the app's open-chat events. */
    public void register() {
        // EventBus refuses a second registration of the same subscriber, so the check makes
        // repeated register calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Synchronized so that two first callers cannot start two engine threads. getLooper waits
     * until the new thread's looper exists, so the Handler is never built on a missing looper.
     */
    private synchronized Handler engineHandler() {
        if (mEngineHandler == null) {
            mEngineThread = new HandlerThread("IMEngine");
            mEngineThread.start();
            mEngineHandler = new Handler(mEngineThread.getLooper());
        }
        return mEngineHandler;
    }

    /** (Re)starts the IM for the login user, off the caller's thread. */
    public void initAndLoginIm(final Context context) {
        // The application context is taken so that the queued task holds no activity.
        final Context app = context.getApplicationContext();
        engineHandler().post(new Runnable() {
            @Override
            public void run() {
                // A failing start is logged here, so the exception does not escape the runnable
                // and take down the process.
                try {
                    NSSdkIMEngine.initAndLoginIm(app);
                } catch (Exception e) {
                    NSIMLog.e(TAG, e);
                }
            }
        });
    }

    public void reLoginImBySwitchDomain() {
        engineHandler().post(new Runnable() {
            @Override
            public void run() {
                NSSdkIMEngine.reLoginImBySwitchDomain();
            }
        });
    }

    /** Opens the chat with the file transfer assistant. */
    public void openDataTransfer() {
        // Opens as a single chat (type 0) with an empty name, in a new window.
        NSIThreadInfo thread = new NSIThreadInfo();
        thread.setThread_sessionId(DATA_TRANSFER_SESSION);
        thread.setSessionType(0);
        thread.setSessionName("");
        goMessageChatActivityByThreadInfo(thread, false, NSRouter.OpenTarget._BLANK);
    }

    // ---- sending ----

    /**
     * Hands the messages to the IM; the listener hears 0 once they are queued, or
     * RESULT_NOT_LOGGED_IN (nothing sent) while the IM is not logged in. Told on the main thread.
     */
    private <T> void send(List<T> infos, NSSendCallBackListener listener, Sender<T> sender) {
        // While the static login flag is false, nothing is handed to the IM and the listener hears
        // RESULT_NOT_LOGGED_IN.
        if (!NStxConstant.isLoginSuc) {
            report(listener, RESULT_NOT_LOGGED_IN, "");
            return;
        }
        // Each item is handed over in list order, on the caller's thread.
        for (T info : infos) {
            sender.send(info);
        }
        // Code 0 only means every item was handed to the IM, not that anything was delivered.
        report(listener, 0, "");
    }

    private interface Sender<T> {
        void send(T info);
    }

    /**
     * Without a listener the result is dropped. Otherwise it is posted to the main thread, so the
     * listener runs after send returns.
     */
    private void report(final NSSendCallBackListener listener, final int code, final String msg) {
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(code, msg);
            }
        });
    }

    /**
     * Each typed send method plugs the matching SDK call into the shared send, so all of them
     * share the login check and the reporting.
     */
    public void sendTextMessage(List<NSSendTextMsgInfo> infos, NSSendCallBackListener listener) {
        send(infos, listener, new Sender<NSSendTextMsgInfo>() {
            @Override
            public void send(NSSendTextMsgInfo info) {
                NSImCoreHelperManger.getInstance().sendMessage_Txt(info);
            }
        });
    }

    public void sendLinkMessage(List<NSSendLinkMsgInfo> infos, NSSendCallBackListener listener) {
        send(infos, listener, new Sender<NSSendLinkMsgInfo>() {
            @Override
            public void send(NSSendLinkMsgInfo info) {
                NSImCoreHelperManger.getInstance().sendMessage_Linkmsg(info);
            }
        });
    }

    public void sendImageMessage(List<NSSendImageMsgInfo> infos, NSSendCallBackListener listener) {
        send(infos, listener, new Sender<NSSendImageMsgInfo>() {
            @Override
            public void send(NSSendImageMsgInfo info) {
                NSImCoreHelperManger.getInstance().sendMessage_Image(info);
            }
        });
    }

    public void sendFileMessage(List<NSSendFileMsgInfo> infos, NSSendCallBackListener listener) {
        send(infos, listener, new Sender<NSSendFileMsgInfo>() {
            @Override
            public void send(NSSendFileMsgInfo info) {
                NSImCoreHelperManger.getInstance().sendMessage_File(info);
            }
        });
    }

    public void sendCloudFileMessage(List<NSSendCloudFileMsgInfo> infos, NSSendCallBackListener listener) {
        send(infos, listener, new Sender<NSSendCloudFileMsgInfo>() {
            @Override
            public void send(NSSendCloudFileMsgInfo info) {
                NSImCoreHelperManger.getInstance().sendMessage_cloudfile(info);
            }
        });
    }

    public void sendCloudImageMessage(List<NSSendCloudImageMsgInfo> infos, NSSendCallBackListener listener) {
        send(infos, listener, new Sender<NSSendCloudImageMsgInfo>() {
            @Override
            public void send(NSSendCloudImageMsgInfo info) {
                NSImCoreHelperManger.getInstance().sendMessage_cloudImage(info);
            }
        });
    }

    /** Forwards stored IM messages to each target. */
    public void sendIMMessage(List<NSSendBaseMsgInfo> targets, List<NSIMCommNormalMessage> messages) {
        // With no messages it returns quietly. Otherwise every target receives the whole list in
        // one forward call.
        if (messages == null || messages.isEmpty()) {
            return;
        }
        for (NSSendBaseMsgInfo target : targets) {
            NSImCoreHelperManger.getInstance().sendMessage_forwardMessage(target, messages);
        }
    }

    // ---- groups ----

    /**
     * Creates a group of these members (named after them) and hands its conversation to callback
     * on the main thread.
     */
    public void goCreateGroup(Object owner, List<NSMemberInfo> members, final NSApiCallback<NSIThreadInfo> callback) {
        // Every member is added with its IM account and user name, but the name grows only while
        // it is shorter than 40 characters, so it can end past 40. E.g. with 30-character names:
        // the first makes 30, the second is still appended (30 < 40), giving 61 with the
        // separator, and the rest are left out.
        final List<NSGroupMembersInfo> groupMembers = new ArrayList<>();
        StringBuilder name = new StringBuilder();
        for (NSMemberInfo member : members) {
            NSGroupMembersInfo info = new NSGroupMembersInfo();
            info.setMemberid(member.getImAccount());
            info.setUsername(member.getUsername());
            groupMembers.add(info);
            if (name.length() < 40) {
                if (name.length() > 0) {
                    name.append('、');
                }
                name.append(member.getUsername());
            }
        }
        final String groupName = name.toString();
        // The SDK replies through this main-looper handler. Only MSG_CREATE_GROUP is handled.
        // Success needs arg1 == 0 and an NSCreateGroupRsp. The server's group name is preferred
        // and the locally built one is used when it is null or empty. Anything else fails with
        // obj's text, or "".
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != NSGroupManager.MSG_CREATE_GROUP) {
                    return;
                }
                if (msg.arg1 == 0 && msg.obj instanceof NSCreateGroupRsp) {
                    NSCreateGroupRsp rsp = (NSCreateGroupRsp) msg.obj;
                    NSIThreadInfo thread = new NSIThreadInfo();
                    thread.setThread_sessionId(rsp.getGroupid());
                    thread.setSessionName(rsp.getGroupname() != null && rsp.getGroupname().length() > 0 ? rsp.getGroupname() : groupName);
                    thread.setSessionType(1);
                    callback.onSuccess(thread);
                } else {
                    callback.onFailure(msg.obj == null ? "" : String.valueOf(msg.obj));
                }
            }
        };
        // Checked after the handler is built. On this path onFailure runs at once, on the caller's
        // thread rather than the main thread.
        if (NSGroupManager.getInstance() == null) {
            callback.onFailure("");
            return;
        }
        NSImCoreHelperManger.getInstance().doCreateGroup(groupName, groupMembers, handler);
    }

    /**
     * Joins the group of a scanned group QR code and opens its chat; a malformed code or a refusal
     * is told in a toast (the server's message, else the unrecognised-code text).
     */
    public void handleGroupORCode(String result) {
        // A null text, a text with another prefix or a missing group manager is ignored without
        // any toast.
        if (result == null || !result.startsWith(GROUP_QRCODE_PREFIX) || NSGroupManager.getInstance() == null) {
            return;
        }
        long groupId;
        try {
            // The id is the text after the prefix up to the first '&'; e.g. "…groupid=12345&x=1"
            // gives 12345. A missing or non-numeric id throws and shows the unrecognised-code
            // toast.
            String id = result.substring(GROUP_QRCODE_PREFIX.length());
            int amp = id.indexOf('&');
            groupId = Long.parseLong(amp >= 0 ? id.substring(0, amp) : id);
        } catch (NumberFormatException e) {
            NSToast.show(R.string.ns_app_unknown_barcode);
            return;
        }
        // The join request names the logged-in user as the only member to add to the group with
        // this id.
        final NSGroupInfo group = new NSGroupInfo();
        group.setGroupid(groupId);
        NSGroupMembersInfo me = new NSGroupMembersInfo();
        me.setGroupid(groupId);
        me.setMemberid(NSIMGlobal.getInstance().getmAccountid());
        me.setUsername(NSIMGlobal.getInstance().getLoginUserName());
        NSImCoreHelperManger.getInstance().addGroupMember(group, Collections.singletonList(me), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // On arg1 == 0, the group info in obj is used when present, otherwise the local
                // one, which carries only the id; the chat then opens as a group (type 1). A
                // non-empty String in obj is shown as the refusal text.
                if (msg.arg1 == 0) {
                    NSGroupInfo joined = msg.obj instanceof NSGroupInfo ? (NSGroupInfo) msg.obj : group;
                    NSIThreadInfo thread = new NSIThreadInfo();
                    thread.setThread_sessionId(joined.getGroupid());
                    thread.setSessionName(joined.getName());
                    thread.setSessionType(1);
                    goMessageChatActivityByThreadInfo(thread, false, NSRouter.OpenTarget._BLANK);
                } else if (msg.obj instanceof String && ((String) msg.obj).length() > 0) {
                    NSToast.show((String) msg.obj);
                } else {
                    NSToast.show(R.string.ns_app_unknown_barcode);
                }
            }
        });
    }

    // ---- chat windows ----

    /** Opens the chat window of a conversation. */
    public void goMessageChatActivityByThreadInfo(NSIThreadInfo thread, boolean isSecret, NSRouter.OpenTarget target) {
        // Maps the conversation onto the member info that the chat event carries: the session id
        // becomes the IM account, and session type 1 sets fromGroup to 1, any other type to 0.
        NSGetMemberRspInfo member = new NSGetMemberRspInfo();
        member.setImAccount(thread.getThread_sessionId());
        member.setUsername(thread.getSessionName());
        member.setFromGroup(thread.getSessionType() == 1 ? 1 : 0);
        NSStartMessageChatActivityEvent event = new NSStartMessageChatActivityEvent(NSStartMessageChatActivityEvent.FromType.MESSAGELIST);
        event.setMemberRspInfo(member);
        // Chat type 1 is what onEvent reads back as secret; otherwise the event keeps its own
        // default.
        if (isSecret) {
            event.setChatType(1);
        }
        openChat(event, isSecret, target);
    }

    private void openChat(NSStartMessageChatActivityEvent event, boolean isSecret, NSRouter.OpenTarget target) {
        // The top activity is preferred as the launch context; without one, the IM's stored
        // context is used.
        Context context = NSActivityManager.getScreenManager().currentActivity();
        if (context == null) {
            context = NSIMGlobal.getInstance().getContext();
        }
        NSRouter.navigateToActivity(context, isSecret ? SECRET_CHAT_ACTIVITY : CHAT_ACTIVITY, event, target);
    }

    /** Another module asks for a chat window (member page, search); chat type 1 = secret chat. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NSStartMessageChatActivityEvent event) {
        // Runs on the main thread and only after register. Events without member info are dropped,
        // and the window always opens in a new window.
        if (event.getMemberRspInfo() == null) {
            return;
        }
        openChat(event, event.getChatType() == 1, NSRouter.OpenTarget._BLANK);
    }
}
