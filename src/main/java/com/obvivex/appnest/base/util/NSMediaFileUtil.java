/*
 * Classifies a file name as image, audio or video by looking up its extension in three fixed
 * lowercase sets. The sets share no extension, so a name matches at most one check, and it may
 * match none.
 */
package com.obvivex.appnest.base.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 按扩展名判断媒体文件类型。
 */
public class NSMediaFileUtil {

    private static final Set<String> IMAGE = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));
    private static final Set<String> AUDIO = new HashSet<>(Arrays.asList(
            "mp3", "wav", "amr", "aac", "m4a", "ogg", "flac", "wma", "mid"));
    private static final Set<String> VIDEO = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "rm", "mpeg", "mpg", "m4v", "webm"));

    private NSMediaFileUtil() {
    }

    public static boolean isImageFileType(String fileName) {
        // The lookup is an exact string match, so an extension such as "JPG" is found only if
        // NSFileUtils.getExtension returns it lowercased.
        return IMAGE.contains(NSFileUtils.getExtension(fileName));
    }

    public static boolean isAudioFileType(String fileName) {
        return AUDIO.contains(NSFileUtils.getExtension(fileName));
    }

    public static boolean isVideoFileType(String fileName) {
        return VIDEO.contains(NSFileUtils.getExtension(fileName));
    }
}
