/*
 * Process-wide singleton holding the application context, the server setting object (NSOaSetInfo),
 * device parameters, the app root directory and a few cached lists. init must run first because
 * many methods rely on mContext; it stores the context, prepares the root directory, fills the
 * device parameters, loads the setting and reads app keys. The setting comes from sys/setting.json
 * or, failing that, the bundled asset, and getOaSetInfo and saveSettingInfo both rewrite its ip
 * from the stored network type before handing it out or writing it. Watermark, CDN host, calendar
 * and standalone app lookups are served from this same instance.
 */
package com.obvivex.appnest.base.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.net.agendamessages.bean.NSCalendarAppInfo;
import com.obvivex.appnest.base.net.gettodolist.bean.NSAloneAppInfo;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.util.NSActivityUtil;
import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.base.util.NSNetworkUtil;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSWaterMarkDrawable;
import com.obvivex.appnest.permissionsdk.util.NSStringUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 系统全局设置
 */
public class NSGlobal {

    /**
     * Suffix appended to the package name by getFileProvider to form the FileProvider authority.
     */
    public static final String FILE_PROVIDER = ".appnest.sdk.fileprovider";
    private static NSGlobal mInstance = null;
    private String TAG = NSGlobal.class.getSimpleName();
    /**
     * 应用的根目录路径
     */
    private String mAppRootPath = "";
    private Context mContext;
    /**
     * 管理后台地址设置
     */
    private NSOaSetInfo oaSetInfo;
    private NSSysParam mNSSysParam;

    public static boolean inInit = false;

    public static boolean h5start = false;

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized NSGlobal getInstance() {
        if (mInstance == null) {
            mInstance = new NSGlobal();
        }
        return mInstance;
    }

    public void init(Context c) {
        // The application context is kept when available so the singleton does not hold on to an
        // Activity.
        mContext = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        // The root directory is prepared before the setting file is read; these steps need
        // mContext, which is set on the line above.
        getRootPath();
        initSysParams();
        loadSettingInfo();
        initAppKeyManager();
    }

    public String getFileProvider() {
        return mContext.getPackageName() + FILE_PROVIDER;
    }

    /**
     * 读取配置，版本升级时合并assets中的配置
     */
    private NSOaSetInfo loadSettingInfo() {
        // appnest/sys
        String path = NSUtils.getSysFilePath(NSConstants.SYSTEM_DIRECTORY_SYS, NSConstants.SYSTEM_FILE_SETTING);
        // Returns null, leaving oaSetInfo unchanged, when the path is empty or the chosen JSON is
        // empty.
        if (NSStringUtils.areNotEmpty(path)) {
            File f = new File(path);
            // The current version is stored right away, before the merge check, so that check
            // compares against the version recorded by the previous start.
            String oldVersion = NSAppPreferences.getInstance().getAppVersion();
            String newVersion = NSActivityUtil.getVersionName(mContext);
            NSAppPreferences.getInstance().saveAppVersion(newVersion);
            if (f.exists()) {
                String json = NSFileUtils.readFile(path, mContext);
                if (NSStringUtils.areNotEmpty(json)) {
                    oaSetInfo = JSON.parseObject(json, NSOaSetInfo.class);
                    // A merge happens when versionCompare reports the new version ahead of the old
                    // one, or when no old version was recorded (empty string), as on a first
                    // start.
                    if (NSUtils.versionCompare(newVersion, oldVersion) > 0 || oldVersion.length() == 0) {
                        //需要更新app里面的东西
                        json = NSFileUtils.readFile("assets:/" + NSConstants.SYSTEM_FILE_SETTING, mContext);
                        if (NSStringUtils.areNotEmpty(json)) {
                            NSOaSetInfo appSet = JSON.parseObject(json, NSOaSetInfo.class);
                            // The asset's settings are merged into the on-disk object through
                            // copyEdnSettings and the result is saved, which also resets its ip
                            // from the network type.
                            oaSetInfo.copyEdnSettings(appSet);
                            saveSettingInfo(oaSetInfo);
                        }
                    }
                    return oaSetInfo;
                }
            } else {
                //系统中的配置文件不存在
                String json = NSFileUtils.readFile("assets:/" + NSConstants.SYSTEM_FILE_SETTING, mContext);
                if (NSStringUtils.areNotEmpty(json)) {
                    oaSetInfo = JSON.parseObject(json, NSOaSetInfo.class);
                    return oaSetInfo;
                }
            }
        }
        return null;
    }

    /**
     * 保存设置
     */
    public void saveSettingInfo(NSOaSetInfo oaSetInfo) {
        // A null argument is ignored and nothing is written.
        if (oaSetInfo != null) {
            // Before serializing, the ip is replaced by the VPN or internet server address
            // according to the stored network type, so the saved file holds the address for the
            // current type.
            if (NSAppPreferences.getInstance().getOfficeDomainNetType(mContext) == 1) {
                oaSetInfo.setIp(NSSDKApplication.h3cvpn_serverurl);
            } else {
                oaSetInfo.setIp(NSSDKApplication.internet_serverurl);
            }
            JSONObject serejson = (JSONObject) JSON.toJSON(oaSetInfo);
            String path = NSUtils.getSysFilePath(NSConstants.SYSTEM_DIRECTORY_SYS, NSConstants.SYSTEM_FILE_SETTING);
            NSFileUtils.writeFile(path, serejson.toString());

            // The ecid is also kept in preferences alongside the file.
            NSAppPreferences.getInstance().saveEcid(oaSetInfo.getEcid());
        }
    }

    /**
     * 获取MOA服务端地址
     */
    public NSOaSetInfo getOaSetInfo() {
        // If loading fails this stays null, and null is returned.
        if (oaSetInfo == null) {
            // appnest/sys
            loadSettingInfo();
        }
        if (oaSetInfo == null) {
            return null;
        }
        // The ip is overwritten on every call, so a network-type change in preferences takes
        // effect the next time any URL is built; the same shared object is changed and returned.
        if (NSAppPreferences.getInstance().getOfficeDomainNetType(mContext) == 1) {
            //内网
            oaSetInfo.setIp(NSSDKApplication.h3cvpn_serverurl);
        } else {
            //外网
            oaSetInfo.setIp(NSSDKApplication.internet_serverurl);
        }
        Log.d(TAG, "切换工作域 oaSetInfo ip=" + oaSetInfo.getIp() + ",port=" + oaSetInfo.getPort());
        return oaSetInfo;
    }

    public void setOaSetInfo(NSOaSetInfo oaSetInfo) {
        this.oaSetInfo = oaSetInfo;
    }

    private void initAppKeyManager() {
        NSAppKeyManager.getInstance().readFromFile(mContext);
    }

    /**
     * The network type is captured once, at init; mIsPad is fixed at 0 and mWifimac left empty.
     */
    private void initSysParams() {
        mNSSysParam = new NSSysParam();
        mNSSysParam.mOsType = "android";
        mNSSysParam.mIsPad = 0;
        mNSSysParam.mNetwork = NSNetworkUtil.getCurrentNetwork(mContext);
        mNSSysParam.mOsVersion = NSActivityUtil.getSdkVersion();
        mNSSysParam.mHsetname = NSActivityUtil.getHsetname();
        mNSSysParam.mHsetmodel = NSActivityUtil.getPhoneModel();
        mNSSysParam.mClientid = mContext.getPackageName();
        mNSSysParam.mWifimac = "";
    }

    /**
     * Returns 1 when there is no context or the package lookup fails.
     */
    public int getVersionCode() {
        if (mContext == null) {
            return 1;
        }

        int versioncode = 1;
        try {
            versioncode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    /**
     * 获取应用的根目录
     *
     * @return 返回APP目录
     */
    public String getRootPath() {
        // Computed once and cached; the result is the external files directory plus "/appnest/",
        // with a trailing slash. If that directory is unavailable the field stays empty and the
        // computation repeats on the next call.
        if (NSStringUtils.isEmpty(mAppRootPath)) {
            // 位于应用的外部存储私有目录下
            String root = getExternalFilesDirPath();
            if (!NSStringUtils.isEmpty(root)) {
                mAppRootPath = root + "/appnest/";
            }
            File f = new File(mAppRootPath);
            if (!f.exists()) {
                f.mkdirs();
            }
        }
        return mAppRootPath;
    }

    /**
     * Returns a directory path despite its name: the shared external storage root when mounted,
     * otherwise the fixed "/mnt/sdcard", plus "/appnest", created if missing; getAbsolutePath
     * drops the trailing slash.
     */
    public String getRootExternalStorageState() {
        final String state = Environment.getExternalStorageState();
        String external_storage = "";
        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            external_storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            external_storage = "/mnt/sdcard";
        }

        File file = new File(external_storage + "/appnest/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns null when init has not set a context or the external files directory is unavailable.
     */
    public String getExternalFilesDirPath() {
        String root = null;

        if (mContext != null) {
            File file = mContext.getExternalFilesDir(null);
            if (file != null) {
                root = file.getAbsolutePath();
            }
        }
        return root;
    }

    /**
     * 日历应用配置信息
     */
    public ArrayList<NSCalendarAppInfo> calendarappinfos;

    /**
     * Concatenates the setting's markId prefix with the current user's loginId, with no separator.
     */
    public String getMarkId() {
        String preffixMarkId = this.getOaSetInfo().getMarkId();
        return preffixMarkId + NSGlobalSet.getInstance().getUserInfo().getLoginId();
    }

    private NSWaterMarkDrawable mWaterMarkDrawable;
    private String mWaterLabel = "";

    /**
     * The drawable is built on the first call and rebuilt only when a non-empty label differs from
     * the cached one, so an empty label keeps the previous watermark; the background is set only
     * when the view is non-null.
     */
    public void setWaterMarkDrawable(View top_main_fram) {
        String waterLabel = NSUtils.getWaterMarkLabel(mContext);
        if (mWaterMarkDrawable == null) {

            mWaterMarkDrawable = new NSWaterMarkDrawable(mContext, waterLabel, -15, 14);
            mWaterLabel = waterLabel;
        }

        if (NSStringUtils.areNotEmpty(waterLabel)) {
            if (!waterLabel.equals(mWaterLabel)) {
                mWaterMarkDrawable = new NSWaterMarkDrawable(mContext, waterLabel, -15, 14);
                mWaterLabel = waterLabel;
            }
        }

        if (top_main_fram != null && mWaterMarkDrawable != null) {
            top_main_fram.setBackground(mWaterMarkDrawable);
        }
    }

    /**
     * Returns the CDN host only when a policy exists and its cdnEnabled flag is 1; otherwise
     * returns "".
     */
    public String getCdnHost() {
        NSPolicy policy = NSGlobalSet.getInstance().getPolicy();
        if (policy != null) {
            if (policy.getCdnEnabled() == 1) {
                return policy.getCdnHost();
            }
        }
        return "";
    }

    /**
     * 根据code获取当前应用配置信息
     *
     * @param code
     * @return
     */
    public NSCalendarAppInfo getNSCalendarAppInfoByAppcode(String code) {
        // Returns the first entry whose appcode matches ignoring case, or null when the list is
        // unset or nothing matches.
        if (calendarappinfos != null) {
            for (NSCalendarAppInfo item : calendarappinfos) {
                if (item.getAppcode().equalsIgnoreCase(code)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Starts non-null and the setter ignores null, so getAloneAppInfos never returns null; it
     * hands out the stored list itself, so changes callers make to it affect this instance.
     */
    private ArrayList<NSAloneAppInfo> aloneAppInfos = new ArrayList<>();

    public ArrayList<NSAloneAppInfo> getAloneAppInfos() {
        return aloneAppInfos;
    }

    public void setAloneAppInfos(ArrayList<NSAloneAppInfo> aloneAppInfos) {
        if (aloneAppInfos != null) {
            this.aloneAppInfos = aloneAppInfos;
        }
    }
}
