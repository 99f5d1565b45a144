package com.obvivex.appnest.net.okgo.utils;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;

/**
 * Stream and file helpers.
 */
public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            // ignored on purpose
        }
    }

    /** Creates the folder (and parents); false when it cannot exist as a folder. */
    public static boolean createFolder(File folder) {
        if (folder == null) return false;
        // An existing regular file gives false and is left in place.
        if (folder.exists()) return folder.isDirectory();
        return folder.mkdirs();
    }

    public static boolean delFileOrFolder(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return delFileOrFolder(new File(path));
    }

    /** Deletes a file, or a folder with everything in it. True when nothing is left. */
    public static boolean delFileOrFolder(File file) {
        if (file == null || !file.exists()) {
            // nothing to delete
        } else if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File sonFile : files) {
                    // Children are deleted first, because File.delete fails on a folder that is
                    // not empty.
                    delFileOrFolder(sonFile);
                }
            }
            file.delete();
        }
        // The result comes from whether the path still exists, not from delete()'s return value. A
        // null or missing path counts as true.
        return file == null || !file.exists();
    }
}
