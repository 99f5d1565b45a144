/*
 * Keeps the workbench's in-memory view of apps and drives their lifecycle. That view is made of
 * the local app records loaded from the app database, the server-supplied application infos, the
 * desk categories and the bottom-tab app ids. Opening starts in openApp: built-in ids go to fixed
 * router paths, and every other id goes to a server check whose reply decides whether to enter the
 * app, offer an update, start a download or offer deletion. Finished downloads come back through a
 * DownloadObserver registered in the constructor, which calls downloadAppComplete. From there APKs
 * go to the system installer and are recorded when installApkSuccess is called, while archive apps
 * are unzipped under the per-user folder from getLocalH5AppPath. After each change
 * refreshLocalApps reloads and prunes the local list, and a NotifyAppChangeEvent is posted on the
 * default EventBus.
 */
package com.obvivex.appnest.worktable.appmanage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obvivex.appnest.base.activity.NSBaseActivity;
import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.appmanager.NSApplication;
import com.obvivex.appnest.base.appmanager.NSApplicationTools;
import com.obvivex.appnest.base.bean.NSAppParam;
import com.obvivex.appnest.base.bean.NSOpenModuleInfo;
import com.obvivex.appnest.base.bean.NSWebviewBundle;
import com.obvivex.appnest.base.download.DownloadObserver;
import com.obvivex.appnest.base.download.NSDownloadItemInfo;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.event.NSOpenAppEvent;
import com.obvivex.appnest.base.event.todo.NSWorkbenchToToDoEvent;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.manage.NSActivityManager;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.navigator.NSBarcodeScanner;
import com.obvivex.appnest.base.util.NSBase64Util;
import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.base.util.NSKAesUtil;
import com.obvivex.appnest.base.util.NSNativeUtil;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.net.okgo.model.Response;
import com.obvivex.appnest.uaa.NSUAAManager;
import com.obvivex.appnest.uaa.db.entity.NSAppInfo;
import com.obvivex.appnest.worktable.R;
import com.obvivex.appnest.worktable.entity.CustomURLEncoder;
import com.obvivex.appnest.worktable.entity.NSAppChangeReceiver;
import com.obvivex.appnest.worktable.entity.NotifyAppChangeEvent;
import com.obvivex.appnest.worktable.fragment.NSWebviewFragment;
import com.obvivex.appnest.worktable.net.NSCheckAppReqEvent;
import com.obvivex.appnest.worktable.net.NSCheckAppRsp;
import com.obvivex.appnest.worktable.net.NSCheckAppRspInfo;
import com.obvivex.appnest.worktable.net.NSCheckApplReqInfo;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds all state in one lazily created singleton. Only getInstance is synchronized; the lists and
 * the installing map are plain collections, and the only work moved off the calling thread is the
 * folder removal in deleteApp.
 */
public class NSAppManager {
    /**
     * AES key bytes for encryptPwd. They are taken with the platform default charset and must form
     * a valid AES key length, or cipher init fails and aesEncrypt returns null.
     */
    private static String AES_KEY_PWD = "AES_KEY_16_BYTES";

    /**
     * IV for encryptPwd. CBC mode needs exactly 16 IV bytes, so this string must encode to 16
     * bytes with the default charset.
     */
    private static String AES_IV_PWD = "AES_IV__16_BYTES";



    /**
     * Created on the first getInstance call and never replaced, so the constructor's observer
     * registration happens once per process.
     */
    private static NSAppManager instance;
    /**
     * Server catalog entries. setApplicationInfos replaces them and addApplicationInfos appends
     * them; they feed the uninstalled and update lists, category fill-in and download completion
     * matching.
     */
    private List<NSApplicationInfo> applicationInfos = new ArrayList<>();
    /**
     * Desk categories. setNsDeskCategoryList stamps each category's id and name onto its apps, and
     * getDeskAppById searches them with an exact, case-sensitive id match.
     */
    private List<NSDeskCategory> nsDeskCategoryList = new ArrayList<>();
    /**
     * App ids pinned to the bottom tabs. They are hidden from getShowLocalAppList and
     * getLocalAppList, and deleteApp(String) refuses to remove them.
     */
    public ArrayList<String> tabAppList = new ArrayList<>();//底部导航应用列表
    /**
     * Keyed by package name. installApk fills it and installApkSuccess drains it, taking the
     * stored version when versionCompare ranks it above the catalog or desk version.
     */
    private Map<String, NSApplication> installingApks = new HashMap<>();//正在安装的APK
    /**
     * Created and registered on the application context the first time installApk runs; later
     * installs reuse it.
     */
    private NSAppChangeReceiver nsAppChangeReceiver;//安装包已安装接收器

    /**
     * Cached per-user folder for unpacked apps. reset clears it so the next getLocalH5AppPath call
     * rebuilds it from the current login.
     */
    private String localH5AppPath;
    /**
     * Captured in the constructor, so NSSDKApplication must already hold a context before the
     * first getInstance call.
     */
    private Context applicationContext;
    /**
     * Mirror of the app database rows, rebuilt by refreshLocalApps and trimmed directly by
     * deleteApp(String).
     */
    private List<NSApplication> localAppList;//本地应用列表
    /**
     * Appended to getLocalH5AppPath() plus an app id; for type 4 records, refreshLocalApps treats
     * a missing file at that path as the app being gone.
     */
    private final String CONFIG_XML = "/config_obvivex.xml";

    /**
     * AES加密
     *
     * @param Data 待加密字符串
     * @return String 返回base64转码后的字符串
     */
    public static String encryptPwd(String Data) throws Exception{
        // Plaintext is encoded as UTF-8, while the key and IV use the default charset; the cipher
        // bytes are Base64-encoded into the returned string. A null Data throws before any
        // encryption.
        byte[] encrypt = aesEncrypt(Data.getBytes("UTF-8"), AES_KEY_PWD.getBytes(), AES_IV_PWD.getBytes());
        return new String(NSBase64Util.encodeBase64(encrypt));
    }

    //AES 加密算法
    private static byte[] aesEncrypt(byte[] input, byte[] key, byte[] iv) {
        // CBC with PKCS5 padding rounds the output up to the next multiple of 16 bytes. For
        // example, a 5-byte input gives 16 bytes and a 16-byte input gives 32. Any failure is
        // printed and turned into a null return instead of an exception.
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

            // A new Cipher is built per call, so concurrent callers never share cipher state.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            byte[] result = cipher.doFinal(input);

            return result;
        } catch (Exception e) {
            System.out.println("exception:" + e.toString());
        }

        return null;
    }


    /**
     * Lazy creation under the class lock. The first caller pays for the constructor, which also
     * subscribes to download updates.
     */
    public static synchronized NSAppManager getInstance() {
        if (instance == null) {
            instance = new NSAppManager();
        }

        return instance;
    }

    private NSAppManager() {
        // Only the application context is kept, so the singleton does not hold on to an Activity.
        applicationContext = NSSDKApplication.getApplicationContext();
        localAppList = new ArrayList<>();
        // Registering here routes every download update from NSDownloadManager into
        // downloadObserver for the life of the process; reset does not undo it.
        NSDownloadManager.getInstance().addObserver(downloadObserver);
    }

    /**
     * Clears the catalog, desk, tab and local lists and the cached path, but keeps installingApks,
     * the receiver and the observer registration.
     */
    public void reset() {
        localH5AppPath = null;
        localAppList.clear();
        applicationInfos.clear();
        nsDeskCategoryList.clear();
        tabAppList.clear();
    }

    /**
     * 获取本地应用列表(排除底部导航应用)
     */
    public ArrayList<NSApplicationInfo> getShowLocalAppList() {
        // Builds display entries from local records, skipping tab ids. The tab check uses
        // case-sensitive contains, while the category lookup below matches ids ignoring case.
        ArrayList<NSApplicationInfo> showLocalAppList = new ArrayList<>();
        for (NSApplication app : localAppList) {
            if (!tabAppList.contains(app.appid)) {
                NSApplicationInfo applicationInfo = NSApplicationInfo.loadFromLocalApp(app);
                // Local records can lack a category; the matching catalog entry, if any, supplies
                // both the id and the name. Without a catalog match the entry stays uncategorised.
                if (NSStringUtils.isEmpty(
                        applicationInfo.appcategoryname)) {//有些本地应用appcategoryname为空，需要从applicationInfos获取
                    NSApplicationInfo applicationInfo0 = getApplicationInfoById(applicationInfo.appid);
                    if (applicationInfo0 != null) {
                        applicationInfo.appcategoryid = applicationInfo0.appcategoryid;
                        applicationInfo.appcategoryname = applicationInfo0.appcategoryname;
                    }
                }
                showLocalAppList.add(applicationInfo);
            }
        }
        return showLocalAppList;
    }

    /**
     * 获取未安装应用列表
     */
    public ArrayList<NSApplicationInfo> getShowUninstallAppList() {
        // Lists catalog entries that isLocal rejects. Because isLocal also asks PackageManager, an
        // APK installed outside this app's database still counts as local and is left out.
        ArrayList<NSApplicationInfo> appList = new ArrayList<>();
        for (NSApplicationInfo app : applicationInfos) {
            if (!isLocal(app.appid)) {
                appList.add(app);
            }
        }

        return appList;
    }

    /**
     * 获取待更新应用
     */
    public ArrayList<NSApplicationInfo> getShowUpdateAppList() {
        ArrayList<NSApplicationInfo> appList = new ArrayList<>();
        for (NSApplicationInfo app : applicationInfos) {
            // Starts empty so that an app with no known local version is never offered as an
            // update.
            String appversion = "";
            // The version comes from the local database record first, otherwise from the installed
            // package's versionName.
            NSApplication localapp = getLocalAppById(app.appid);
            if (localapp != null) {
                appversion = localapp.appversion;
            } else {
                PackageInfo androidAppInfo = getAppInfo(app.appid);
                if (androidAppInfo != null) {
                    appversion = androidAppInfo.versionName;
                }
            }
            if (!TextUtils.isEmpty(appversion)) {
                // Included only when versionCompare ranks the catalog version above the local one;
                // equal versions are left out.
                if (NSUtils.versionCompare(app.appversion, appversion) > 0) {
                    appList.add(app);
                }
            }
        }

        return appList;
    }

    /**
     * 从数据库中加载本地app
     */
    public void refreshLocalApps() {
        // Clearing first means a null query result leaves the list empty rather than stale.
        localAppList.clear();
        List<NSApplication> localApps = NSApplicationTools.getInstance().query();
        if(localApps == null){
            return;
        }

        localAppList.addAll(localApps);
        int count = localAppList.size();
        if(count > 0) {
            // Walking from the end means removing the current entry leaves the indices still to be
            // visited unchanged.
            for (int i = count - 1; i >= 0; i--) {
                NSApplication app = localAppList.get(i);
                // Built for every record, but only read by the type 4 branch.
                String configPath = getLocalH5AppPath() + app.appid + CONFIG_XML;
                // Type 1 records are checked against installed packages: a package no longer on
                // the device loses both its list entry and its database row.
                if (app.apptype == 1) {
                    PackageInfo pInfo = getAppInfo(app.appid);
                    if(pInfo == null) {
                        //本机没有这个应用了，删除本地应用数据
                        localAppList.remove(app);
                        NSApplicationTools.getInstance().delete(app);
                    }else{
                        // When the installed versionName ranks below the stored one, only the
                        // in-memory record is lowered; the database row keeps its value until
                        // something inserts it again.
                        if(NSUtils.versionCompare(pInfo.versionName, app.appversion) < 0){
                            app.appversion = pInfo.versionName;
                        }
                    }
                } else if (app.apptype == 4) {
                    File configFile = new File(configPath);
                    if (!configFile.exists()) {
                        localAppList.remove(app);
                        NSApplicationTools.getInstance().delete(app);
                    }
                }
            }
        }
    }

    /*
    * 获取安卓应用信息
    * */
    public PackageInfo getAppInfo(String appid){
        // Asks for every installed package with no extra flags and scans them linearly with a
        // case-sensitive package name match, returning null when nothing matches. Callers that
        // loop over many apps repeat this scan for each one.
        PackageManager pm = applicationContext.getPackageManager();
        List<PackageInfo> pList = pm.getInstalledPackages(0);
        for (int i = 0; i < pList.size(); i++) {
            PackageInfo pInfo = pList.get(i);
            if(pInfo.packageName.equals(appid)){
                return pInfo;
            }
        }
        return null;
    }

    /**
     * android apk成功安装事件回调函数
     */
    public void installApkSuccess(String packageName, Context context) {
        // Builds the record to store, preferring the catalog entry and then the desk app, and
        // marks the source entry's updateflag as 2 before converting it.
        NSApplication app = null;
        NSApplicationInfo applicationInfo = NSAppManager.getInstance().getApplicationInfoById(packageName);
        if (applicationInfo != null) {
            applicationInfo.updateflag = 2;
            applicationInfo.isLocalApp = true;
            app = applicationInfo.toLocalApplication();
        } else {
            NSDeskApp nsDeskApp = getDeskAppById(packageName);
            if (nsDeskApp != null) {
                nsDeskApp.updateflag = 2;
                app = nsDeskApp.toLocalApplication();
            }
        }

        //用installingApks中较新的版本号填充
        NSApplication appInstalling = installingApks.remove(packageName);
        if (app != null) {
            // Keeps the version from the install request when versionCompare ranks it above the
            // catalog or desk value.
            if (appInstalling != null && NSUtils.versionCompare(appInstalling.appversion, app.appversion)>0 ) {
                app.appversion = appInstalling.appversion;
            }
            // The app is written to the database before the change event goes out, so listeners
            // that reload see the new row.
            NSApplicationTools.getInstance().insert(app, true);
            NotifyAppChangeEvent event = new NotifyAppChangeEvent(0);
            event.appid = app.appid;
            EventBus.getDefault().post(event);


            // The downloaded APK is deleted once the install is recorded.
            String apkPath = NSDownloadManager.getApkPathByPackageName(packageName);
            File apk = new File(apkPath);
            apk.delete();
        } else if(appInstalling != null){
            NSApplicationTools.getInstance().insert(appInstalling, true);
            NotifyAppChangeEvent event = new NotifyAppChangeEvent(0);
            event.appid = appInstalling.appid;
            EventBus.getDefault().post(event);

            String apkPath = NSDownloadManager.getApkPathByPackageName(packageName);
            File apk = new File(apkPath);
            apk.delete();
        }

        // Reloads from the database, which also drops type 1 records whose package is missing.
        refreshLocalApps();
    }

    /**
     * 应用下载成功后的回调函数
     */
    public void downloadAppComplete(NSApplication nsApplication, String saveFileFullPath) {
        //apk进入安装流程
        if (nsApplication.apptype == 1) {
            // APKs are not written to the database here; that waits for installApkSuccess after
            // the system installer finishes.
            installApk(saveFileFullPath, nsApplication);
        }
        /**
         * 非apk应用直接入库
         * 这里nsApplication的appversion可能是空的，需要从nsDeskApp或applicationInfo中获取
         */
        else {
            // The stored version starts as the download's version. The catalog and then the desk
            // app replace it when it is empty or when versionCompare ranks theirs higher, so the
            // result is whichever of the three ranks highest.
            String version = nsApplication.appversion;
            NSApplicationInfo applicationInfo = NSAppManager.getInstance().getApplicationInfoById(nsApplication.getAppid());
            if (applicationInfo != null) {
                if (NSStringUtils.isEmpty(version)) {
                    version = applicationInfo.appversion;
                } else if(NSUtils.versionCompare(applicationInfo.appversion, version)>0){
                    version = applicationInfo.appversion;
                }
            }
            NSDeskApp nsDeskApp = NSAppManager.getInstance().getDeskAppById(nsApplication.getAppid());
            if (nsDeskApp != null) {
                if (NSStringUtils.isEmpty(version)) {
                    version = nsDeskApp.appversion;
                } else if(NSUtils.versionCompare(nsDeskApp.appversion, version)>0){
                    version = nsDeskApp.appversion;
                }
            }
            nsApplication.appversion = version;

            // Patches the cached record too, so the in-memory list agrees before refreshLocalApps
            // reloads it.
            NSApplication localApplication = getLocalAppById(nsApplication.getAppid());
            if (localApplication != null) {
                localApplication.appversion = nsApplication.appversion;
            }

            // The database row is written before unzipping, so it exists even if extraction fails.
            NSApplicationTools.getInstance().insert(nsApplication, true);

            // Types 4 and 5 arrive as archives, extracted into <H5 path>/<appid>/ after which the
            // archive is deleted. Other non-APK types are only recorded.
            if (nsApplication.apptype == 4 || nsApplication.apptype == 5) {
                NSFileUtils.unZipFile(saveFileFullPath,
                        getLocalH5AppPath() + nsApplication.getAppid() + "/");
                File saveFile = new File(saveFileFullPath);
                saveFile.delete();
            }

            // Refreshing after extraction lets the type 4 config file check in refreshLocalApps
            // find the new files.
            refreshLocalApps();
            NotifyAppChangeEvent event = new NotifyAppChangeEvent(0);
            event.appid = nsApplication.appid;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 检测android apk是否存在于安装过程中
     */
    public boolean isApkInstalling(String packageName) {
        // True from installApk until installApkSuccess for the same package name; the lookup is
        // case-sensitive.
        return installingApks.containsKey(packageName);
    }

    /**
     * 删除一个本地应用
     */
    public void deleteApp(String appid) {
        // Tab apps are silently kept: no deletion and no event.
        if (tabAppList.contains(appid)) {
            return;
        }
        // An unknown id does nothing, and no change event is posted.
        final NSApplication app = getLocalAppById(appid);
        if(app != null) {
            localAppList.remove(app);
            NSApplicationTools.getInstance().delete(app);

            // For type 1 only the cached APK file is removed here; uninstalling the package itself
            // happens in the dialog form of deleteApp.
            if (app.apptype == 1) {
                String apkPath = NSDownloadManager.getApkPathByPackageName(appid);
                File apk = new File(apkPath);
                apk.delete();
            } else if (app.apptype == 4 || app.apptype == 5) {
                // The app folder is removed on a background thread, so the refresh and the event
                // below can run before the files are gone.
                Thread delThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File folder = new File(getLocalH5AppPath() + appid);
                        NSFileUtils.deleteFolder(folder);
                    }
                });
                delThread.start();
            }

            refreshLocalApps();

            // Code 1 is posted without an appid, unlike the code 0 events after installs.
            NotifyAppChangeEvent event = new NotifyAppChangeEvent(1);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Local records are matched ignoring case, and installed packages by exact name. A null appid
     * throws on the first record, or reaches getAppInfo when the list is empty.
     */
    public boolean isLocal(String appid) {
        for(NSApplication app : localAppList){
            if(appid.equalsIgnoreCase(app.appid)){
                return true;
            }
        }
        //再检查设备上已安装的应用
        PackageInfo androidAppInfo =getAppInfo(appid);
        return androidAppInfo != null;
    }

    /**
     * A null appid simply matches nothing, since equalsIgnoreCase(null) is false.
     */
    public NSApplication getLocalAppById(String appid){
        for(NSApplication app : localAppList){
            if(app.appid.equalsIgnoreCase(appid)){
                return app;
            }
        }
        return null;
    }

    public NSDeskApp getDeskAppById(String appid){
        // Empty or null ids return null before the categories are searched.
        if(NSStringUtils.isEmpty(appid)){
            return null;
        }
        for(NSDeskCategory category : nsDeskCategoryList){
            if(category.deskapps != null) {
                for (NSDeskApp app : category.deskapps) {
                    // The match here is case-sensitive, unlike getApplicationInfoById and
                    // getLocalAppById.
                    if (app.appid.equals(appid)) {
                        return app;
                    }
                }
            }
        }
        return null;
    }

    public NSApplicationInfo getApplicationInfoById(String appid){
        // Empty or null ids return null; the catalog match ignores case.
        if(NSStringUtils.isEmpty(appid)){
            return null;
        }
        if(applicationInfos != null) {
            for (NSApplicationInfo applicationInfo : applicationInfos) {
                if (applicationInfo.appid.equalsIgnoreCase(appid)) {
                    return applicationInfo;
                }
            }
        }
        return null;
    }

    public void openApp(Activity activity, NSOpenAppEvent openAppEvent) {
        // A null activity opens nothing.
        if (activity == null) {
            return;
        }
        // Built-in ids map to fixed router destinations, with the event's app name as the title.
        // Contact, moments and document open as fragments; email and schedule open as activities.
        if (openAppEvent.appid.equals("innerapp.contact")) {
            NSOpenModuleInfo moduleInfo = new NSOpenModuleInfo();
            moduleInfo.titleText = openAppEvent.appname;
            NSRouter.navigateToFragment("/contact/appnest/contact/contact_display/fragment", moduleInfo);
        } else if (openAppEvent.appid.equals("innerapp.moments")) {
            NSOpenModuleInfo moduleInfo = new NSOpenModuleInfo();
            moduleInfo.titleText = openAppEvent.appname;
            NSRouter.navigateToFragment("/moments/appnest/moments/fragment", moduleInfo);

        } else if (openAppEvent.appid.equals("innerapp.content")) {
            NSOpenModuleInfo moduleInfo = new NSOpenModuleInfo();
            moduleInfo.titleText = openAppEvent.appname;
            NSRouter.navigateToFragment("/document/appnest/document/fragment", moduleInfo);

        } else if (openAppEvent.appid.equals("innerapp.email")) {
            NSOpenModuleInfo moduleInfo = new NSOpenModuleInfo();
            moduleInfo.titleText = openAppEvent.appname;
            NSRouter.navigateToActivity(activity, "/bemail/appnest/bemail/email_display/activity", moduleInfo);

        } else if (openAppEvent.appid.equals("innerapp.schedule")) {
            NSOpenModuleInfo moduleInfo = new NSOpenModuleInfo();
            moduleInfo.titleText = openAppEvent.appname;
            NSRouter.navigateToActivity(activity, "/bemail/appnest/bemail/calendar_display/activity", moduleInfo);

        } else if (openAppEvent.appid.equals("innerapp.scan")) {
            // Scanning needs an AppCompatActivity for its fragment manager; any other Activity is
            // ignored.
            if(activity instanceof AppCompatActivity) {
                NSBarcodeScanner.show(((AppCompatActivity)activity).getSupportFragmentManager());
            }
        } else {
            // Every other id goes through the server check before opening.
            openAppInternal(activity, openAppEvent);
        }
    }


    /**
     * Decides between opening an app already on the device and offering to install it. Both paths
     * send a check request through the activity and act on the reply, and both show dialogs, so
     * this must run on the UI thread with a live activity.
     */
    private void openAppInternal(Context context, NSOpenAppEvent openAppEvent) {
        final String appid = openAppEvent.appid;
        final String todoId = openAppEvent.todoId;

        // An active download for the same id blocks opening and shows a toast instead.
        NSDownloadTask downloadTask = NSDownloadManager.getInstance().getTaskByAppid(appid);
        if (downloadTask != null && downloadTask.downloadState == NSDownloadTask.NSDownloadState.DOWNLOADING) {
            Toast.makeText(context, context.getText(R.string.ns_worktable_string_app_installing), Toast.LENGTH_SHORT).show();
            return;
        }

        // Only NSBaseActivity can send the check request, so any other context ends with a failure
        // toast.
        if (!(context instanceof NSBaseActivity)) {
            Toast.makeText(context, context.getText(R.string.ns_worktable_openapp_fail), Toast.LENGTH_SHORT).show();
            NSLog.w("Context is not NSBaseActivity! ");
            return;
        }

        final NSBaseActivity activity = (NSBaseActivity) context;

        final boolean isCheckTodo = !TextUtils.isEmpty(todoId);

        // A local record is preferred. Otherwise an installed package is turned into a type 1
        // record using its versionName and its label from PackageManager.
        NSApplication nsApplication = NSAppManager.getInstance().getLocalAppById(appid);
        PackageInfo mAppInfo = NSAppManager.getInstance().getAppInfo(appid);

        if (nsApplication != null || mAppInfo != null) {
            if (null == nsApplication) {
                nsApplication = new NSApplication();
                nsApplication.appid = appid;
                nsApplication.appversion = mAppInfo.versionName;
                nsApplication.apptype = 1;
                nsApplication.appname = String.valueOf(mAppInfo.applicationInfo.loadLabel(applicationContext.getPackageManager()));
            }
            final NSApplication app = nsApplication;
            NSCheckApplReqInfo reqInfo = new NSCheckApplReqInfo();
            reqInfo.appid = app.appid;
            reqInfo.apptype = app.apptype;
            reqInfo.appversion = app.appversion;
            NSCheckAppReqEvent reqEvent;
            if (isCheckTodo) {
                reqInfo.todoid = todoId;
                reqEvent = new NSCheckAppReqEvent(reqInfo, true);
            } else {
                reqInfo.scheme = openAppEvent.scheme;
                reqEvent = new NSCheckAppReqEvent(reqInfo, false);
            }

            activity.sendHttpMsg(reqEvent, new NSCheckAppRsp() {
                @Override
                public void onSuccess(Response response) {
                    if (isOK()) {
                        int att_appGroupType =nsCheckAppRspInfo.appGroupType;
                        int act_appGroupType = NSAppPreferences.getInstance().getOfficeDomainNetType(context);
                        if(att_appGroupType != act_appGroupType && isCheckTodo){
                            if(act_appGroupType == 0){
                                NSToast.show(context.getResources().getString(R.string.ns_worktable_pls_switch_to_jinhong));
                            }else if(act_appGroupType == 1){
                                NSToast.show(context.getResources().getString(R.string.ns_worktable_pls_switch_to_internet));
                            }
                            return;
                        }

                        // The reply's id and name are overwritten with the local ones, so later
                        // steps use local identity but the server's scheme, activity and flags.
                        nsCheckAppRspInfo.appid = app.appid;
                        nsCheckAppRspInfo.appname = app.appname;
                        nsCheckAppRspInfo.isCheckTodo = isCheckTodo;
                        // One hard-coded app id skips enterApp: its scheme and name are saved in
                        // preferences and a dedicated activity is opened instead.
                        if ("com.qdzwt.html.xyszqd".equals(nsCheckAppRspInfo.appid.trim())) {
                            Log.e("NSAppManager", "打开小鱼首页");
                            Log.e("NSAppManager", "====="+nsCheckAppRspInfo.scheme);
                            NSAppPreferences.getInstance().saveString("XYLINK_SCHEME", nsCheckAppRspInfo.scheme);
                            NSAppPreferences.getInstance().saveString("XYLINK_APPNAME", nsCheckAppRspInfo.appname);
                            NSRouter.navigateToActivity(context, "/com/obvivex/appnest/xylink/XYMainActivity");
                        } else {

                            if (isCheckTodo && nsCheckAppRspInfo.servicecode == 0) {//待办进入且servicecode为0，直接进入应用
                                app.downloadurl = nsCheckAppRspInfo.downloadurl;
                                enterApp(app, context, nsCheckAppRspInfo, openAppEvent.cleanMesage);
                            } else if (nsCheckAppRspInfo.updateflag == 2) {//最新应用，直接进入应用
                                app.downloadurl = nsCheckAppRspInfo.downloadurl;
                                enterApp(app, context, nsCheckAppRspInfo, openAppEvent.cleanMesage);
                            } else {//非最新应用，提示更新
                                String message = context.getString(R.string.ns_worktable_string_update_message);
                                // Non-empty release notes replace the default update message.
                                if(NSStringUtils.isNotEmpty(nsCheckAppRspInfo.releasenotes)){
                                    message = nsCheckAppRspInfo.releasenotes;
                                }
                                new AlertDialog.Builder(context)
                                        .setTitle(R.string.ns_worktable_string_update_tip)
                                        .setMessage(message)
                                        .setPositiveButton(R.string.ns_sdk_str_ok,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // On confirm, type 3 apps have no file to fetch: the
                                                        // latest version is stored and the list refreshed.
                                                        // Every other type downloads from the reply's URL
                                                        // into APP_PATH, tagged with the latest version.
                                                        app.downloadurl = nsCheckAppRspInfo.downloadurl;
                                                        if (app.apptype == 3) {
                                                            app.appversion = nsCheckAppRspInfo.latestversion;
                                                            NSApplicationTools.getInstance().insert(app, true);
                                                            NSAppManager.getInstance().refreshLocalApps();
                                                            return;
                                                        }
                                                        NSDownloadItemInfo downloadItemInfo = new NSDownloadItemInfo(nsCheckAppRspInfo.downloadurl, NSUserFileAccessor.APP_PATH);
                                                        downloadItemInfo.appid = nsCheckAppRspInfo.appid;
                                                        downloadItemInfo.appversion = nsCheckAppRspInfo.latestversion;
                                                        NSDownloadManager.getInstance().downloadApp(downloadItemInfo, true);
                                                        dialog.cancel();
                                                    }
                                                })
                                        .setNegativeButton(R.string.ns_sdk_str_cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                // Declining still opens the current version unless
                                                // updateflag is 1.
                                                if (nsCheckAppRspInfo.updateflag != 1) {//未设置强制更新
                                                    enterApp(app, context, nsCheckAppRspInfo, openAppEvent.cleanMesage);
                                                }
                                            }
                                        }).create().show();
                            }
                        }
                    } else {
                        // Both result codes 1019 and -1 lead to the delete prompt, with the code
                        // appended to the message; any other failure only shows a toast.
                        if(resultcode == 1019){//应用被删除
                            deleteApp(context, context.getString(R.string.ns_worktable_string_app_deleted) + resultcode, appid);
                        }else if(resultcode == -1){//被禁用
                            deleteApp(context, context.getString(R.string.ns_worktable_string_forbib_delete) + resultcode, appid);
                        }else {
                            NSToast.show(R.string.ns_worktable_string_forbib);
                        }
                    }
                }
            });
        } else {
            // Not on the device: confirmation is asked on the activity NSActivityManager reports
            // as current, not necessarily the context passed in.
            AlertDialog dialog = (new AlertDialog.Builder(NSActivityManager.getScreenManager().currentActivity()))
                    .setTitle(context.getResources().getString(R.string.ns_sdk_str_tip_title))
                    .setMessage(openAppEvent.appname + context.getResources().getString(R.string.ns_worktable_string_install_check))
                    .setPositiveButton(context.getResources().getString(R.string.ns_sdk_str_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // This request carries the event's type but no version or
                                    // scheme, since nothing is installed yet.
                                    NSCheckApplReqInfo reqInfo = new NSCheckApplReqInfo();
                                    reqInfo.appid = appid;
                                    reqInfo.apptype = openAppEvent.apptype;
                                    NSCheckAppReqEvent reqEvent;
                                    if (isCheckTodo) {
                                        reqInfo.todoid = todoId;
                                        reqEvent = new NSCheckAppReqEvent(reqInfo, true);
                                    } else {
                                        reqEvent = new NSCheckAppReqEvent(reqInfo, false);
                                    }

                                    NSCheckAppRsp checkRsp = new NSCheckAppRsp() {
                                        @Override
                                        public void onSuccess(Response response) {
                                            if (isOK()) {
                                                int att_appGroupType =nsCheckAppRspInfo.appGroupType;
                                                int act_appGroupType = NSAppPreferences.getInstance().getOfficeDomainNetType(context);
                                                if(att_appGroupType != act_appGroupType && isCheckTodo){
                                                    if(act_appGroupType == 0){
                                                        NSToast.show(context.getResources().getString(R.string.ns_worktable_pls_switch_to_jinhong));
                                                    }else if(act_appGroupType == 1){
                                                        NSToast.show(context.getResources().getString(R.string.ns_worktable_pls_switch_to_internet));
                                                    }
                                                    return;
                                                }
                                                Toast.makeText(context,
                                                        context.getText(R.string.ns_worktable_string_install_start),
                                                        Toast.LENGTH_SHORT).show();

                                                // Type 3 is installed by recording it with the
                                                // latest version. The change event here carries no
                                                // appid.
                                                int apptype = openAppEvent.apptype;
                                                if (apptype == 3) {
                                                    NSApplication application = new NSApplication();
                                                    application.appid = appid;
                                                    application.appname = openAppEvent.appname;
                                                    application.apptype = apptype;
                                                    application.appversion = nsCheckAppRspInfo.latestversion;
                                                    NSApplicationTools.getInstance().insert(application, true);
                                                    NSAppManager.getInstance().refreshLocalApps();

                                                    NotifyAppChangeEvent event = new NotifyAppChangeEvent(0);
                                                    EventBus.getDefault().post(event);
                                                } else {
                                                    // Downloads go to APP_PATH tagged with the latest
                                                    // version; completion is handled later by
                                                    // downloadObserver.
                                                    NSDownloadItemInfo itemInfo = new NSDownloadItemInfo(nsCheckAppRspInfo.downloadurl, NSUserFileAccessor.APP_PATH);
                                                    itemInfo.appid = appid;
                                                    itemInfo.appversion = nsCheckAppRspInfo.latestversion;
                                                    NSApplicationInfo applicationInfo0 = NSAppManager.getInstance().getApplicationInfoById(appid);
                                                    NSDeskApp deskApp = NSAppManager.getInstance().getDeskAppById(appid);
                                                    // When neither the catalog nor the desk knows the
                                                    // id, a record is attached to the download item, so
                                                    // the observer's first branch can finish the install
                                                    // without any lookup.
                                                    if(applicationInfo0==null && deskApp==null){
                                                        NSApplication application = new NSApplication();
                                                        application.appid = appid;
                                                        // The sandbox value is stored in extraLong1, which
                                                        // the dialog form of deleteApp later reads as the
                                                        // flag passed to uninstall.
                                                        application.setExtraLong1(nsCheckAppRspInfo.installedtosandbox);
                                                        application.appname = openAppEvent.appname;
                                                        application.apptype = apptype;
                                                        application.appversion = nsCheckAppRspInfo.latestversion;
                                                        itemInfo.nsApplication = application;
                                                    }
                                                    itemInfo.installTip = openAppEvent.installTip;
                                                    NSDownloadManager.getInstance().downloadApp(itemInfo, false);
                                                }
                                            }else {
                                                // On this path the delete prompt shows its message
                                                // without the result code; other failures show the
                                                // server's result message.
                                                if(resultcode == 1019){//应用被删除
                                                    deleteApp(context, context.getString(R.string.ns_worktable_string_app_deleted), appid);
                                                }else if(resultcode == -1){//禁用
                                                    deleteApp(context, context.getString(R.string.ns_worktable_string_forbib_delete), appid);
                                                }else {
                                                    NSToast.show(getResultMessage());
                                                }
                                            }
                                        }
                                    };
                                    // The request goes out only after the user confirms, and the
                                    // dialog closes without waiting for the reply.
                                    activity.sendHttpMsg(reqEvent, checkRsp);
                                    dialog.cancel();
                                }
                            }).setNegativeButton(context.getResources().getString(R.string.ns_sdk_str_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).create();
            // Tapping outside or pressing back dismisses the prompt without sending anything.
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * 进入应用
     */
    private void enterApp(NSApplication app, Context context, NSCheckAppRspInfo nsCheckAppRspInfo, boolean cleanMesage){
        if(cleanMesage){
            //更新待办列表中该条Message的已读状态为已读
            NSWorkbenchToToDoEvent nsWorkbenchToToDoEvent = new NSWorkbenchToToDoEvent();
            nsWorkbenchToToDoEvent.setType(NSWorkbenchToToDoEvent.OPEN_APP);
            nsWorkbenchToToDoEvent.setAppId(app.appid);
            EventBus.getDefault().post(nsWorkbenchToToDoEvent);
        }

        // Every launch is reported to the usage tracker with the app's id, type and version.
        NSUAAManager.getInstance(context).onClickEvent(new NSAppInfo(app.appid, app.apptype, 1), app.appversion, "third_app_launch", "第三方应用启动");

        // Type 1 opens the package: through an explicit component when the reply names an
        // activity, otherwise through the package's launch intent.
        if (app.apptype == 1) {
            Intent it = null;
            if (NSStringUtils.isNotEmpty(nsCheckAppRspInfo.appactivity)) {
                it = new Intent();
                // One hard-coded package id always opens a fixed activity class instead of the one
                // named in the reply.
                if("com.android.yawei.oa.qingdao.zhengwutong".equals(nsCheckAppRspInfo.appid.trim())){
                    Log.e("NSAppManager", "示例OA APP配置调用打开界面");
                    it.setComponent(new ComponentName(app.appid, "com.android.yawei.oa.activity.LaunchSreenActivity"));
                }else{
                    it.setComponent(new ComponentName(app.appid, nsCheckAppRspInfo.appactivity));
                }

            }else {
                Log.e("NSAppManager", "NSStringUtils.isNotEmpty(nsCheckAppRspInfo.appactivity)==false");
                it = context.getPackageManager().getLaunchIntentForPackage(app.appid);
            }
            // getLaunchIntentForPackage gives null when the package has no launcher entry; that
            // case ends with a failure toast.
            if (it == null) {
                Toast.makeText(context,
                        context.getString(R.string.ns_worktable_openapp_fail), Toast.LENGTH_LONG).show();
                return;
            }
            // Starts the target app in its own task.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String scheme = nsCheckAppRspInfo.scheme;
            if (NSStringUtils.isNotEmpty(scheme)) {
                // Placeholders are substituted first, then the scheme is split on & and on =. Each
                // pair with exactly two parts becomes a string extra. For example,
                // "account=u1&password=p1" gives extras account=u1 and password=p1, while "flag"
                // or "a=b=c" are skipped.
                scheme = getUrlScheme(context,scheme);
                String[] urlsch = scheme.split("&");
                if (urlsch.length > 0) {
                    for (int i = 0; i < urlsch.length; i++) {
                        String[] schurl = urlsch[i].split("=");
                        if(schurl.length == 2){
                            Log.e("NSAppManager", "获取的管理平台传递过来的参数："+schurl[0]);
                            // For the hard-coded package, the password value is passed through
                            // encryptPwd; if encryption throws, an empty string is passed instead.
                            if("com.android.yawei.oa.qingdao.zhengwutong".equals(nsCheckAppRspInfo.appid.trim())
                                    && "password".equals(schurl[0])){//密码需加密后传递
                                //AES加密
                                String pwdStr = "";
                                try {
                                    pwdStr = encryptPwd(schurl[1]);
                                }catch (Exception e){
                                    pwdStr = "";
                                    e.printStackTrace();
                                }
                                it.putExtra(schurl[0], pwdStr);
                            }else{
                                it.putExtra(schurl[0], schurl[1]);
                            }


                        }
                    }
                }
            }
            Log.e("NSAppManager", "account:"+it.getStringExtra("account"));
            if (it != null) {
                try {
                    // A start failure, such as a missing or non-exported activity, shows a failure
                    // toast instead of crashing.
                    context.startActivity(it);
                } catch (Exception ex) {
                    Toast.makeText(context,
                            context.getString(R.string.ns_worktable_openapp_fail), Toast.LENGTH_LONG).show();
                }
            }
        } else if (app.apptype == 3) {
            String webUrl = app.downloadurl;
            String scheme = nsCheckAppRspInfo.scheme;
            if (NSStringUtils.isNotEmpty(scheme)) {
                URI uri = URI.create(webUrl);
                StringBuffer sb = new StringBuffer();
                sb.append(uri.getScheme());
                sb.append("://");
                sb.append(uri.getHost());
                // The port is appended only when getPort() is positive; a URL without an explicit
                // port reports -1.
                if (NSStringUtils.isNotEmpty(uri.getPort() + "") && uri.getPort() > 0) {
                    sb.append(":");
                    sb.append(uri.getPort());
                }
                scheme = getHtmlUrlScheme(scheme);
                try {
                    // If encoding throws, the substituted scheme is used unencoded.
                    scheme = CustomURLEncoder.encode(scheme, "UTF-8");
                } catch (Exception ex) {
                }

                webUrl = sb.append("/").append(scheme).toString();
            }

            // enginetype 1 opens the content activity, and any other value opens the worktable web
            // view, which also receives the app id.
            if (nsCheckAppRspInfo.appparam.enginetype == 1) {
                NSWebviewBundle nsWebviewBundle = new NSWebviewBundle(webUrl);
                nsWebviewBundle.nsAppParam = nsCheckAppRspInfo.appparam;
                NSRouter.navigateToActivity(context, "/yunshipei/appnest/content/activity", nsWebviewBundle);
            } else {
                NSWebviewBundle nsWebviewBundle = new NSWebviewBundle(webUrl);
                nsWebviewBundle.nsAppParam = nsCheckAppRspInfo.appparam;
                nsWebviewBundle.appid = app.appid;
                NSRouter.navigateToActivity(context, "/worktable/appnest/worktable/webview/activity", nsWebviewBundle);
            }
        } else if (app.apptype == 4) {
            String scheme = nsCheckAppRspInfo.scheme;
            // Type 4 pages load from the unpacked folder: the scheme is used as the relative page
            // when present, otherwise htmlname from the reply's appparam.
            String webUrl = "file:" + getLocalH5AppPath() + app.getAppid() + "/";
            if (NSStringUtils.isNotEmpty(scheme)) {
                webUrl = webUrl + scheme;
            } else {
                webUrl = webUrl + nsCheckAppRspInfo.appparam.htmlname;
            }

            if (NSStringUtils.isNotEmpty(scheme)) {
                // Only the part after the "?" is URL-encoded. For example,
                // "file:/d/u/apps/id/index.html?u=${username}" with user "alice" becomes
                // "file:/d/u/apps/id/index.html?" + encode("u=alice"); if encoding throws, the URL
                // built so far is used.
                webUrl = getHtmlUrlScheme(webUrl);
                try {
                    String[] urlsplits = webUrl.split("\\?");
                    if (urlsplits.length > 1) {
                        if (urlsplits.length > 1) {
                            scheme = urlsplits[1];
                            webUrl = urlsplits[0];
                        }
                    }
                    scheme = CustomURLEncoder.encode(scheme, "UTF-8");
                    webUrl = webUrl + "?" + scheme;
                } catch (Exception ex) {
                }
            }

            // Routed the same way as type 3: enginetype 1 to the content activity, anything else
            // to the worktable web view with the app id.
            if (nsCheckAppRspInfo.appparam.enginetype == 1) {
                NSWebviewBundle nsWebviewBundle = new NSWebviewBundle(webUrl);
                nsWebviewBundle.nsAppParam = nsCheckAppRspInfo.appparam;
                NSRouter.navigateToActivity(context, "/yunshipei/appnest/content/activity", nsWebviewBundle);
            } else {
                NSWebviewBundle nsWebviewBundle = new NSWebviewBundle(webUrl);
                nsWebviewBundle.appid = app.getAppid();
                nsWebviewBundle.nsAppParam = nsCheckAppRspInfo.appparam;
                NSRouter.navigateToActivity(context, "/worktable/appnest/worktable/webview/activity", nsWebviewBundle);
            }
        } else if (app.apptype == 5) {
            String scheme = nsCheckAppRspInfo.scheme;
            String webUrl = getLocalH5AppPath() + app.appid + "/" + "app.json";
            JSONObject jsonObject = new JSONObject();
            if (NSStringUtils.isNotEmpty(scheme)) {
                scheme = getUrlScheme(context,scheme);
                String[] urlsch = scheme.split("&");
                if (urlsch.length > 0) {
                    for (int i = 0; i < urlsch.length; i++) {
                        String[] schurl = urlsch[i].split("=");
                        if(schurl.length == 2) {
                            try {
                                jsonObject.put(schurl[0], schurl[1]);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces ${username}, ${token}, ${tokentimeout}, ${password} and ${ecid}. Any value that is
     * empty leaves its placeholder in the text.
     */
    public String getUrlScheme(Context context,String url) {

        if (NSStringUtils.isNotEmpty(NSGlobalSet.getInstance().getUserInfo().getLoginId())) {
            url = url.replace("${username}", NSGlobalSet.getInstance().getUserInfo().getLoginId());
        }

        String token = NSGlobalSet.getInstance().getLoginInfo().getToken();
        if(NSStringUtils.isNotEmpty(token)){
            url = url.replace("${token}", token);
        }

        if(NSStringUtils.isNotEmpty(NSGlobalSet.getInstance().getLoginInfo().getTokenTimeout())){
            url = url.replace("${tokentimeout}", NSGlobalSet.getInstance().getLoginInfo().getTokenTimeout());
        }

        try {
            // The stored password is decrypted before substitution; a decrypt failure is printed
            // and ${password} stays unreplaced.
            if(NSStringUtils.isNotEmpty(NSAppPreferences.getInstance().getPassword())) {
                url = url.replace("${password}", NSKAesUtil.decrypt(NSAppPreferences.getInstance().getPassword()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if(NSStringUtils.isNotEmpty(NSGlobal.getInstance().getOaSetInfo().getEcid())){
            url = url.replace("${ecid}", NSGlobal.getInstance().getOaSetInfo().getEcid());
        }


        return url;
    }

    /**
     * The same substitution as getUrlScheme minus ${password}, so URLs built for web views never
     * receive the password.
     */
    public String getHtmlUrlScheme(String url) {

        if (NSStringUtils.isNotEmpty(NSGlobalSet.getInstance().getUserInfo().getLoginId())) {
            url = url.replace("${username}", NSGlobalSet.getInstance().getUserInfo().getLoginId());
        }

        String token = NSGlobalSet.getInstance().getLoginInfo().getToken();
        if(NSStringUtils.isNotEmpty(token)){
            url = url.replace("${token}", token);
        }

        String tokentimeout = NSGlobalSet.getInstance().getLoginInfo().getTokenTimeout();
        if(NSStringUtils.isNotEmpty(tokentimeout)){
            url = url.replace("${tokentimeout}", tokentimeout);
        }


        if(NSStringUtils.isNotEmpty(NSGlobal.getInstance().getOaSetInfo().getEcid())){
            url = url.replace("${ecid}", NSGlobal.getInstance().getOaSetInfo().getEcid());
        }
        return url;
    }

    /**
     * Handles every download update. Completed items that carry their own record are finished
     * directly; all others are matched by appid against the catalog and then the desk apps.
     */
    private DownloadObserver downloadObserver = new DownloadObserver() {
        @Override
        public void update(NSDownloadTask task) {
            if (task.downloadState == NSDownloadTask.NSDownloadState.COMPLETE &&task.nsDownloadItemInfo.nsApplication != null) {
                NSApplication nsApplication = task.nsDownloadItemInfo.nsApplication;
                NSAppManager.this.downloadAppComplete(nsApplication, task.nsDownloadItemInfo.saveFileFullPath);//下载完成处理

                // The install tip is shown after completion handling, using the application
                // context.
                if(NSStringUtils.isNotEmpty(task.nsDownloadItemInfo.installTip)){
                    Toast.makeText(applicationContext, task.nsDownloadItemInfo.installTip, Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // Updates with an empty appid are ignored.
            String appid = task.nsDownloadItemInfo.appid;
            boolean isdownloadComplete = false;
            if(NSStringUtils.isNotEmpty(appid)) {
                if(applicationInfos != null){
                    // Catalog match ignores case. Non-APK entries are marked local with updateflag
                    // 2 here, while APK entries wait for installApkSuccess.
                    for(NSApplicationInfo info : applicationInfos){
                        if(info.appid.equalsIgnoreCase(appid)){
                            if(task.downloadState == NSDownloadTask.NSDownloadState.COMPLETE){
                                if(info.apptype!=1){
                                    info.isLocalApp = true;
                                    info.updateflag = 2;
                                }
                                NSApplication nsApplication = info.toLocalApplication();
                                // The version recorded by the download manager for the finished
                                // file overrides the catalog version.
                                if (NSStringUtils.isNotEmpty(task.nsDownloadItemInfo.appversion)) {
                                    nsApplication.appversion = task.nsDownloadItemInfo.appversion;//下载管理会给订正下载后的真实版本
                                }

                                if(NSStringUtils.isNotEmpty(task.nsDownloadItemInfo.installTip)){
                                    Toast.makeText(applicationContext, task.nsDownloadItemInfo.installTip, Toast.LENGTH_SHORT).show();
                                }

                                NSAppManager.this.downloadAppComplete(nsApplication, task.nsDownloadItemInfo.saveFileFullPath);//下载完成处理
                                isdownloadComplete = true;
                            }else if(task.downloadState == NSDownloadTask.NSDownloadState.ERROR){
                                NSDownloadManager.getInstance().removeCompleteTask(task);
                                if(task.nsDownloadItemInfo != null && task.nsDownloadItemInfo.saveFileFullPath != null){
                                    File file = new File(task.nsDownloadItemInfo.saveFileFullPath);
                                    file.delete();
                                }
                            }
                        }
                    }
                }

                // Desk apps use an exact id match and always get updateflag 2 on completion. They
                // only trigger completion handling when no catalog entry already did, so one
                // download is not recorded twice.
                for(NSDeskCategory category : nsDeskCategoryList){
                    if(category.deskapps != null) {
                        for (NSDeskApp app : category.deskapps) {
                            if (app.appid.equals(appid)) {
                                if(task.downloadState == NSDownloadTask.NSDownloadState.COMPLETE){
                                    app.updateflag = 2;
                                    if(!isdownloadComplete){
                                        app.toLocalApplication().appversion = task.nsDownloadItemInfo.appversion;//下载管理会给订正下载后的真实版本
                                        NSAppManager.this.downloadAppComplete(app.toLocalApplication(), task.nsDownloadItemInfo.saveFileFullPath);//下载完成处理
                                    }
                                }
                            }
                        }
                    }

                }
            }


        }
    };

    /**
     * 开始安装android apk文件
     */
    private void installApk(String saveFileFullPath, NSApplication nsApplication) {
        // Remembered so installApkSuccess can pick up this record and version; an empty id is not
        // tracked.
        if (!TextUtils.isEmpty(nsApplication.getAppid())) {
            installingApks.put(nsApplication.getAppid(), nsApplication);
        }

        // Package add, remove and replace broadcasts carry a package: data URI, so the filter
        // needs that data scheme to match them.
        if (nsAppChangeReceiver == null) {
            //注册APK包安装、删除变化广播接收器
            nsAppChangeReceiver = new NSAppChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addDataScheme("package");
            applicationContext.registerReceiver(nsAppChangeReceiver, filter);
        }

        // Hands the file to the native installer helper. Success is reported later through
        // installApkSuccess, not by this call.
        NSNativeUtil.installApk(applicationContext, saveFileFullPath);
    }

    /**
     * 卸载一个APP
     *
     * @param context       上下文
     * @param packageName   包名
     * @param isSandboxApp  是否沙箱apk
     */
    public static boolean uninstall(Context context, String packageName, boolean isSandboxApp) {
        // Opens the system uninstall screen only for a package PackageManager knows. True means
        // the request was launched, not that the package was removed.
        boolean ret = false;
        if (checkApplicationInstalled(context, packageName)) {
            Uri packageURI = Uri.parse("package:" + packageName);
            Intent uninstallIntent;
            uninstallIntent = new Intent(Intent.ACTION_DELETE);
            // NEW_TASK allows starting from a non-Activity context.
            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uninstallIntent.setData(packageURI);
            context.startActivity(uninstallIntent);

            ret = true;
        }
        return ret;
    }

    /**
     * 判断是否安装某个APP
     *
     * @param packageName    包名
     */
    public static boolean checkApplicationInstalled(Context context, String packageName) {
        // Empty or null names are treated as not installed.
        if (NSStringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // MATCH_UNINSTALLED_PACKAGES also finds packages that were uninstalled with their data
            // kept. A missing package throws NameNotFoundException, which maps to false.
            pm.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Asks before deleting. On yes, the record is looked up first because deleteApp(String)
     * removes it from the list, and the type 1 uninstall screen opens 100 ms later on the looper
     * of the thread that handled the click.
     */
    public void deleteApp(final Context context, final String message, final String appid) {
        (new AlertDialog.Builder(context))
                .setTitle(R.string.ns_sdk_str_tip_title)
                .setMessage(message)
                .setPositiveButton(R.string.ns_worktable_string_yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final NSApplication nsApplication = NSAppManager.this.getLocalAppById(appid);

                                NSAppManager.this.deleteApp(appid);

                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if(nsApplication != null) {
                                            if (nsApplication.apptype == 1) {
                                                // extraLong1 equal to 1 is passed as the sandbox
                                                // flag.
                                                NSAppManager.uninstall(context, appid, nsApplication.getExtraLong1() == 1 ? true : false);
                                            }
                                        }
                                    }
                                }, 100);
                                dialog.cancel();
                            }
                        }).setNegativeButton(R.string.ns_worktable_string_no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create().show();
    }

    public List<NSDeskCategory> getNsDeskCategoryList() {
        // Returns the live list, so callers see and can change the manager's own state.
        return nsDeskCategoryList;
    }

    public void setNsDeskCategoryList(List<NSDeskCategory> nsDeskCategoryList) {
        // The list is cleared and refilled with the caller's entries; a null argument leaves it
        // empty.
        this.nsDeskCategoryList.clear();
        if (nsDeskCategoryList != null) {
            this.nsDeskCategoryList.addAll(nsDeskCategoryList);
        }


        // Each desk app takes its category's id and name; null categories and categories without
        // apps are skipped.
        for(NSDeskCategory category : this.nsDeskCategoryList){
            if(category != null && category.deskapps != null){
                for(NSDeskApp deskApp : category.deskapps){
                    deskApp.appcategoryid = category.categoryid;
                    deskApp.appcategoryname = category.categoryname;
                }
            }
        }
    }



    public void setApplicationInfos(List<NSApplicationInfo> applicationInfos) {
        // Replaced by copying; a null argument empties the catalog.
        this.applicationInfos.clear();
        if (applicationInfos != null) {
            this.applicationInfos.addAll(applicationInfos);
        }

    }

    public void addApplicationInfos(List<NSApplicationInfo> applicationInfos) {
        // Appends without removing duplicates; a null list throws.
        this.applicationInfos.addAll(applicationInfos);
    }

    public List<NSApplicationInfo> getApplicationInfoList() {
        // Returns the live catalog list.
        return applicationInfos;
    }

    public ArrayList<NSApplication> getLocalAppList() {
        // A copy of the local records without tab apps. Unlike getShowLocalAppList, the raw
        // records are returned without category fill-in.
        ArrayList<NSApplication> showLocalAppList = new ArrayList<>();
        for (NSApplication app : localAppList) {
            if (!tabAppList.contains(app.getAppid())) {
                showLocalAppList.add(app);
            }
        }
        return showLocalAppList;
    }

    public String getLocalH5AppPath() {
        String loginId = NSGlobalSet.getInstance().getUserInfo().getLoginId();
        // Computed once and cached as <filesDir>/<loginId><ecid>/apps/. For example, login "u1"
        // with ecid "e9" gives <filesDir>/u1e9/apps/. Without a login it stays null and is retried
        // on each call.
        if (NSStringUtils.isEmpty(localH5AppPath)) {
            if (!TextUtils.isEmpty(loginId)
                    && NSGlobal.getInstance().getOaSetInfo() != null) {
                String user = loginId + NSGlobal.getInstance().getOaSetInfo().getEcid();
                localH5AppPath = applicationContext.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + user + "/apps/";
            } else {
                NSLog.w("用户没有登录，无法获取H5 App路径!");
            }
        }
        return localH5AppPath;
    }

    /**
     * 应用包默认的资源路径
     */
    public String getResPath(String AppId) {
        // Built from APP_PATH and the id with a trailing slash, independent of the per-user
        // folder.
        return NSUserFileAccessor.APP_PATH + AppId + "/";
    }

    public NSAppParam getAppParam(String appid) throws Exception {
        NSAppParam ret = new NSAppParam();
        // This local shadows the CONFIG_XML field with the full path of the app's config file.
        final String CONFIG_XML = getLocalH5AppPath() + appid + "/config_obvivex.xml";

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Entity references are not expanded while parsing the config file.
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // A missing config file throws FileNotFoundException to the caller.
        FileInputStream is = new FileInputStream(new File(CONFIG_XML));
        Document doc = builder.parse(is);

        Element root = doc.getDocumentElement();

        NodeList nodeList = root.getElementsByTagName("htmlname");
        // Only the first htmlname element is read; without one, htmlname keeps its default from
        // NSAppParam.
        if (nodeList.getLength() > 0) {
            ret.htmlname = nodeList.item(0).getTextContent();
        }


        is.close();
        return ret;
    }

    /**
     * 获取文件的完整路径，支持原生 或 h5应用的 相对路径。
     *
     * @param path  相对路径或完整路径
     * @param appid 应用的id
     * @return 文件的完整路径
     */
    public String getFileFullPath(NSWebviewFragment fragment, String path, String appid) {

        // An empty appid falls back to the fragment's own app id.
        if(NSStringUtils.isEmpty(appid)) {
            appid = fragment.localAppId;
        }

        // Paths with a file: prefix, the user root or /storage/emulated are returned unchanged.
        if (path.startsWith("file:") || path.startsWith(NSUserFileAccessor.USER_ROOT_DIR) || path.startsWith("/storage/emulated")) {
            // 已是完整路径
            return path;
        } else if (path.startsWith("res:")) {
            // native app，取应用包默认的资源路径
            return NSAppManager.getInstance().getResPath(appid) + path.replace("res:", "");
        } else {
            // 相对于本地H5应用目录的路径
            return getLocalH5AppPath() + fragment.localAppId + "/" + path;
        }
    }

    public boolean checkAndroidApk(String appid, boolean isinstall){
        // Reuses a cached APK only when its byte length equals the recorded filesize of a type 1
        // desk app, checked first, or a catalog entry. For example, a recorded size of 1048576
        // matches a file of exactly 1048576 bytes.
        String apkPath = NSDownloadManager.getApkPathByPackageName(appid);
        File apkfile = new File(apkPath);
        if(apkfile.exists()){
            NSDeskApp theapk = NSAppManager.getInstance().getDeskAppById(appid);
            if(theapk != null && theapk.filesize == apkfile.length() && theapk.apptype==1){
                if(isinstall) {
                    // With isinstall set, the matching record is passed to installApk, so
                    // installApkSuccess can later record it.
                    installApk(apkPath, theapk.toLocalApplication());
                }
                return true;
            }

            NSApplicationInfo applicationInfo = NSAppManager.getInstance().getApplicationInfoById(appid);
            if(applicationInfo != null && applicationInfo.filesize == apkfile.length() && applicationInfo.apptype==1){
                if(isinstall) {
                    installApk(apkPath, applicationInfo.toLocalApplication());
                }
                return true;
            }
        }
        // False when the file is missing or neither source matches in size and type.
        return false;
    }

}
