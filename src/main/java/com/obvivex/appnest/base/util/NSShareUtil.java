package com.obvivex.appnest.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.obvivex.appnest.base.application.NSSDKApplication;

/**
 * 外部分享进入本应用时的辅助方法。
 * <p>
 * 本地图片字段：分享卡片的图标是本应用的资源时，以 "localimage://资源名" 存为图片地址
 * （资源 id 每次打包可能变化，名字不变），显示时再换回资源 id。
 */
public class NSShareUtil {

    public static final String LOCAL_IMAGE_PREFIX = "localimage://";

    /** 与 NSConstants.SHARE_FROM_APPNEST 相同的 extra 名 */
    public static final String EXTRA_SHARE_FROM_APPNEST = "share_from_appnest";

    private NSShareUtil() {
    }

    /**
     * 是否本应用自己发出的分享（extra "share_from_appnest" 为 true）。
     */
    public static boolean checkShareFromAppnest(Intent intent) {
        // A null intent and a missing extra both give false.
        return intent != null && intent.getBooleanExtra(EXTRA_SHARE_FROM_APPNEST, false);
    }

    /**
     * 是否一次分享多项（ACTION_SEND_MULTIPLE）。
     */
    public static boolean isSendMultipleAction(Intent intent) {
        return intent != null && Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction());
    }

    /**
     * 资源 id 转本地图片字段。
     */
    public static String getLocalImageField(int resId) {
        Context context = NSSDKApplication.getApplicationContext();
        if (context != null) {
            try {
                return LOCAL_IMAGE_PREFIX + context.getResources().getResourceEntryName(resId);
            } catch (Resources.NotFoundException ignored) {
                // 不是资源名能表达的 id：退回数字
            }
        }
        // The digit form is recognised by getLocalImageUrl and parsed straight back to the same
        // id.
        return LOCAL_IMAGE_PREFIX + resId;
    }

    public static boolean isLocalImage(String imageUrl) {
        return imageUrl != null && imageUrl.startsWith(LOCAL_IMAGE_PREFIX);
    }

    /**
     * 本地图片字段转资源 id；找不到时为 0。
     */
    public static int getLocalImageUrl(String imageUrl) {
        if (!isLocalImage(imageUrl)) {
            return 0;
        }
        String name = imageUrl.substring(LOCAL_IMAGE_PREFIX.length());
        // Digits that exceed Integer.MAX_VALUE still match the pattern, so parseInt can throw and
        // the catch turns that into 0.
        if (name.matches("[0-9]+")) {
            try {
                return Integer.parseInt(name);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        Context context = NSSDKApplication.getApplicationContext();
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        // getIdentifier returns 0 when nothing matches; drawable is tried first, so a name present
        // in both folders resolves to the drawable.
        int id = res.getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            id = res.getIdentifier(name, "mipmap", context.getPackageName());
        }
        return id;
    }
}
