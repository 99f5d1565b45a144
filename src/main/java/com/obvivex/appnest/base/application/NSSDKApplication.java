/*
 * Holds the SDK's process-wide state as static fields: the application context, the feature
 * switches and the server addresses. init stores the context, reads the configuration (field
 * defaults, then the asset file, then "appnest." system properties), and registers lifecycle
 * callbacks once. Those callbacks keep NSActivityManager's stack and count the started activities,
 * which drives isAppForeground and the foreground/background events. getDomainBaseUrl rewrites a
 * URL's host to match the office domain held in NSAppPreferences, and restartApp and reloadApp
 * re-enter the app through the launcher.
 */
package com.obvivex.appnest.base.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

import com.obvivex.appnest.base.event.NSApplicationChangeEvent;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.manage.NSActivityManager;
import com.obvivex.appnest.base.preference.NSAppPreferences;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SDK 全局状态：应用上下文和各项配置开关/服务器地址。
 * <p>
 * 这不是 android Application：应用的 Application 在 onCreate 里调用 {@link #init(Context)}。
 * 配置的来源（后者覆盖前者）：字段默认值；assets/{@value #CONFIG_ASSET}（java properties，
 * 键为字段名，如 internet_serverurl=10.0.0.5）；系统属性 "appnest."+字段名。
 * 服务器地址默认是本机 127.0.0.1。
 */
public class NSSDKApplication {

    public static final String CONFIG_ASSET = "appnest_sdk.properties";
    public static final String SYSTEM_PROPERTY_PREFIX = "appnest.";

    private static final String WELCOME_ROUTE = "/appnest/activity/welcome";

    /**
     * Null until init; getDomainBaseUrl and release check it before they touch NSAppPreferences.
     */
    private static Context sContext;

    /** 外网（互联网）办公域的服务器地址，ip 或主机名，不带协议和端口 */
    public static String internet_serverurl = "127.0.0.1";
    /** 内网（SSL VPN 隧道后）办公域的服务器地址 */
    public static String h3cvpn_serverurl = "127.0.0.1";
    /** SSL VPN 网关 "host[:port]" */
    public static String h3cvpnAddr = "127.0.0.1";
    /** 注册页地址（showRegisterButton 时使用） */
    public static String registerUrl = "";
    /** 在线找回密码页地址（enableForgetPasswordOnline 时使用） */
    public static String forgetPasswordUrl = "";

    /** 语言切换、改密、退出等主动重启时置 true，主界面销毁时据此不杀进程 */
    public static boolean appReload = false;
    /** 主界面销毁时杀进程 */
    public static boolean uemenable = false;
    /** 启动时先拉起 qmxc VPN */
    public static boolean qmxcenable = false;
    /** 广东 CA 登录 */
    public static boolean gdcaenable = false;
    /** 广西 CA 登录 */
    public static boolean gxcaenable = false;
    /** SSO 登录 */
    public static boolean ssoenable = false;
    /** 允许截屏 */
    public static boolean screenshotenable = true;
    /** 首次运行/升级后显示引导页 */
    public static boolean showGuidePage = true;
    /** 登录页显示注册按钮 */
    public static boolean showRegisterButton = false;
    /** 登录页允许短信验证码登录 */
    public static boolean smsloginenable = true;
    /** 登录页允许修改/扫码配置服务器 */
    public static boolean editableServerInfo = true;
    /** 忘记密码跳转在线页面 */
    public static boolean enableForgetPasswordOnline = false;
    /** 工作台隐藏应用商店 */
    public static boolean hideAppStore = false;
    /** IM 私有文件类型加密传输 */
    public static boolean imFileEncryption = false;
    /** 校验服务器证书（默认校验；false 时信任全部证书） */
    public static boolean caCertificateVerify = true;

    private static boolean sActivityVisible;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; it only changes once
     * the callbacks are registered.
     */
    private static int sStartedActivities;
    private static boolean sCallbacksRegistered;
    /**
     * Set only when the count has dropped to zero, so the first start after a cold launch posts no
     * foreground event.
     */
    private static boolean sWentBackground;

    private NSSDKApplication() {
    }

    /**
     * 设置应用上下文并读取配置。Application.onCreate 里最先调用。
     * 传入 Application 时同时登记 Activity 生命周期回调：维护 {@link NSActivityManager} 的
     * Activity 栈，并在应用切到前台/后台时发出 {@link NSApplicationChangeEvent}。
     */
    public static synchronized void init(Context context) {
        // A null context leaves any earlier context and configuration as they were.
        if (context == null) {
            return;
        }
        // The application context is kept when there is one, so an Activity passed in is not the
        // object the static field holds.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Runs on every init call, so the asset and system properties are applied again over
        // values set earlier through configure.
        loadConfig(sContext);
        // Callbacks are added once, however often init runs; a non-Application context skips them,
        // and isAppForeground then stays false.
        if (!sCallbacksRegistered && sContext instanceof Application) {
            ((Application) sContext).registerActivityLifecycleCallbacks(new LifecycleCallbacks());
            sCallbacksRegistered = true;
        }
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    /**
     * 按 properties 设置配置项（键为字段名）。只接受本类的 public static String/boolean 字段。
     */
    public static void configure(Properties properties) {
        if (properties == null) {
            return;
        }
        for (String name : properties.stringPropertyNames()) {
            setConfig(name, properties.getProperty(name));
        }
    }

    private static void loadConfig(Context context) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            AssetManager assets = context.getAssets();
            if (assets != null) {
                in = assets.open(CONFIG_ASSET);
                properties.load(in);
            }
        } catch (Exception ignored) {
            // 没有配置文件时用默认值
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        // The asset file goes first and the system properties second, so a system property wins
        // for the same field.
        configure(properties);
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(SYSTEM_PROPERTY_PREFIX)) {
                // For example, the system property "appnest.ssoenable" with value "true" sets
                // ssoenable to true.
                setConfig(name.substring(SYSTEM_PROPERTY_PREFIX.length()), System.getProperty(name));
            }
        }
    }

    private static void setConfig(String name, String value) {
        if (name == null || value == null) {
            return;
        }
        try {
            // getField finds public fields only, so private state such as sContext or
            // sStartedActivities throws NoSuchFieldException, which is ignored below.
            Field field = NSSDKApplication.class.getField(name.trim());
            int mod = field.getModifiers();
            // Constants such as CONFIG_ASSET are final and are skipped.
            if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                return;
            }
            // Fields of any other type are left untouched.
            if (field.getType() == String.class) {
                field.set(null, value.trim());
            } else if (field.getType() == boolean.class) {
                // parseBoolean gives true only for "true" in any case; "yes" or "1" give false.
                field.setBoolean(null, Boolean.parseBoolean(value.trim()));
            }
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException e) {
            NSLog.e(e);
        }
    }

    /**
     * 把地址里的服务器主机换成当前办公域（NSAppPreferences 的网络类型：1 内网 VPN，其他 外网）的地址：
     * 内网时 internet_serverurl -&gt; h3cvpn_serverurl，外网时反之。只替换作为主机出现的部分
     * （开头、"//" 或 "@" 之后，后面是 ":" "/" "?" "#" 或结尾），所以重复调用结果不变。
     * null 原样返回；上下文未设置时按外网处理。
     */
    public static String getDomainBaseUrl(String url) {
        if (url == null || url.length() == 0) {
            return url;
        }
        // Stays the internet domain when there is no context or the lookup throws.
        int netType = NSAppPreferences.INTERNET_OFFICE_DOMAIN;
        if (sContext != null) {
            try {
                netType = NSAppPreferences.getInstance().getOfficeDomainNetType(sContext);
            } catch (Exception e) {
                NSLog.e(e);
            }
        }
        String from;
        String to;
        if (netType == NSAppPreferences.JINHONG_OFFICE_DOMAIN) {
            from = internet_serverurl;
            to = h3cvpn_serverurl;
        } else {
            from = h3cvpn_serverurl;
            to = internet_serverurl;
        }
        return replaceHost(url, from, to);
    }

    static String replaceHost(String url, String from, String to) {
        // An empty source host, or two equal hosts, return the URL unchanged.
        if (from == null || to == null || from.length() == 0 || from.equals(to)) {
            return url;
        }
        Pattern pattern = Pattern.compile("(^|//|@)" + Pattern.quote(from) + "(?=[:/?#]|$)");
        Matcher matcher = pattern.matcher(url);
        StringBuffer sb = new StringBuffer();
        boolean found = false;
        while (matcher.find()) {
            found = true;
            // group(1) puts back the "//", "@" or empty prefix, and quoteReplacement keeps any "$"
            // or "\" in the new host literal.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group(1) + to));
        }
        if (!found) {
            // With no match the same string instance comes back.
            return url;
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 重新启动应用：清掉当前任务，从启动页重新进入（例如未登录时收到分享）。
     */
    public static void restartApp(Activity activity) {
        if (activity == null) {
            return;
        }
        // The launcher is started before this activity finishes, so the new task is already on its
        // way.
        startLauncher(activity);
        activity.finish();
    }

    /**
     * 重新加载界面（语言切换后）：关闭全部 Activity，从启动页重新进入，不杀进程。
     */
    public static void reloadApp(Activity activity) {
        // Set even when activity is null, so the flag holds whether or not a reload happens.
        appReload = true;
        if (activity == null) {
            return;
        }
        startLauncher(activity);
        NSActivityManager.getScreenManager().popAllActivity();
        // Finished explicitly as well, in case popAllActivity did not hold this activity.
        activity.finish();
    }

    private static void startLauncher(Activity activity) {
        Intent intent = null;
        try {
            intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        } catch (Exception e) {
            NSLog.e(e);
        }
        if (intent != null) {
            // NEW_TASK together with CLEAR_TASK clears the existing task, so the launcher becomes
            // its only activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        } else {
            // no launcher entry (e.g. under a test host): open the welcome route directly
            ARouter.getInstance().build(WELCOME_ROUTE).navigation(activity);
        }
    }

    /**
     * 退出登录时释放会话：清除 SessionId，之后 NSGlobalSet.isAppLogin() 为 false。
     * 可在子线程调用。
     */
    public static void release() {
        // Before init there is no preference store to clear.
        if (sContext == null) {
            return;
        }
        try {
            NSAppPreferences.getInstance().removeSessionId();
        } catch (Exception e) {
            NSLog.e(e);
        }
    }

    /** 主界面 onResume */
    public static void activityResumed() {
        sActivityVisible = true;
    }

    /** 主界面 onPause */
    public static void activityPaused() {
        sActivityVisible = false;
    }

    /** 应用是否有 Activity 处于 started 状态（需 init 传入 Application） */
    public static boolean isAppForeground() {
        return sStartedActivities > 0;
    }

    private static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Every created activity is registered, including those that do not extend
            // NSSupportActivity.
            NSActivityManager.getScreenManager().pushActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            sStartedActivities++;
            // the cold start is not a return to the foreground
            if (sStartedActivities == 1 && sWentBackground) {
                sWentBackground = false;
                postAppChange(true);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Guards against going below zero for an activity that started before the callbacks
            // were registered.
            if (sStartedActivities > 0) {
                sStartedActivities--;
                // A stop during a configuration change such as rotation is not treated as leaving;
                // the recreated activity brings the count back to 1 without an event, because
                // sWentBackground is false.
                if (sStartedActivities == 0 && !activity.isChangingConfigurations()) {
                    sWentBackground = true;
                    postAppChange(false);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            NSActivityManager.getScreenManager().removeActivity(activity);
        }

        private void postAppChange(boolean front) {
            // An exception from posting is logged, so it does not propagate out of the lifecycle
            // callback.
            try {
                EventBus.getDefault().post(new NSApplicationChangeEvent(front));
            } catch (Exception e) {
                NSLog.e(e);
            }
        }
    }
}
