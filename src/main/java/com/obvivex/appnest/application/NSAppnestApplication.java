package com.obvivex.appnest.application;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dravaria.IESSDK;
import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.event.NSApplicationInitCompleteEvent;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.preference.NSAppPreferences;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's Application. onCreate sets up, in this order: the SDK's static context and settings
 * (NSSDKApplication.init), the global settings and storage (NSGlobal.init: setting.json, system
 * parameters, app keys), the router (ARouter with the route tables registered by hand, since
 * ARouter cannot find them by scanning dex files here), then the security SDK (IESSDK.init).
 */
public class NSAppnestApplication extends Application {
    private static final String TAG = "NSAppnestApplication";

    /**
     * These names must match the generated table classes. A name that does not match just leaves
     * that table out.
     */
    private static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes.";
    private static final String ROOT_PREFIX = ROUTES_PACKAGE + "ARouter$$Root$$";
    private static final String GROUP_PREFIX = ROUTES_PACKAGE + "ARouter$$Group$$";

    /**
     * Route roots (per module) and groups that may be in the build: the library's own
     * (arouterapi → group arouter, holding the interceptor and autowired services) and the app
     * modules'. Groups that no root names are registered directly. Missing tables are skipped.
     */
    private static final String[] ROUTE_ROOTS = {
            "arouterapi", "app", "calendar", "channel", "contact", "document", "maplocation",
            "message", "moments", "more", "pwd", "tbs", "tbsviewer", "worktable", "bemail", "meeting",
            "tencentmaplocation"
    };
    private static final String[] ROUTE_GROUPS = {
            "arouter", "appnest", "com", "calendar", "channel", "contact", "document", "maplocation",
            "message", "moments", "more", "pwd", "tbs", "worktable", "bemail", "meeting",
            "tencentmaplocation"
    };

    public static NSAppnestApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The static context and the flags every other part reads come first.
        NSSDKApplication.init(this);
        NSGlobal.getInstance().init(this);
        initRouter();
        try {
            // Errors are caught so the app still starts without the security SDK.
            IESSDK.init(this, null, IESSDK.LOG_LEVEL_INFO, false);
        } catch (Exception e) {
            // the SDK keeps its error code (IESSDK.getIESInitErrCode) for its later calls
            NSLog.w(TAG + " security SDK init failed: " + e);
        }
        // the open-platform provider answers once this is posted, whether made before or after
        EventBus.getDefault().postSticky(new NSApplicationInitCompleteEvent());
    }

    /**
     * Registers every route group found in the build, then starts ARouter. The groups must be
     * there before ARouter.init: its afterInit looks up the interceptor service by route.
     */
    private void initRouter() {
        // Insertion order is kept: groups named by roots, in list order, then the directly found
        // ones.
        Map<String, Class<? extends IRouteGroup>> groups = new LinkedHashMap<>();
        for (String root : ROUTE_ROOTS) {
            IRouteRoot routeRoot = newTable(ROOT_PREFIX + root, IRouteRoot.class);
            if (routeRoot != null) {
                routeRoot.loadInto(groups);
            }
        }
        for (String group : ROUTE_GROUPS) {
            // A group already named by a root keeps the class the root gave it.
            if (!groups.containsKey(group)) {
                Class<? extends IRouteGroup> groupClass = tableClass(GROUP_PREFIX + group, IRouteGroup.class);
                if (groupClass != null) {
                    groups.put(group, groupClass);
                }
            }
        }
        for (Map.Entry<String, Class<? extends IRouteGroup>> entry : groups.entrySet()) {
            try {
                // A fresh instance of each group is registered with ARouter.
                LogisticsCenter.addRouteGroupDynamic(entry.getKey(), entry.getValue().getConstructor().newInstance());
            } catch (Throwable e) {
                // A table naming a class that cannot load leaves just that group out.
                NSLog.w(TAG + " route group " + entry.getKey() + " not registered: " + e);
            }
        }
        ARouter.init(this);
    }

    /**
     * Returns null when the class is missing, fails to load, or is not a T. Throwable also catches
     * class-loading errors, not just exceptions.
     */
    private static <T> Class<? extends T> tableClass(String className, Class<T> type) {
        try {
            Class<?> c = Class.forName(className);
            if (type.isAssignableFrom(c)) {
                return c.asSubclass(type);
            }
        } catch (Throwable e) {
            // not in this build
        }
        return null;
    }

    /**
     * Returns null when the class is missing or has no usable no-arg constructor.
     */
    private static <T> T newTable(String className, Class<T> type) {
        Class<? extends T> c = tableClass(className, type);
        if (c == null) {
            return null;
        }
        try {
            return c.getConstructor().newInstance();
        } catch (Throwable e) {
            NSLog.w(TAG + " route table " + className + " not loaded: " + e);
            return null;
        }
    }

    /**
     * Usage report (UEM) of an app start that went through the SSL VPN tunnel: records the account
     * and the time, when usage reporting is on.
     */
    public void uploadUaaEvent() {
        // Nothing is recorded unless usage reporting is on.
        if (!NSSDKApplication.uemenable) {
            return;
        }
        NSLog.i(TAG + " uaa event: app_start_vpn loginid=" + NSAppPreferences.getInstance().getLoginId()
                + " time=" + System.currentTimeMillis());
    }
}
