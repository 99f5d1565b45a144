/*
 * Declares the worktable module's contract: reset, opening an app from an event, and a signature
 * flow that reports a String result through NSResultListener. A Delegate singleton resolves the
 * implementation by router path and forwards each call only when it was found.
 */
package com.obvivex.appnest.base.router.service;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.obvivex.appnest.base.event.NSOpenAppEvent;
import com.obvivex.appnest.base.listener.NSResultListener;

public interface NSWorktableServiceProvider extends IProvider {
    void reset();

    void openApp(Activity activity, NSOpenAppEvent event);

    /**
     * The result comes back through the callback; the fragment is passed on to the implementation
     * unchanged.
     */
    void openSignature(String signatureApiVersion, String signatureSecretKey, Fragment fragment, NSResultListener<String> callback);

    class Delegate extends NSServiceProviderDelegate<NSWorktableServiceProvider> implements NSWorktableServiceProvider {
        private static Delegate instance;

        /**
         * Created once under the class lock; the router lookup runs in the constructor on this
         * first call.
         */
        public static synchronized Delegate getInstance() {
            if (instance == null) {
                instance = new Delegate();
            }
            return instance;
        }

        private Delegate() {
            // Must match the route used by the worktable module's provider.
            super(NSWorktableServiceProvider.class, "/worktable/appnest/service_provider");
        }

        @Override
        public void reset() {
            if (isServiceFound()) {
                service.reset();
            }
        }

        @Override
        public void openApp(Activity activity, NSOpenAppEvent event) {
            if (isServiceFound()) {
                // With no module found the event is dropped and no app opens.
                service.openApp(activity, event);
            }
        }

        @Override
        public void openSignature(String signatureApiVersion, String signatureSecretKey, Fragment fragment, NSResultListener<String> callback) {
            if (isServiceFound()) {
                // If the service is missing, the callback is never invoked.
                service.openSignature(signatureApiVersion, signatureSecretKey, fragment, callback);
            }
        }
    }
}
