package com.obvivex.appnest.imsdk.net.util;

import android.content.Context;

import com.obvivex.appnest.base.util.NSFileUtils;

import java.io.File;

/**
 * Folders of the IM SDK under the user's root folder: db, voice, location, file, video, tmp and
 * image. Created on first use.
 */
public class NSFileAccessor {
    private static File sRoot;

    public static void initFileAccess(Context context, String rootPath) {
        // A null rootPath falls back to the app's private files folder. All folders live under
        // "<root>/im".
        sRoot = new File(rootPath == null ? context.getFilesDir().getAbsolutePath() : rootPath, "im");
        sRoot.mkdirs();
    }

    private static File dir(String name) {
        // Before initFileAccess, sRoot is null and the folder becomes a relative path.
        File dir = new File(sRoot, name);
        // The mkdirs result is not checked. If creation fails, the returned folder may not exist.
        dir.mkdirs();
        return dir;
    }

    /** Deletes every IM file of the user (database files excluded while open). */
    public static void clearAllFile() {
        if (sRoot == null) {
            return;
        }
        // "db" is left out of the list, so the database folder survives.
        for (String name : new String[]{"voice", "location", "file", "video", "tmp", "image"}) {
            NSFileUtils.deleteFolder(new File(sRoot, name));
        }
    }

    public static File getDbFilePath() {
        return dir("db");
    }

    public static File getVoicePathName() {
        return dir("voice");
    }

    public static File getLocationPathName() {
        return dir("location");
    }

    public static File getFilePathName() {
        return dir("file");
    }

    public static File getVideoPathName() {
        return dir("video");
    }

    public static File getTmpPathName() {
        return dir("tmp");
    }

    public static File getImagePathName() {
        return dir("image");
    }
}
