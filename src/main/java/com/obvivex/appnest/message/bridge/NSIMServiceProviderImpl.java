/*
 * Implements the IM service interface that the router exposes to the rest of the app, mostly by
 * delegating to NSMessageBridge, NSSdkIMEngine and the sensitive-word filter. init must run first,
 * because initAndLoginIm hands the context it stores to the bridge. getRecentContacts builds a
 * contact id list from recent conversations and tops it up from the stored top-contacts table.
 * Before answering the listener, it writes conversations missing from that table back into it.
 * sendMessageUI opens the session picker fragment, while the text and link senders go straight to
 * the bridge.
 */
package com.obvivex.appnest.message.bridge;

import android.content.Context;

import com.obvivex.appnest.base.bean.NSSendToIMBundleInfo;
import com.obvivex.appnest.base.message.bean.NSSendLinkMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendTextMsgInfo;
import com.obvivex.appnest.base.message.listener.NSSendCallBackListener;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.service.NSIMServiceProvider;
import com.obvivex.appnest.imsdk.keywordfilter.NSSensitiveFilterManager;
import com.obvivex.appnest.imsdk.net.model.NSIMGlobal;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIThreadInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSTopContactsInfo;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSConversationSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSTopContactsSqlManager;
import com.obvivex.appnest.message.engine.NSSdkIMEngine;
import com.obvivex.appnest.message.fragment.NSSessionSelectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * IM 暴露的接口
 */

public class NSIMServiceProviderImpl implements NSIMServiceProvider {

    /**
     * Set only by init, so it stays null until then, and initAndLoginIm passes it on as it is.
     */
    private Context applicationContext;

    // 初始化应用程序全局变量
    @Override
    public void init(final Context context) {
        applicationContext = context;
    }

    // 初始化并登录im
    @Override
    public void initAndLoginIm() {
        NSMessageBridge.getInstance().initAndLoginIm(applicationContext);
    }

    @Override
    public void clearUserData() {
        // Wipes stored files, ordinary and secret messages and sessions without logging out;
        // bombUserData below does the same and then also clears system config and tears the engine
        // down.
        NSSdkIMEngine.clearUserData();
    }

    @Override
    public void bombUserData() {
        NSSdkIMEngine.bombUserData();
    }

    //结束程序
    @Override
    public void destroy() {
        NSSdkIMEngine.onDestroy();
    }

    /**
     * 获取最近联系人列表，常用联系人最多补充至20个
     *
     * @param limit limit
     * @param listener listener
     */
    @Override
    public void getRecentContacts(int limit, final RecentContactsListener listener) {

        // With a null listener the method does nothing at all, not even the top-contacts save.
        if (listener != null) {
            // These are conversation-based contacts, at most limit of them; ids of 0 or below,
            // 9999 and the logged-in account are filtered out, and iddatas records the kept ids
            // for the duplicate check below.
            List<NSIThreadInfo> commDatas = NSConversationSqlManager.getInstance().getCommonContact(limit);
            List<Long> resultLists = new ArrayList<>();
            List<Long> iddatas = new ArrayList<>();
            if (commDatas != null) {
                for (NSIThreadInfo thread : commDatas) {
                    if (thread.getThread_sessionId() > 0 && thread.getThread_sessionId() != 9999L && thread.getThread_sessionId() != NSIMGlobal.getInstance().getmAccountid()) {
                        resultLists.add(thread.getThread_sessionId());
                        iddatas.add(thread.getThread_sessionId());
                    }
                }
            }

            List<NSTopContactsInfo> exComDatas = NSTopContactsSqlManager.getInstance().getCommonContacts(limit);
            // The 20 cap only limits the top-up: if limit exceeds 20, the conversation pass can
            // already yield more than 20 ids and nothing is added here. Example: with 15 kept
            // conversation ids and top contacts a, b, c, d, e, f, g, where b is already present,
            // a, c, d, e and f are added to reach 20, and then g hits the break.
            if (resultLists.size() < 20 && exComDatas != null && exComDatas.size() > 0) {
                for (NSTopContactsInfo thread : exComDatas) {
                    if (thread.getMemberid() > 0 && !iddatas.contains(thread.getMemberid())) {
                        if (resultLists.size() < 20) {
                            if (thread.getMemberid() != 9999L && thread.getMemberid() != NSIMGlobal.getInstance().getmAccountid()) {
                                resultLists.add(thread.getMemberid());
                            }
                        } else {
                            break;
                        }
                    }

                }
            }
            // This runs after the list is built and receives the unfiltered conversation list, so
            // ids excluded above may still be saved as top contacts.
            processSaveTopContacts(commDatas, exComDatas);
            // The listener is called directly on the caller's thread, after both database reads.
            listener.onResult(resultLists);
        }


    }

    /**
     * 保存最近会话数据
     */
    private void processSaveTopContacts(List<NSIThreadInfo> lastDatas, List<NSTopContactsInfo> commCOntact) {

        List<Long> commContactIdData = new ArrayList<>();
        if (lastDatas != null && lastDatas.size() > 0) {
            // With no stored top contacts every recent conversation is saved; otherwise only those
            // whose session id is not yet a member id there.
            if (commCOntact != null && commCOntact.size() > 0) {
                for (NSTopContactsInfo contactsInfo : commCOntact) {
                    commContactIdData.add(contactsInfo.getMemberid());
                }
                // 计算出不在最近联系人中的数据
                List<NSIThreadInfo> threadInfoList = new ArrayList<>();
                for (NSIThreadInfo threadInfo : lastDatas) {
                    if (commContactIdData.indexOf(threadInfo.getThread_sessionId()) < 0) {
                        threadInfoList.add(threadInfo);
                    }
                }
                if (threadInfoList.size() > 0) {
                    NSTopContactsSqlManager.getInstance().saveContactsList(threadInfoList);
                }
            } else {
                NSTopContactsSqlManager.getInstance().saveContactsList(lastDatas);
            }
        }
    }

    /**
     * 获取会话选择界面
     *
     * @param sendToIMBundleInfo
     * @param sendCallBackListener
     */
    @Override
    public void sendMessageUI(NSSendToIMBundleInfo sendToIMBundleInfo, NSSendCallBackListener sendCallBackListener) {
        // A null bundle returns quietly, so the callback listener is never notified.
        if (sendToIMBundleInfo == null) {
            return;
        }

        NSSessionSelectFragment nsSessionSelectFragment = new NSSessionSelectFragment();
        nsSessionSelectFragment.setBaseBundleInfo(sendToIMBundleInfo);
        nsSessionSelectFragment.setSendCallBackListener(sendCallBackListener);
        NSRouter.navigateToFragment(nsSessionSelectFragment);
    }

    /**
     * 发送文本消息至 IM
     *
     * @param list 待发送信息内容
     */
    @Override
    public void sendTextMessage(List<NSSendTextMsgInfo> list, NSSendCallBackListener sendCallBackListener) {
        NSMessageBridge.getInstance().sendTextMessage(list, sendCallBackListener);
    }

    /**
     * 发送链接消息至 IM
     *
     * @param list
     */
    @Override
    public void sendLinkMessage(List<NSSendLinkMsgInfo> list, NSSendCallBackListener sendCallBackListener) {
        NSMessageBridge.getInstance().sendLinkMessage(list, sendCallBackListener);
    }

    @Override
    public void openDataTransfer() {
        NSMessageBridge.getInstance().openDataTransfer();
    }

    @Override
    public void loadSensitiveWords() {
        NSSensitiveFilterManager.getInstance().loadSensitive();
    }

    @Override
    public void reLoginImBySwitchDomain() {
        NSMessageBridge.getInstance().reLoginImBySwitchDomain();
    }


}
