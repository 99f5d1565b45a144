/*
 * Static helpers grouped around a few shared sources. String resources use the NSSDKApplication
 * context. Directories are built from the NSGlobal root path. Version comparison is built on
 * isNumeric and parseToLong. The watermark and feature flags read the user and policy from
 * NSGlobalSet. Policy reads go through the private getPolicy, which logs and returns null on any
 * exception, so the feature flags read false instead of throwing.
 */
package com.obvivex.appnest.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSLoginUser;
import com.obvivex.appnest.base.model.NSPolicy;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 杂项工具：字符串资源、Base64、系统目录、版本比较、数字解析、功能开关等。
 */
public class NSUtils {

    private NSUtils() {
    }

    /**
     * 用应用上下文取字符串资源。
     */
    public static String getString(int resId) {
        return getString(NSSDKApplication.getApplicationContext(), resId);
    }

    public static String getString(Context context, int resId) {
        if (context == null) {
            // A null context gives "" instead of throwing, for example before the application
            // context is available.
            return "";
        }
        return context.getString(resId);
    }

    /**
     * UTF-8 字符串的 Base64（不换行）；null 返回 null。
     */
    public static String base64Encode(String content) {
        if (content == null) {
            return null;
        }
        try {
            return Base64.encodeToString(content.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not reached in
            // practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Base64 解码为 UTF-8 字符串；null 或不是合法 Base64 时返回 null。
     */
    public static String base64Decode(String content) {
        if (content == null) {
            return null;
        }
        try {
            // DEFAULT decoding accepts both wrapped and unwrapped input, so text from base64Encode
            // decodes back; malformed input throws IllegalArgumentException, which is caught
            // below.
            return new String(Base64.decode(content, Base64.DEFAULT), "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            NSLog.w("base64Decode: " + e.getMessage());
            return null;
        }
    }

    /**
     * 应用根目录下的系统目录（不存在时创建），如 getSysDirectory("adimage") = &lt;root&gt;/adimage/。
     */
    public static String getSysDirectory(String dirName) {
        // The root path is joined without adding a separator, so the result is a subdirectory only
        // if getRootPath ends with one.
        String path = NSGlobal.getInstance().getRootPath() + dirName + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * 应用根目录下系统目录里的文件路径，如 getSysFilePath("sys", "setting.json") =
     * &lt;root&gt;/sys/setting.json；目录不存在时创建。
     */
    public static String getSysFilePath(String dirName, String fileName) {
        return getSysDirectory(dirName) + fileName;
    }

    /**
     * 比较点分版本号（"1.2.10" &gt; "1.2.9"）。缺少的段按 0；非数字段按字符串比较。
     *
     * @return 正数 v1 较新，0 相同，负数 v2 较新
     */
    public static int versionCompare(String v1, String v2) {
        // A null or blank version splits to a single empty segment, which becomes "0", so null,
        // "", "0" and "0.0" compare equal.
        String[] a = (v1 == null ? "" : v1.trim()).split("\\.");
        String[] b = (v2 == null ? "" : v2.trim()).split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            String sa = i < a.length ? a[i].trim() : "";
            String sb = i < b.length ? b[i].trim() : "";
            // Missing or empty segments count as 0, so "1.0" equals "1" and "1..2" equals "1.0.2".
            if (sa.length() == 0) {
                sa = "0";
            }
            if (sb.length() == 0) {
                sb = "0";
            }
            int cmp;
            // Numeric segments compare as numbers ("1.2.10" vs "1.2.9": 10 > 9 gives 1). Mixed
            // segments compare as strings, so "1.2a" vs "1.10" compares "2a" with "10", and '2' >
            // '1' gives 1.
            if (isNumeric(sa) && isNumeric(sb)) {
                cmp = Long.compare(parseToLong(sa, 0), parseToLong(sb, 0));
            } else {
                cmp = sa.compareTo(sb);
            }
            if (cmp != 0) {
                // The result is reduced to ±1 because String.compareTo can return any magnitude.
                return cmp > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    public static int parseToInt(String value, int defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            // The value is trimmed so " 42 " parses; out-of-range or non-numeric text gives
            // defValue.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long parseToLong(String value, long defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 非空且全是数字 0-9。
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Only ASCII digits pass, so "-1", "1.5" and full-width digits are not numeric;
            // versionCompare therefore compares such segments as strings.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * 含有至少一个数字 0-9。
     */
    public static boolean containsNumeric(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                return true;
            }
        }
        return false;
    }

    /**
     * 以汉字开头（首字符是 CJK 统一汉字）。
     */
    public static boolean isChinese(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        // Only the first character is checked; "a中" is false and "中a" is true.
        return isChineseChar(str.charAt(0));
    }

    public static boolean isChineseChar(char c) {
        return NSPinYinUtil.isChineseChar(c);
    }

    public static int convertDpToPixel(float dp, Context context) {
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10dp at
        // density 2.625 is 26.25 + 0.5, which gives 26. A null context uses density 1.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 屏幕分辨率 "宽*高"（像素），如 "1080*1920"。
     */
    public static String getResolution(Context context) {
        if (context == null) {
            return "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getApplicationName(Context context) {
        if (context == null) {
            return "";
        }
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label != null ? label.toString() : "";
    }

    /**
     * 文件类型图标，同 {@link NSFileUtils#getFileResourceByName(String)}。
     */
    public static int getFileImageByName(String fileName) {
        return NSFileUtils.getFileResourceByName(fileName);
    }

    /**
     * 取整的文件大小描述，四舍五入到整数：如 "512B"、"12KB"、"3MB"、"1GB"。
     */
    public static String getIntegerFileSizeDescription(long size) {
        // A negative size is clamped, so it prints "0B".
        if (size < 0) {
            size = 0;
        }
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            // The unit is chosen from the raw size, but rounding can reach the next unit's
            // threshold: 1048575 bytes is under 1MB and prints "1024KB".
            return Math.round(size / 1024d) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return Math.round(size / (1024d * 1024)) + "MB";
        }
        return Math.round(size / (1024d * 1024 * 1024)) + "GB";
    }

    /**
     * 应用进程是否在前台。
     */
    public static boolean isRunningForeground(Context context) {
        if (context == null) {
            return false;
        }
        // The first process named exactly as the package decides the result, and only the
        // importance value IMPORTANCE_FOREGROUND counts as foreground.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (context.getPackageName().equals(process.processName)) {
                        return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
        }
        // This is reached when the service or process list is unavailable, or no process carries
        // the package name.
        return NSSDKApplication.isAppForeground();
    }

    /**
     * 水印文字：用户名、登录账号和策略里的水印内容，以空格连接（空的部分略过）。未登录时为空串。
     */
    public static String getWaterMarkLabel(Context context) {
        StringBuilder sb = new StringBuilder();
        NSGlobalSet globalSet = NSGlobalSet.getInstance();
        NSLoginUser user = null;
        NSPolicy policy = null;
        // Both reads share one try block, so if getUserInfo throws, the policy is not read and the
        // label is empty.
        try {
            user = globalSet.getUserInfo();
            policy = globalSet.getPolicy();
        } catch (Exception e) {
            NSLog.w("getWaterMarkLabel: " + e.getMessage());
        }
        // Parts are joined in a fixed order; for example, user name "n", a blank login id and
        // watermark "w" give "n w".
        if (user != null) {
            append(sb, user.getUserName());
            append(sb, user.getLoginId());
        }
        if (policy != null) {
            append(sb, policy.getWaterMarkContent());
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String part) {
        if (NSStringUtils.isNotEmpty(part)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // Blank parts are skipped by isNotEmpty and kept parts are trimmed, so the label never
            // gets doubled or edge spaces.
            sb.append(part.trim());
        }
    }

    /**
     * 网络收藏功能：策略的 collectionflag 为 1。
     */
    public static boolean hasCollectionFeature() {
        NSPolicy policy = getPolicy();
        // Any other flag value, including 0, means the feature is off.
        return policy != null && policy.getCollectionFlag() == 1;
    }

    /**
     * 加密聊天功能：策略的 allowsecretchat 为 1。
     */
    public static boolean hasSecretChatFeature() {
        NSPolicy policy = getPolicy();
        return policy != null && policy.getAllowSecretChat() == 1;
    }

    private static NSPolicy getPolicy() {
        try {
            return NSGlobalSet.getInstance().getPolicy();
        } catch (Exception e) {
            NSLog.w("getPolicy: " + e.getMessage());
            return null;
        }
    }
}
