package com.obvivex.appnest.base.feature;

import android.support.v4.app.Fragment;

import com.obvivex.appnest.base.config.NSAppConfig;
import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSModuleInfo;
import com.obvivex.appnest.base.router.NSRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 功能搜索与打开。可搜索的功能是登录下发的模块列表中有标题、有路由的模块。
 */
public class NSFeatureManager {

    private static NSFeatureManager instance;

    private NSFeatureManager() {
    }

    public static synchronized NSFeatureManager getInstance() {
        if (instance == null) {
            instance = new NSFeatureManager();
        }
        return instance;
    }

    /**
     * 标题（或名称）包含关键字（不区分大小写）的模块；关键字为空时返回空列表。
     */
    public ArrayList<NSFeature> search(String keyword) {
        ArrayList<NSFeature> result = new ArrayList<>();
        if (keyword == null || keyword.trim().length() == 0) {
            return result;
        }
        String key = keyword.trim().toLowerCase(Locale.getDefault());
        List<NSModuleInfo> modules;
        try {
            modules = NSGlobalSet.getInstance().getModuleInfoList();
        } catch (Exception e) {
            NSLog.w("feature search: " + e.getMessage());
            return result;
        }
        if (modules == null) {
            return result;
        }
        for (NSModuleInfo module : modules) {
            String title = module.getTitle() != null && module.getTitle().length() > 0 ? module.getTitle() : module.getName();
            if (title == null || getRoutePath(module).length() == 0) {
                continue;
            }
            if (title.toLowerCase(Locale.getDefault()).contains(key)) {
                result.add(new NSFeature(title, 0, module));
            }
        }
        return result;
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
            if (host != null && host.getActivity() != null) {
                NSRouter.navigateToActivity(host.getActivity(), path, module);
            }
            return;
        }
        NSSupportFragment fragment = NSRouter.createFragment(path, module);
        if (fragment != null) {
            NSRouter.navigateToFragment(fragment, NSRouter.OpenTarget._BLANK);
        }
    }

    private static String getRoutePath(NSModuleInfo module) {
        String path = NSAppConfig.ModuleConfig.getRouterPathByCode(module.getType());
        return path != null ? path : "";
    }
}
