/*
 * Syncs messages the client missed while offline, with the net impl's comm service doing the
 * fetch. It works out the newest message id already known locally and collects the session ids of
 * both normal and secret conversations. It sends these with a fixed version number to
 * getOfflineMsgs. If the result is an empty success or a failure, it refreshes both conversation
 * lists in place. A non-empty result is sorted and handed to NSIMStoreServiceImpl with its session
 * lists.
 */
package com.obvivex.appnest.imsdk.net.impl;

import com.obvivex.appnest.imsdk.event.NSGetOfflineMsgsEndRefreshEvent;
import com.obvivex.appnest.imsdk.net.impl.callbacks.NSIMCommCallbacks;
import com.obvivex.appnest.imsdk.net.log.NSIMLog;
import com.obvivex.appnest.imsdk.net.model.NSSystemConfig;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSConversationSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSIMessageSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSSecretConversationSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSSecretIMessageSqlManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NSMsgManager {

    /**
     * Passed as the version argument of every getOfflineMsgs request made here.
     */
    private final int VERSION = 2;
    NSIMStoreServiceImpl mImpl;

    NSMsgManager(NSIMStoreServiceImpl impl) {
        mImpl = impl;
    }

    void syncOfflineMsg() {
        // The fetch starts from the highest id of three sources: the stored config value, the
        // normal message table and the secret message table; for example config 120, normal 150,
        // secret 90 gives dbmsgId 150 and localmsgId 150.
        long maxid = NSSystemConfig.instance().getLongConfig(NSSystemConfig.SysCfgItems.LOCMAX_MESSAGEID);
        long dbmsgId = NSIMessageSqlManager.getInstance().getMaxmsgId();
        //密聊
        long dbScretemsgId = NSSecretIMessageSqlManager.getInstance().getMaxmsgId();
        dbmsgId = Math.max(dbmsgId, dbScretemsgId);
        long localmsgId = Math.max(maxid, dbmsgId);

        // Every known normal and secret session id is sent along, so the server response can name
        // sessions to delete, update or reload.
        List<Long> messageSessionList = NSConversationSqlManager.getInstance().getAllImSessionId();

        //密聊ID
        List<Long> scretMsessageSessionList  = NSSecretConversationSqlManager .getInstance().getAllImSessionId();

        mImpl.mCommService.getOfflineMsgs(localmsgId, messageSessionList,scretMsessageSessionList, VERSION, new NSIMCommCallbacks.GetOfflineMsgsCallback() {

            @Override
            public void onResult(int resultCode, String msg, List<NSIMCommNormalMessage> msgs,List<Long> delsessions,
                                 List<Long> delScretesessions,List<Long> hisMsgSessions,
                                 List<Long> updateScretSessions,List<Long> updateSessions,
                                 List<Long> updateMsgSessions,List<Long> changeMsgSessions,List<Long> hisScreteMsgSessions){
                // Only result code 0 counts as success; any other code falls to the refresh-only
                // branch below.
                if (0 == resultCode) {
                    // An empty success still refreshes both lists, and only this branch posts the
                    // end-of-refresh event, not the failure branch nor the hand-off to
                    // processOfflineMsgs.
                    if (msgs == null || msgs.isEmpty()) {
                        NSIMessageSqlManager.getInstance().refreshImListSysmessageAndUnreadMessage();
                        NSSecretIMessageSqlManager.getInstance().refreshImListSysmessageAndUnreadMessage();
                        //获取到未读消息后，对无用的会话清除
                        if (updateScretSessions != null && updateScretSessions.size() > 0){
                            NSConversationSqlManager.getInstance().delSessions(updateScretSessions);
                        }
                        //密聊
                        if (hisScreteMsgSessions != null && hisScreteMsgSessions.size() > 0){
                            NSSecretConversationSqlManager.getInstance().delSessions(hisScreteMsgSessions);
                        }

                        EventBus.getDefault().post(new NSGetOfflineMsgsEndRefreshEvent());
                    } else {
                        processOfflineMsgs(msgs,delsessions,delScretesessions,hisMsgSessions,updateScretSessions,
                                updateSessions,updateMsgSessions,changeMsgSessions,hisScreteMsgSessions);
                    }
                } else {
                    // On failure both conversation lists are still refreshed from local data, and
                    // the error is only logged ("failed to fetch offline messages on reconnect").
                    NSIMessageSqlManager.getInstance().refreshImListSysmessageAndUnreadMessage();
                    NSSecretIMessageSqlManager.getInstance().refreshImListSysmessageAndUnreadMessage();
                    NSIMLog.d("重连获取离线失败");
                }
            }
        });
    }

    private void processOfflineMsgs(List<NSIMCommNormalMessage> msgs,List<Long> delsessions,
                                    List<Long> delScretesessions,List<Long> hisMsgSessions,List<Long> updateMsgSessions,
                                    List<Long> updateScretSessions,List<Long> updateSessions,
                                    List<Long> changeMsgSessions,List<Long> hisScreteMsgSessions) {


        // A single message needs no ordering, so sorting is skipped below two; the impl receives
        // the list already sorted.
        if (msgs.size() > 1) {
            // 把收到的离线消息做一次排序
            NSIMCommNormalMessage.sort(msgs);
        }
        // The nine lists are passed on in this method's own parameter order.
        mImpl.processOfflineMsgs(msgs,delsessions,delScretesessions,hisMsgSessions,updateMsgSessions,
                updateScretSessions,updateSessions,changeMsgSessions,hisScreteMsgSessions);
    }
}
