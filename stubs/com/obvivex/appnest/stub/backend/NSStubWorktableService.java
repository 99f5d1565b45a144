/*
 * Workbench (worktable) part of the stand-in backend: the apps of the app store and desk, their
 * categories, and the workbench template, kept in memory. The server forwards its addApp here and
 * dispatches the app requests (appnest.client.app.*) and the template request to the methods
 * below, which build every reply from this state.
 */
package com.obvivex.appnest.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NSStubWorktableService {

    /** Category of apps given none (the client puts it last). */
    public static final String NO_CATEGORY_ID = "noappcategory";
    public static final String NO_CATEGORY_NAME = "No application category";
    /** checkapp: the app no longer exists on the server */
    public static final int RESULT_APP_DELETED = 1019;
    /** checkapp: the app is disabled for the user */
    public static final int RESULT_APP_FORBIDDEN = -1;

    private final Map<String, WApp> apps = new LinkedHashMap<>();
    private final Map<String, String> categories = new LinkedHashMap<>();
    private final List<String> templateTypes = new ArrayList<>();
    private final JSONArray banners = new JSONArray();
    private final JSONArray broadcasts = new JSONArray();
    private final JSONArray news = new JSONArray();

    public NSStubWorktableService() {
        categories.put(NO_CATEGORY_ID, NO_CATEGORY_NAME);
        templateTypes.add("application");
    }

    // ------------------------------------------------------------------ setup

    /**
     * An app of the store, on the desk, version 1.0, no category. apptype 0 built-in module
     * (appid innerapp.*), 1 android package, 3 web app, 4/5 packaged H5. scheme: launch parameters.
     */
    public synchronized void addApp(String appId, String appName, int appType, String scheme) {
        WApp app = apps.get(appId);
        if (app == null) {
            app = new WApp();
            apps.put(appId, app);
        }
        app.appId = appId;
        app.appName = appName;
        app.appType = appType;
        app.scheme = scheme == null ? "" : scheme;
    }

    /**
     * Latest version of an added app and where it is had: the file id of its package (addFile)
     * or, for a web app, its address; size of the package in bytes.
     */
    public synchronized void setVersion(String appId, String version, String downloadUrl, long fileSize) {
        WApp app = require(appId);
        app.version = version;
        app.downloadUrl = downloadUrl == null ? "" : downloadUrl;
        app.fileSize = fileSize;
    }

    public synchronized void setCategory(String appId, String categoryId, String categoryName) {
        require(appId).categoryId = categoryId;
        categories.put(categoryId, categoryName);
    }

    /** Store texts: the summary and the notes of the latest version. */
    public synchronized void setDescription(String appId, String summary, String releaseNotes) {
        WApp app = require(appId);
        app.summary = summary == null ? "" : summary;
        app.releaseNotes = releaseNotes == null ? "" : releaseNotes;
    }

    /**
     * onDesk: listed on the workbench (else only in the store); autoInstall: the client installs
     * it without asking; forceUpdate: an older installed version must be updated.
     */
    public synchronized void setDesk(String appId, boolean onDesk, boolean autoInstall, boolean forceUpdate) {
        WApp app = require(appId);
        app.onDesk = onDesk;
        app.autoInstall = autoInstall;
        app.forceUpdate = forceUpdate;
    }

    /** A disabled app stays listed nowhere and cannot be opened (checkapp -1). */
    public synchronized void setEnabled(String appId, boolean enabled) {
        require(appId).enabled = enabled;
    }

    /** The app is deleted: clients that have it are told to delete it. */
    public synchronized void removeApp(String appId) {
        apps.remove(appId);
    }

    /** Launch data of an android app: the activity checkapp names. */
    public synchronized void setActivity(String appId, String activity) {
        require(appId).activity = activity;
    }

    /** The workbench sections in order: banner, broadcast, application, news. */
    public synchronized void setTemplate(String... types) {
        templateTypes.clear();
        for (String type : types) {
            templateTypes.add(type);
        }
    }

    /** A banner image (a stored file) and the page a tap opens. */
    public synchronized void addBanner(String logoFileId, String link) {
        JSONObject item = new JSONObject(true);
        item.put("logo_id", logoFileId);
        item.put("logo_link", link == null ? "" : link);
        banners.add(item);
    }

    public synchronized void addBroadcast(String content, String link) {
        JSONObject item = new JSONObject(true);
        item.put("content", content);
        item.put("link", link == null ? "" : link);
        broadcasts.add(item);
    }

    /** A news item: style "0" vertical, "1" horizontal, other none; icon a stored file id. */
    public synchronized void addNews(String style, String uuid, String title, String iconId, String channelName) {
        JSONObject data = new JSONObject(true);
        data.put("message_uuid", uuid);
        data.put("message_title", title);
        data.put("message_icon_id", iconId == null ? "" : iconId);
        data.put("channel_name", channelName == null ? "" : channelName);
        JSONObject item = new JSONObject(true);
        item.put("type", style);
        item.put("data", data);
        news.add(item);
    }

    // ------------------------------------------------------------------ requests

    /** appnest.client.basic.getworkbenchtemplate */
    synchronized JSONObject getTemplate() {
        JSONArray template = new JSONArray();
        for (String type : templateTypes) {
            JSONObject section = new JSONObject(true);
            section.put("type", type);
            if ("banner".equals(type)) {
                section.put("items", banners.clone());
            } else if ("broadcast".equals(type)) {
                section.put("icon_id", "");
                section.put("items", broadcasts.clone());
            } else if ("news".equals(type)) {
                section.put("items", news.clone());
            }
            template.add(section);
        }
        JSONObject reply = ok();
        reply.put("template", template);
        return reply;
    }

    /**
     * appnest.client.app.getdeskapp {localapps:[{appid, appversion, apptype}]}: the desk apps by
     * category (updateflag from the installed version), and the installed apps the server no
     * longer offers as deleteapps.
     */
    synchronized JSONObject getDeskApp(JSONObject body) {
        Map<String, String> localVersions = new LinkedHashMap<>();
        Map<String, JSONObject> locals = new LinkedHashMap<>();
        JSONArray localApps = body.getJSONArray("localapps");
        if (localApps != null) {
            for (int i = 0; i < localApps.size(); i++) {
                JSONObject local = localApps.getJSONObject(i);
                String appId = local == null ? null : local.getString("appid");
                if (appId != null) {
                    localVersions.put(appId, local.getString("appversion"));
                    locals.put(appId, local);
                }
            }
        }
        Map<String, JSONArray> byCategory = new LinkedHashMap<>();
        for (WApp app : apps.values()) {
            if (!app.enabled || !app.onDesk) {
                continue;
            }
            String categoryId = categoryOf(app);
            if (!byCategory.containsKey(categoryId)) {
                byCategory.put(categoryId, new JSONArray());
            }
            JSONObject item = appInfo(app, localVersions.get(app.appId));
            item.put("installflag", app.autoInstall ? 0 : 1);
            item.put("appGroupType", app.appGroupType);
            byCategory.get(categoryId).add(item);
        }
        JSONArray deskCategories = new JSONArray();
        for (Map.Entry<String, JSONArray> entry : byCategory.entrySet()) {
            JSONObject category = new JSONObject(true);
            category.put("categoryid", entry.getKey());
            category.put("categoryname", categories.get(entry.getKey()));
            category.put("deskapps", entry.getValue());
            deskCategories.add(category);
        }
        JSONArray deleteApps = new JSONArray();
        for (Map.Entry<String, JSONObject> entry : locals.entrySet()) {
            WApp app = apps.get(entry.getKey());
            if (app == null || !app.enabled) {
                JSONObject delete = new JSONObject(true);
                delete.put("appid", entry.getKey());
                delete.put("apptype", entry.getValue().getIntValue("apptype"));
                delete.put("appversion", entry.getValue().getString("appversion"));
                deleteApps.add(delete);
            }
        }
        JSONObject reply = ok();
        reply.put("deskcategory", deskCategories);
        reply.put("deleteapps", deleteApps);
        return reply;
    }

    /** appnest.client.app.getapplist: every enabled app of the store. */
    synchronized JSONObject getAppList() {
        JSONArray list = new JSONArray();
        for (WApp app : apps.values()) {
            if (app.enabled) {
                list.add(appInfo(app, null));
            }
        }
        JSONObject reply = ok();
        reply.put("applist", list);
        return reply;
    }

    /** appnest.client.app.getappcategorylist: the categories holding enabled apps. */
    synchronized JSONObject getAppCategoryList() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String categoryId : categories.keySet()) {
            counts.put(categoryId, 0);
        }
        for (WApp app : apps.values()) {
            if (app.enabled) {
                counts.put(categoryOf(app), counts.get(categoryOf(app)) + 1);
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (entry.getValue() == 0) {
                continue;
            }
            JSONObject category = new JSONObject(true);
            category.put("appcategoryid", entry.getKey());
            category.put("appcategoryname", categories.get(entry.getKey()));
            category.put("appcount", entry.getValue());
            list.add(category);
        }
        JSONObject reply = ok();
        reply.put("appcategorylist", list);
        return reply;
    }

    /** appnest.client.app.getapplistbycategory {appcategoryid} */
    synchronized JSONObject getAppListByCategory(JSONObject body) {
        String categoryId = body.getString("appcategoryid");
        if (categoryId == null || !categories.containsKey(categoryId)) {
            return error(NSStubBackendServer.RESULT_NOT_FOUND, "category does not exist");
        }
        JSONArray list = new JSONArray();
        for (WApp app : apps.values()) {
            if (app.enabled && categoryId.equals(categoryOf(app))) {
                list.add(appInfo(app, null));
            }
        }
        JSONObject reply = ok();
        reply.put("applist", list);
        return reply;
    }

    /** appnest.client.app.getapplistforkeyword {keyword}: enabled apps whose name has it. */
    synchronized JSONObject getAppListForKeyword(JSONObject body) {
        String keyword = body.getString("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "keyword missing");
        }
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        JSONArray list = new JSONArray();
        for (WApp app : apps.values()) {
            if (app.enabled && app.appName != null && app.appName.toLowerCase(Locale.ROOT).contains(key)) {
                list.add(appInfo(app, null));
            }
        }
        JSONObject reply = ok();
        reply.put("applist", list);
        return reply;
    }

    /** appnest.client.app.getappdetail {appid, appversion, apptype} */
    synchronized JSONObject getAppDetail(JSONObject body) {
        WApp app = apps.get(body.getString("appid"));
        if (app == null || !app.enabled) {
            return error(NSStubBackendServer.RESULT_NOT_FOUND, "app does not exist");
        }
        JSONObject reply = ok();
        reply.putAll(appInfo(app, null));
        reply.put("summary", app.summary);
        reply.put("releasenotes", app.releaseNotes);
        return reply;
    }

    /**
     * appnest.client.app.checkapp {appid, apptype, appversion, scheme | todoid}: the latest version,
     * launch data and whether the installed version must be updated; 1019 deleted, -1 disabled.
     */
    synchronized JSONObject checkApp(JSONObject body) {
        String appId = body.getString("appid");
        WApp app = appId == null ? null : apps.get(appId);
        if (app == null) {
            return error(RESULT_APP_DELETED, "the app has been deleted");
        }
        if (!app.enabled) {
            return error(RESULT_APP_FORBIDDEN, "the app is disabled");
        }
        String scheme = body.getString("scheme");
        JSONObject reply = ok();
        reply.put("appid", app.appId);
        reply.put("appname", app.appName);
        reply.put("scheme", scheme != null && !scheme.isEmpty() ? scheme : app.scheme);
        reply.put("appactivity", app.activity);
        reply.put("updateflag", updateFlag(app, body.getString("appversion")));
        reply.put("latestversion", app.version);
        reply.put("releasenotes", app.releaseNotes);
        reply.put("summary", app.summary);
        reply.put("downloadurl", app.downloadUrl);
        reply.put("filesize", app.fileSize);
        reply.put("installedtosandbox", 2);
        reply.put("servicecode", 0);
        reply.put("appcategoryid", categoryOf(app));
        reply.put("appcategoryname", categories.get(categoryOf(app)));
        reply.put("appGroupType", app.appGroupType);
        JSONObject param = new JSONObject(true);
        param.put("enginetype", 0);
        param.put("htmlname", app.appType == 4 || app.appType == 5 ? "index.html" : "");
        param.put("hiddentitlebutton", 0);
        param.put("jssdkflag", 0);
        reply.put("appparam", param);
        return reply;
    }

    // ------------------------------------------------------------------ helpers

    private JSONObject appInfo(WApp app, String localVersion) {
        JSONObject item = new JSONObject(true);
        item.put("appid", app.appId);
        item.put("appname", app.appName);
        item.put("appversion", app.version);
        item.put("downloadurl", app.downloadUrl);
        item.put("appcategoryid", categoryOf(app));
        item.put("appcategoryname", categories.get(categoryOf(app)));
        item.put("apptype", app.appType);
        item.put("updateflag", updateFlag(app, localVersion));
        item.put("installedtosandbox", 2);
        item.put("filesize", app.fileSize);
        return item;
    }

    /** 2 up to date (or not installed), 1 forced update, 0 suggested update. */
    private static int updateFlag(WApp app, String installedVersion) {
        if (installedVersion == null || installedVersion.isEmpty()
                || installedVersion.compareTo(app.version) >= 0) {
            return 2;
        }
        return app.forceUpdate ? 1 : 0;
    }

    private String categoryOf(WApp app) {
        return app.categoryId != null && categories.containsKey(app.categoryId) ? app.categoryId : NO_CATEGORY_ID;
    }

    private WApp require(String appId) {
        WApp app = apps.get(appId);
        if (app == null) {
            throw new IllegalArgumentException("no app " + appId + " (addApp first)");
        }
        return app;
    }

    private static JSONObject ok() {
        return error(NSStubBackendServer.RESULT_OK, "");
    }

    private static JSONObject error(int code, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("resultcode", code);
        reply.put("resultmessage", message);
        return reply;
    }

    private static final class WApp {
        String appId;
        String appName;
        int appType;
        String scheme = "";
        String version = "1.0";
        String downloadUrl = "";
        long fileSize;
        String categoryId;
        String summary = "";
        String releaseNotes = "";
        String activity = "";
        boolean onDesk = true;
        boolean autoInstall;
        boolean forceUpdate;
        boolean enabled = true;
        int appGroupType;
    }
}
