/*
 * Opens a global-search feature by mapping its module type to a router path and navigating
 * according to the path's ending. getRoutePath turns a missing path into an empty string, which
 * openFeature logs and drops. Paths ending in "activity" start from the host's activity; other
 * paths become a fragment opened with the _BLANK target.
 */
package com.obvivex.appnest.base.feature;

import android.support.v4.app.Fragment;

import com.obvivex.appnest.base.config.NSAppConfig;
import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSModuleInfo;
import com.obvivex.appnest.base.router.NSRouter;

/**
 * 打开全局搜索里的"功能"（登录下发的模块列表中有路由的模块）。
 */
public class NSFeatureManager {

    private static NSFeatureManager instance;

    private NSFeatureManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized NSFeatureManager getInstance() {
        if (instance == null) {
            instance = new NSFeatureManager();
        }
        return instance;
    }

    /**
     * 打开功能：Activity 路由用宿主的 Activity 启动，Fragment 路由交给当前的 Fragment 导航宿主。
     *
     * @param host 发起打开的界面（全局搜索页）
     */
    public void openFeature(Fragment host, NSFeature feature) {
        if (feature == null || feature.getModuleInfo() == null) {
            return;
        }
        NSModuleInfo module = feature.getModuleInfo();
        String path = getRoutePath(module);
        if (path.length() == 0) {
            NSLog.w("feature has no route: " + module.getType());
            return;
        }
        // 路由名以 activity 结尾的是 Activity（/xxx/activity），其余按 Fragment 打开
        if (path.endsWith("activity")) {
            // A null or detached host has no activity, so the open is skipped without a log.
            if (host != null && host.getActivity() != null) {
                NSRouter.navigateToActivity(host.getActivity(), path, module);
            }
            return;
        }
        NSSupportFragment fragment = NSRouter.createFragment(path, module);
        // When createFragment returns null, nothing is opened.
        if (fragment != null) {
            NSRouter.navigateToFragment(fragment, NSRouter.OpenTarget._BLANK);
        }
    }

    private static String getRoutePath(NSModuleInfo module) {
        String path = NSAppConfig.ModuleConfig.getRouterPathByCode(module.getType());
        return path != null ? path : "";
    }
}
