/*
 * Keeps the current user's list of local applications in a JSON file, behind one shared instance.
 * Each public method is synchronized and first calls load(). load() reads the file again only when
 * the store path differs from the one last read, for example after a user switch. The method then
 * edits the in-memory cache, and save() writes the whole list back. Records are copied in and out,
 * so callers never hold the cached objects.
 */
package com.obvivex.appnest.base.appmanager;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.base.util.NSUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地应用列表的存取。以 appid 为键，整表以 JSON 保存在当前用户目录的 sys/localapps.json
 * （未登录时在应用根目录 sys/ 下）；切换用户后自动读对应用户的表。
 */
public class NSApplicationTools {

    static final String FILE_NAME = "localapps.json";

    private static NSApplicationTools instance;

    /**
     * Entries are kept in file order and searched linearly. insert never adds a second entry for
     * an appid that is already present.
     */
    private final List<NSApplication> cache = new ArrayList<>();
    /**
     * The path the cache was loaded from. It is null until the first load, and save writes nothing
     * while it is null.
     */
    private String cachePath;

    private NSApplicationTools() {
    }

    public static synchronized NSApplicationTools getInstance() {
        if (instance == null) {
            instance = new NSApplicationTools();
        }
        return instance;
    }

    /**
     * 保存一个应用。已有同 appid 的记录时：replace 为 true 则替换，否则保留旧记录不写。
     * appid 为空时忽略。
     */
    public synchronized void insert(NSApplication app, boolean replace) {
        if (app == null || app.appid == null) {
            return;
        }
        load();
        int index = indexOf(app.appid);
        if (index >= 0) {
            if (!replace) {
                return;
            }
            // Replacing in place keeps the app's position in the list.
            cache.set(index, copy(app));
        } else {
            cache.add(copy(app));
        }
        save();
    }

    /**
     * 按 appid 删除。
     */
    public synchronized void delete(NSApplication app) {
        if (app == null || app.appid == null) {
            return;
        }
        load();
        int index = indexOf(app.appid);
        if (index >= 0) {
            cache.remove(index);
            save();
        }
    }

    /**
     * 全部本地应用（按保存顺序），返回的是副本，改动后需 insert 才会保存。
     */
    public synchronized List<NSApplication> query() {
        load();
        List<NSApplication> result = new ArrayList<>(cache.size());
        for (NSApplication app : cache) {
            result.add(copy(app));
        }
        return result;
    }

    public synchronized void deleteAll() {
        load();
        cache.clear();
        save();
    }

    private int indexOf(String appid) {
        for (int i = 0; i < cache.size(); i++) {
            if (appid.equals(cache.get(i).appid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * If the user root lookup throws or returns null, the path falls back to the app-level sys
     * folder. The exception is only logged.
     */
    private String storePath() {
        File userRoot = null;
        try {
            userRoot = NSUserFileAccessor.getUserRootPath();
        } catch (Exception e) {
            NSLog.w("localapps: " + e.getMessage());
        }
        if (userRoot != null) {
            return new File(new File(userRoot, "sys"), FILE_NAME).getAbsolutePath();
        }
        return NSUtils.getSysFilePath("sys", FILE_NAME);
    }

    private void load() {
        String path = storePath();
        // While the path is unchanged, the file is not read again, so later changes to it by other
        // code are not seen.
        if (path.equals(cachePath)) {
            return;
        }
        cachePath = path;
        // The cache is cleared first, so a missing, empty or unparsable file gives an empty list
        // for the new path. The next save then writes that list over the file.
        cache.clear();
        String json = NSFileUtils.readFile(path, null);
        if (json != null && json.length() > 0) {
            try {
                List<NSApplication> apps = JSON.parseArray(json, NSApplication.class);
                if (apps != null) {
                    cache.addAll(apps);
                }
            } catch (Exception e) {
                NSLog.e(e);
            }
        }
    }

    private void save() {
        if (cachePath != null) {
            NSFileUtils.writeFile(cachePath, JSON.toJSONString(cache));
        }
    }

    /**
     * Fields are copied one by one. Any field added to NSApplication must be copied here, or
     * insert and query drop it.
     */
    private static NSApplication copy(NSApplication app) {
        NSApplication c = new NSApplication();
        c.appid = app.appid;
        c.appname = app.appname;
        c.apptype = app.apptype;
        c.appversion = app.appversion;
        c.downloadurl = app.downloadurl;
        c.setExtraLong1(app.getExtraLong1());
        return c;
    }
}
