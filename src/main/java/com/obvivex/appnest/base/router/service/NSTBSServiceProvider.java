/*
 * Declares the TBS file-viewing service contract and a Delegate singleton that routes calls to the
 * registered implementation. Without an implementation, the boolean queries return false and the
 * other calls do nothing. This lets NSFileOpener fall back to other ways of opening a file.
 */
package com.obvivex.appnest.base.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.io.File;

public interface NSTBSServiceProvider extends IProvider {
    void initTBS(Context context);

    boolean isX5Enabled();

    boolean canFileOpen(Context context, File file);

    /**
     * NSFileOpener passes its isDecrypted flag as isPrivate, which is true for private file types
     * unpacked from a pack file.
     */
    void openFile(Context context, File file, boolean isPrivate);

    interface CanFileOpenCallback {
        void canOpen(boolean canOpen);
    }

    class Delegate extends NSServiceProviderDelegate<NSTBSServiceProvider> implements NSTBSServiceProvider {

        private static Delegate instance;

        /**
         * Synchronized lazy singleton; the route lookup is done once, in the private constructor.
         */
        public static synchronized NSTBSServiceProvider.Delegate getInstance() {
            if (instance == null) {
                instance = new NSTBSServiceProvider.Delegate();
            }
            return instance;
        }

        private Delegate() {
            super(NSTBSServiceProvider.class, "/tbs/appnest/service_provider");
        }

        @Override
        public void initTBS(Context context) {
            if (isServiceFound()) {
                service.initTBS(context);
            }
        }

        @Override
        public boolean isX5Enabled() {
            if (isServiceFound()) {
                return service.isX5Enabled();
            }

            // False when the module is missing, which makes NSFileOpener skip the TBS path.
            return false;
        }

        @Override
        public boolean canFileOpen(Context context, File file) {
            if (isServiceFound()) {
                return service.canFileOpen(context, file);
            }
            // Also false without the module, so both this and isX5Enabled must be true before
            // openFile is called.
            return false;
        }

        @Override
        public void openFile(Context context, File file, boolean isPrivate) {
            if (isServiceFound()) {
                service.openFile(context, file, isPrivate);
            }
        }
    }
}
