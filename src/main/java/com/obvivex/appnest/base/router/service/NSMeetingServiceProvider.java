/*
 * Declares the meeting module's service contract and a Delegate singleton that resolves the
 * implementation by router path. Each call is forwarded when the module is present. Without it,
 * methods with no return value do nothing and getUnderwayMeetingId returns an empty string.
 */
package com.obvivex.appnest.base.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.obvivex.appnest.base.fragment.NSSupportFragment;

import java.util.List;

public interface NSMeetingServiceProvider extends IProvider {
    /**
     * Boxed Integers let callers pass null for config, filter and uiConfig; the delegate forwards
     * them unchanged.
     */
    void initMeeting(Context context,
                     String appId, String appKey,
                     String userName, String userId,
                     Integer config, Integer filter,
                     Integer uiConfig);

    void setFragment(NSSupportFragment fragment);

    void destroyMeeting();

    void createMeeting(String orgId, String orgDomain, List<String> names, List<Long> ids);

    String getUnderwayMeetingId();

    /**
     * Forwarding proxy; each method checks isServiceFound() before touching service, which is null
     * when the route is missing.
     */
    class Delegate extends NSServiceProviderDelegate<NSMeetingServiceProvider> implements NSMeetingServiceProvider {

        private static Delegate instance;

        /**
         * Lazily created once under the class lock; the route lookup happens in the constructor.
         */
        public static synchronized NSMeetingServiceProvider.Delegate getInstance() {
            if (instance == null) {
                instance = new NSMeetingServiceProvider.Delegate();
            }
            return instance;
        }

        private Delegate() {
            super(NSMeetingServiceProvider.class, "/meeting/appnest/service_provider");
        }

        @Override
        public void initMeeting(Context context, String appId, String appKey,
                                String userName, String userId,
                                Integer config, Integer filter, Integer uiConfig) {
            if (isServiceFound()) {
                service.initMeeting(context,
                        appId, appKey,
                        userName, userId,
                        config, filter, uiConfig);
            }
        }

        @Override
        public void setFragment(NSSupportFragment fragment) {
            if (isServiceFound()) {
                service.setFragment(fragment);
            }
        }

        @Override
        public void destroyMeeting() {
            if (isServiceFound()) {
                service.destroyMeeting();
            }
        }

        /**
         * Arguments are forwarded positionally in declared order; the interface names the first
         * two orgId and orgDomain.
         */
        @Override
        public void createMeeting(String orgName, String orgId,List<String> names,List<Long> ids) {
            if (isServiceFound()) {
                service.createMeeting(orgName,orgId,names,ids);
            }
        }

        @Override
        public String getUnderwayMeetingId() {
            if (isServiceFound()) {
                return service.getUnderwayMeetingId();
            }
            // Returns an empty string rather than null when the module is missing, so callers
            // should test for emptiness.
            return "";
        }
    }
}
