/*
 * Stand-in for LFilePicker (com.leon:lfilepicker, JitPack; not in the Maven registry): the
 * members the app's picker fragment uses.
 */
package com.leon.lfilepickerlibrary.filter;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts directories and the files whose extension is one of the given types (null or empty =
 * every file).
 */
public class LFileFilter implements FileFilter {
    private final String[] mTypes;

    public LFileFilter(String[] types) {
        mTypes = types;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory() || mTypes == null || mTypes.length == 0) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String type : mTypes) {
            if (type != null && name.endsWith("." + type.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
