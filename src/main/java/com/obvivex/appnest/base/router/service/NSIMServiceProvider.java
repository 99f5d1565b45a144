/*
 * Declares the instant-messaging module's service contract and a RecentContactsListener callback
 * type. It also defines a Delegate singleton that finds the implementation through ARouter and
 * forwards each call to it. When no implementation is registered, every method returns without
 * doing anything. Callers reach the delegate through NSServiceProviders.getIMService.
 */
package com.obvivex.appnest.base.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.obvivex.appnest.base.bean.NSSendToIMBundleInfo;
import com.obvivex.appnest.base.message.bean.NSSendLinkMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendTextMsgInfo;
import com.obvivex.appnest.base.message.listener.NSSendCallBackListener;

import java.util.List;

public interface NSIMServiceProvider extends IProvider {
    void initAndLoginIm();

    void clearUserData();

    void bombUserData();

    void destroy();

    /**
     * Results arrive through the listener rather than a return value, at whatever time the
     * implementation delivers them.
     */
    void getRecentContacts(int maxCount, RecentContactsListener listener);

    void sendMessageUI(NSSendToIMBundleInfo information, NSSendCallBackListener listener);

    void sendTextMessage(List<NSSendTextMsgInfo> infos, NSSendCallBackListener listener);

    void sendLinkMessage(List<NSSendLinkMsgInfo> infos, NSSendCallBackListener listener);

    void openDataTransfer();

    void loadSensitiveWords();

    void reLoginImBySwitchDomain();

    /**
     * Wraps the routed IM implementation; each override checks isServiceFound() first and
     * otherwise does nothing.
     */
    class Delegate extends NSServiceProviderDelegate<NSIMServiceProvider> implements NSIMServiceProvider {
        private static Delegate instance;

        /**
         * Synchronized lazy singleton; the constructor's router lookup happens only on the first
         * call.
         */
        public static synchronized NSIMServiceProvider.Delegate getInstance() {
            if (instance == null) {
                instance = new NSIMServiceProvider.Delegate();
            }
            return instance;
        }

        private Delegate() {
            // Must match the route under which the message module registers its provider.
            super(NSIMServiceProvider.class, "/message/appnest/service_provider");
        }

        @Override
        public void initAndLoginIm() {
            if (isServiceFound()) {
                service.initAndLoginIm();
            }
        }

        @Override
        public void clearUserData() {
            if (isServiceFound()) {
                service.clearUserData();
            }
        }

        /**
         * Forwarded as is; with no module found nothing happens.
         */
        @Override
        public void bombUserData() {
            if (isServiceFound()) {
                service.bombUserData();
            }
        }

        @Override
        public void destroy() {
            if (isServiceFound()) {
                service.destroy();
            }
        }

        /**
         * When no module is found the listener is never called, so code waiting on it must not
         * rely on getting a result.
         */
        @Override
        public void getRecentContacts(int maxCount, RecentContactsListener listener) {
            if (isServiceFound()) {
                service.getRecentContacts(maxCount,listener);
            }
        }

        /**
         * Without a found service the NSSendCallBackListener gets no callback at all, neither
         * success nor failure.
         */
        @Override
        public void sendMessageUI(NSSendToIMBundleInfo information, NSSendCallBackListener listener) {
            if (isServiceFound()) {
                service.sendMessageUI(information,listener);
            }
        }

        /**
         * Same rule: if the module is missing, the list is dropped and the listener stays silent.
         */
        @Override
        public void sendTextMessage(List<NSSendTextMsgInfo> infos, NSSendCallBackListener listener) {
            if (isServiceFound()) {
                service.sendTextMessage(infos, listener);
            }
        }

        /**
         * Link messages follow the same path as text messages, with no callback when the service
         * is missing.
         */
        @Override
        public void sendLinkMessage(List<NSSendLinkMsgInfo> infos, NSSendCallBackListener listener) {
            if (isServiceFound()) {
                service.sendLinkMessage(infos, listener);
            }
        }
        @Override
        public void openDataTransfer() {
            if (isServiceFound()) {
                service.openDataTransfer();
            }
        }

        @Override
        public void loadSensitiveWords() {
            if (isServiceFound()) {
                service.loadSensitiveWords();
            }
        }

        @Override
        public void reLoginImBySwitchDomain() {
            if (isServiceFound()) {
                service.reLoginImBySwitchDomain();
            }
        }
    }

    /**
     * Receives the IDs produced by the implementation's recent-contacts query; the list's size and
     * order are up to that implementation.
     */
    interface RecentContactsListener {
        void onResult(List<Long> data);
    }
}
