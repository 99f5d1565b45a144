/*
 * Implements the router's TBS file-viewer service by passing each call straight to the TBSManager
 * singleton, so callers outside this module reach it only through the NSTBSServiceProvider
 * interface.
 */
package com.obvivex.appnest.tbsviewer.bridge;

import android.content.Context;

import com.obvivex.appnest.base.router.service.NSTBSServiceProvider;
import com.obvivex.appnest.tbsviewer.TBSManager;

import java.io.File;

/**
 * TBS 文件浏览服务的实现（路由 /tbs/appnest/service_provider），转给 TBSManager
 */
public class NSTBSServiceProviderImpl implements NSTBSServiceProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public void initTBS(Context context) {
        TBSManager.getInstance().init(context);
    }

    @Override
    public boolean isX5Enabled() {
        return TBSManager.getInstance().isX5Enabled();
    }

    @Override
    public boolean canFileOpen(Context context, File file) {
        return TBSManager.getInstance().canOpenFile(context, file);
    }

    @Override
    public void openFile(Context context, File file, boolean isPrivate) {
        TBSManager.getInstance().openFileWithTBS(context, file, isPrivate);
    }
}
