/*
 * Declares the Bemail module's service contract together with a Delegate singleton. The Delegate
 * looks up the real implementation by router path and forwards each call only when one was found.
 * Without the module, every call is a silent no-op.
 */
package com.obvivex.appnest.base.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface NSBemailServiceProvider extends IProvider {
    void initBemail();

    void release();

    void startBemail(Context context, String bemailInitData);

    /**
     * Each override below forwards only when isServiceFound() is true, so callers need no null
     * checks.
     */
    class Delegate extends NSServiceProviderDelegate<NSBemailServiceProvider> implements NSBemailServiceProvider {

        private static Delegate instance;

        /**
         * Lazily built under the class lock, so the router lookup runs once per process; if the
         * module is absent then, it stays absent.
         */
        public static synchronized NSBemailServiceProvider.Delegate getInstance() {
            if (instance == null) {
                instance = new NSBemailServiceProvider.Delegate();
            }
            return instance;
        }

        private Delegate() {
            // The path must equal the route under which the Bemail module registers its
            // implementation.
            super(NSBemailServiceProvider.class, "/bemail/appnest/service_provider");
        }

        @Override
        public void initBemail() {
            if (isServiceFound()) {
                service.initBemail();
            }
        }

        @Override
        public void release() {
            if (isServiceFound()) {
                service.release();
            }
        }

        @Override
        public void startBemail(Context context, String bemailInitData) {
            if (isServiceFound()) {
                service.startBemail(context, bemailInitData);
            }
        }
    }
}
