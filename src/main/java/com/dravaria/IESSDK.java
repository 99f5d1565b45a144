/*
 * Static entry point of the SDK. init stores the app Context, fixes the log level, sets up the
 * network, VPN, portal and auth preference stores, checks and loads the packaged native library,
 * and picks the log directory. It then prunes old logs and either clears the JVM proxy properties
 * or starts the local proxy. A failing stage stores its ErrorCode in initErrorCode and throws
 * IESException, so later stages never run and sdkInitialized stays false. The gesture and
 * fingerprint launchers run only after a full init; they build Intents from the stored Context and
 * keep the caller's ActionCallBack in a static field.
 */
package com.dravaria;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dravaria.crypto.Base642;
import com.dravaria.document.AuthConfig;
import com.dravaria.finger.FingerprintActivity;
import com.dravaria.gesturelock.ActionCallBack;
import com.dravaria.gesturelock.CreateGesturePasswordActivity;
import com.dravaria.gesturelock.GestureLockActivity;
import com.dravaria.gesturelock.GestureValidator;
import com.dravaria.portal.PortalOperate;
import com.dravaria.portal.PortalPrefs;
import com.dravaria.sslvpn.VpnSettingsStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * All state is static, so one process holds one SDK state, and a second init call overwrites the
 * Context, level and log path.
 */
public class IESSDK {

    /**
     * init honours only these two levels. Logger writes an entry when its level number is at most
     * the current level, so DETAIL (5) also lets the level-4 stack traces and detail entries
     * through.
     */
    public static final int LOG_LEVEL_INFO = 3; // 常规日志
    public static final int LOG_LEVEL_DETAIL = 5; // 详细日志

    private static Context appContext; // APP的上下文内容
    /**
     * init changes this only inside a failing stage's catch block.
     */
    private static int initErrorCode = ErrorCode.SDK_NOT_INIT; // 初始化时默认为未初始化

    private static int logLevel = LOG_LEVEL_INFO;
    private static String logPath; // 日志文件路径

    public static int sdkInitRetryCnt = 0; // 初始化失败后的重新尝试次数

    private static boolean sdkInitialized = false;

    /**
     * This is a one-shot flag. setGesturePasswordLockEnable(false) sets it, and the next
     * checkGestureActivity adds the close extra to its Intent and clears it. If the SDK is not
     * initialized, that launch is skipped and the flag stays set for a later call.
     */
    private static boolean gestureCloseFlag = false;

    /**
     * Public and static, so the latest gesture or fingerprint launch replaces any earlier
     * callback; getActionCallBack returns this same field.
     */
    public static ActionCallBack actionCallBack = null;


    /**
     * 注册License
     * @param context   APP上下文
     * @param licenseFile  授权文件
     * @throws IESException
     */
    public static void registLicense(Context context, String licenseFile) throws IESException{
    }

    /**
     * 检测License是否合法
     *
     * @param context 上下文
     */
    public static void checkLicenseValid(Context context) throws IESException {
// do nothing

    }

    /**
     * 获取授权信息的截至时间
     *
     * @return 到期时间
     */
    public static Date getLicenseExprieDate(Context context) throws IESException {
        SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd");
        // If parsing throws, the exception is logged and this stays 0, so the method returns the
        // epoch Date instead of throwing.
        long exprieData = 0;
        try {
            exprieData = ss.parse("").getTime();
        } catch (ParseException s) {
            Logger.saveExceptionToFile(s);
        }

        return new Date(exprieData);

    }

    /**
     * 获取SDK的版本号
     *
     * @return 版本号
     */
    public static String getSDKVersion() {

        // SDK当前版本号
        return "7.3.8";
    }

    /**
     * 对OA应用进行初始化
     *
     * @param appContext APP的上下文环境
     * @param logPath 日志的存放路径。 如果日志路径未输入，则默认在SD卡下以包名命名的log目录中
     * @param logLevel 日志记录的等级，当前只有两个级别
     *                 <a>IESSDK.LOG_LEVEL_INFO</a>
     *                 <a>IESSDK.LOG_LEVEL_DETAIL</a>
     * @param useProxy 是否使用代理方式访问内网
     * @throws IESException 初始化失败的错误信息
     */
    public static void init(Context appContext, String logPath, int logLevel, boolean useProxy) throws IESException {

        // 保存APP的上下文环境
        IESSDK.appContext = appContext;

        // 主要设置日志的要输出的等级
        if (logLevel != IESSDK.LOG_LEVEL_DETAIL) {
            // Any value other than LOG_LEVEL_DETAIL falls back to INFO; for example, a caller
            // passing 4 gets level 3 and loses the level-4 entries.
            Logger.setLogLevel(IESSDK.LOG_LEVEL_INFO);
            IESSDK.logLevel = IESSDK.LOG_LEVEL_INFO;
        } else {
            Logger.setLogLevel(logLevel);
            IESSDK.logLevel = logLevel;
        }


        // 初始化安全文件保存
        try {
            // The four stores share one try, so the first one to throw stops the rest. Because the
            // log directory has not been chosen yet, the failure line goes to Logger's default
            // directory.
            IesNetUtil.init(appContext);
            VpnSettingsStore.initPrefs(appContext);
            PortalPrefs.init(appContext);
            AuthConfig.init(appContext);

        } catch (Exception s) {
            IESSDK.initErrorCode = ErrorCode.SDK_NOT_INIT_FILEERROR;
            Logger.writeLog("[SDK INIT ERROR]:init file failed.");
            throw new IESException(ErrorCode.SDK_NOT_INIT_FILEERROR);
        }

        // 本地测试，直接读取lib库，判断加固
        if (!"com.inode".equals(appContext.getPackageName())) {
            // 加载so
            try {
                // The library path is built from the package name. The digest is computed before
                // checking that the file exists, and computeFileDigest returns an empty string
                // rather than throwing when reading fails.
                String path = "/data/data/" + appContext.getPackageName() + "/lib/libies.so";
                File soFile = new File(path);
                String fileDigest = computeFileDigest(soFile);


                if (soFile.exists() && ("".equals(fileDigest) || "".equals(fileDigest))) {
                    // 验证成功
                } else {
                    // 目测当前软件未加固
                    Logger.writeLog("current file is " + fileDigest);
                    Logger.writeLog("");
                    Logger.writeLog("");

                }

                // Loading is attempted only when the file exists at that path; an Exception thrown
                // anywhere in this block becomes SDK_NOT_INIT_SOERROR.
                if (soFile.exists()) {
                    System.loadLibrary("");
                }

            } catch (Exception s) {
                IESSDK.initErrorCode = ErrorCode.SDK_NOT_INIT_SOERROR;
                Logger.writeLog("[SDK INIT ERROR]:init so lib failed.");
                throw new IESException(ErrorCode.SDK_NOT_INIT_SOERROR);
            }
        }

        // 更新当前的运营商
        PortalOperate.getCurrentOperate();

        try {
            // TextUtils.isEmpty treats null and an empty string alike, and either one selects a
            // package-named folder under external storage; otherwise the caller's path is used as
            // given. Logger.logDir is replaced either way, so every later write, including the
            // lines below, goes there.
            if (TextUtils.isEmpty(logPath)) {
                String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                if (!sdcardPath.endsWith(File.separator)) {
                    sdcardPath += File.separator;
                }
                Logger.logDir = sdcardPath + "" + File.separator  + appContext.getPackageName()
                        + File.separator + "log";
            } else {
                Logger.logDir = logPath;
            }
            IESSDK.logPath = Logger.logDir;
            // The mkdirs result is ignored, so a directory that cannot be created does not fail
            // here; Logger.writeLogEntry tries mkdir again on each write.
            new File(Logger.logDir).mkdirs(); // 根据输入创建日志文件
        } catch (Exception e) {
            IESSDK.initErrorCode = ErrorCode.SDK_NOT_INIT_LOGERROR;
            Logger.writeLog("[SDK INIT ERROR]:init logger file failed.");
            throw new IESException(ErrorCode.SDK_NOT_INIT_LOGERROR);
        }

        try {
            // This must run after logDir is set, because it scans that directory.
            Logger.deleteExpiredLogs(3); // 删除过期的日志
        } catch (Exception ie) {
            initErrorCode = ErrorCode.LOG_PATH_ERROR;
            throw new IESException(ErrorCode.LOG_PATH_ERROR);
        }

        // 设置是否使用代理模式访问内网资源
        if (false == useProxy) {
            // With no proxy, the JVM-wide proxy properties are cleared and port 0 is saved through
            // IesNetUtil, so no proxy setting from an earlier run stays in effect.
            System.setProperty("proxySet", "false");
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");

            IesNetUtil.saveProxyPort(0);

        } else {

            // 开启代理
            ProxyConnection.startProxy();
        }

        // 初始化成功
        IESSDK.sdkInitialized = true;
        // sdkInitialized, set just above, is what the gesture and fingerprint launchers test
        // before starting any screen.
        Logger.writeLog("Sdk init success, version is " + IESSDK.getSDKVersion());
    }

    /**
     * 设置WebView的是否使用代理方式
     *
     * @param webView 待检测的webview
     * @return true 使用代理 false 未使用代理
     */
    public static boolean webviewHttpTransForm(WebView webView) {
        // Both WebView helpers pass the same host literal and the stored proxy port to
        // IesNetUtil.applyProxy; they differ only in the last flag, false here and true in the
        // cancel variant.
        return IesNetUtil.applyProxy(webView, "", IesNetUtil.getProxyPort(), false);
    }

    /**
     * 取消WebView的是否使用代理方式
     *
     * @param webView 待检测的webview
     * @return true 取消成功 false 未取消
     */
    public static boolean cancelWebviewHttpTransForm(WebView webView) {
        return IesNetUtil.applyProxy(webView, "", IesNetUtil.getProxyPort(), true);
    }

    public static boolean isIesInit() {
        return sdkInitialized;
    }

    /**
     * 初始化时是否有错误码返回
     *
     * @return 错误码。0 为初始化正确
     */
    public static int getIESInitErrCode() {
        return initErrorCode;
    }

    /**
     * 获取初始化时注册的日志路径
     *
     * @return 日志路径
     */

    public static String getIESLogPath() {
        return logPath;
    }

    /**
     * 获取初始化时日志的等级
     *
     * @return 日志等级
     */

    public static int getIESLogLevel() {
        return logLevel;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Streams the file through MessageDigest in 1 KB chunks and returns the text of Base642.encode
     * over the digest. Any exception, such as a missing file, yields an empty string. The stream
     * is closed in finally whether or not reading succeeded.
     */
    private static String computeFileDigest(File file) {
        InputStream inputStream = null;
        try {
            MessageDigest digest = null;
            digest = MessageDigest.getInstance("");
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, bytesRead);
            }
            byte[] shaDigest = digest.digest();
            return new String(Base642.encode(shaDigest));
        } catch (Exception e) {

            return "";
        } finally {
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (IOException e) {

            }
        }
    }

    /**
     * 启动手势密码设置Activity
     */
    public static void setGestureActivity(Context context, String gestureNm, int flags) {
        // Before a successful init this does nothing. The Intent is built with the stored Context
        // but started from the caller's context; a flags value of 0 adds no flags.
        if(IESSDK.isIesInit()) {
            Logger.writeLog("IESSDK start CreateGesturePasswordActivity");
            Intent intent = new Intent(appContext, CreateGesturePasswordActivity.class);
            if (0 != flags) {
                intent.addFlags(flags);
            }
            intent.putExtra("path", gestureNm);
            context.startActivity(intent);
        }
    }
    /**
     * 启动手势密码验证界面
     */
    public static void checkGestureActivity(Context context, int type, ActionCallBack actionCallBack, String gestureNm, Class<?> cls, int flags) {
        if(IESSDK.isIesInit()) {
            Logger.writeLog("IESSDK start UnlockGesturePasswordActivity");
            IESSDK.actionCallBack = actionCallBack;
            Intent intent;
            // A null cls falls back to GestureLockActivity. The type goes in the gestureCode
            // extra, and setGesturePasswordLockEnable passes -1 with the close extra set.
            if (cls == null) {
                intent = new Intent(appContext, GestureLockActivity.class);
            } else {
                intent = new Intent(appContext, cls);
            }
            if (0 != flags) {
                intent.addFlags(flags);
            }
            intent.putExtra("gestureCode", type);
            intent.putExtra("path", gestureNm);
            if (gestureCloseFlag) {
                intent.putExtra("close", true);
                gestureCloseFlag = false;
            }
            context.startActivity(intent);
        }
    }

    public static void checkFingerActivity(Context context, int type, ActionCallBack actionCallBack, Class<?> cls, int flags) {
        // Follows the same pattern as checkGestureActivity with FingerprintActivity as the default
        // screen, but sends no path or close extra. It stores the callback in the same static
        // field, so it replaces any gesture callback.
        if(IESSDK.isIesInit()) {
            Logger.writeLog("IESSDK start checkFingerActivity");
            IESSDK.actionCallBack = actionCallBack;
            Intent intent;
            if (cls == null) {
                intent = new Intent(appContext, FingerprintActivity.class);
            } else {
                intent = new Intent(appContext, cls);
            }
            if (0 != flags) {
                intent.addFlags(flags);
            }
            intent.putExtra("gestureCode", type);
            context.startActivity(intent);
        }
    }

    public static void setGesturePasswordLockEnable(Context context, boolean status, ActionCallBack actionCallBack, String gestureNm, int flags) {
        if (status) {
            setGestureActivity(context, gestureNm, flags);
            // startActivity returns before the user draws anything, so this check sees only a
            // gesture that was saved earlier.
            if (GestureValidator.isSet()) {
                IesNetUtil.setGesturePasswordEnabled(true);
            }
        } else {
            gestureCloseFlag = true;
            checkGestureActivity(context, -1, actionCallBack, gestureNm,null, flags);
            if (GestureValidator.isSet()) {
                IesNetUtil.setGesturePasswordEnabled(true);
            }
        }
    }

    public static boolean getGesturePasswordLockEnable() {
        return IesNetUtil.isGesturePasswordEnabled();
    }

    /**
     * Uses the Context stored by init, so before init this passes null to GestureValidator.clear.
     */
    public static void clearGesturePasswordLock() {
        Logger.writeLog("IESSDK clearGesturePasswordLock");
        GestureValidator.clear(appContext);
    }

    public static ActionCallBack getActionCallBack() {
        return actionCallBack;
    }
}
