/*
 * Resolves a MIME type for a file and launches the system installer for an APK. getMIMEType tries
 * the fixed APK type first, then Android's MimeTypeMap, then a small built-in table, and finally
 * the wildcard. installApk builds a VIEW intent whose URI form depends on the platform level, and
 * it shares the APK MIME constant with getMIMEType.
 */
package com.obvivex.appnest.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.obvivex.appnest.base.log.NSLog;

import java.io.File;

/**
 * 调用系统能力：文件 MIME 类型、安装 APK。
 */
public class NSNativeUtil {

    /** 与 AppNestFileProvider 的 authority 后缀一致 */
    public static final String FILE_PROVIDER_SUFFIX = ".appnest.sdk.fileprovider";

    public static final String MIME_APK = "application/vnd.android.package-archive";

    private NSNativeUtil() {
    }

    /**
     * 按扩展名取 MIME 类型；未知时为 "*&#47;*"。
     */
    public static String getMIMEType(File file) {
        if (file == null) {
            return "*/*";
        }
        String ext = NSFileUtils.getExtension(file.getName());
        // APK is answered first with the constant, so this method and the installer intent always
        // use the same type.
        if ("apk".equals(ext)) {
            return MIME_APK;
        }
        String type = ext.length() > 0 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) : null;
        if (type == null) {
            type = fallbackMime(ext);
        }
        return type != null ? type : "*/*";
    }

    /**
     * This table covers types MimeTypeMap may not return. Keys are matched exactly, so they only
     * hit when the extension is lowercase.
     */
    private static String fallbackMime(String ext) {
        switch (ext) {
            case "txt":
            case "log":
                return "text/plain";
            case "pdf":
                return "application/pdf";
            case "doc":
                return "application/msword";
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls":
                return "application/vnd.ms-excel";
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "ppt":
                return "application/vnd.ms-powerpoint";
            case "pptx":
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "zip":
                return "application/zip";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "mp3":
                return "audio/mpeg";
            case "mp4":
                return "video/mp4";
            default:
                return null;
        }
    }

    /**
     * 打开系统安装界面安装 APK（Android 7 起经 FileProvider 授权读取）。
     */
    public static void installApk(Context context, String apkPath) {
        if (context == null || apkPath == null) {
            return;
        }
        File apk = new File(apkPath);
        if (!apk.isFile()) {
            NSLog.w("installApk: file not found " + apkPath);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer be started from a non-activity context such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, apk);
            intent.setDataAndType(uri, MIME_APK);
        } else {
            intent.setDataAndType(Uri.fromFile(apk), MIME_APK);
        }
        try {
            // When no activity can handle the intent, the error is only logged, and the caller
            // gets no signal that installation did not start.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            NSLog.e(e);
        }
    }
}
