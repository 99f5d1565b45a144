package com.obvivex.appnest.worktable.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obvivex.appnest.base.appmanager.NSApplication;

import java.io.Serializable;
import java.util.List;

/**
 * Body of getDeskApp: the applications installed here (appid, appversion, apptype), so the server
 * can tell which are to be updated (updateflag), installed (installflag) or deleted (deleteapps).
 * The version of an android app is the one the package manager has, when it has the package.
 */
public class NSGetDeskAppReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public JSONArray localapps = new JSONArray();

    public NSGetDeskAppReqInfo(Context context, List<NSApplication> localApps) {
        // A null list sends an empty localapps array.
        if (localApps == null) {
            return;
        }
        // Without a context, no package versions are looked up and the recorded versions are sent.
        PackageManager pm = context == null ? null : context.getPackageManager();
        for (NSApplication app : localApps) {
            String version = app.appversion;
            // Only apptype 1 is looked up in the package manager, using appid as the package name.
            if (app.apptype == 1 && pm != null && app.appid != null) {
                try {
                    PackageInfo info = pm.getPackageInfo(app.appid, 0);
                    if (info != null && info.versionName != null) {
                        version = info.versionName;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed on the device: the recorded version stands
                }
            }
            // An ordered object, so the JSON keys appear as appid, appversion, apptype.
            JSONObject item = new JSONObject(true);
            item.put("appid", app.appid);
            // A missing version is sent as an empty string, never as null.
            item.put("appversion", version == null ? "" : version);
            item.put("apptype", app.apptype);
            localapps.add(item);
        }
    }
}
