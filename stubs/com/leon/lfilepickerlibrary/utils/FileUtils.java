/*
 * Stand-in for LFilePicker (com.leon:lfilepicker, JitPack; not in the Maven registry).
 */
package com.leon.lfilepickerlibrary.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

    /** Entries of a directory that pass the filter: directories first, then by name; empty if unreadable. */
    public static List<File> getFileListByDirPath(String path, FileFilter filter) {
        File[] files = path == null ? null : new File(path).listFiles(filter);
        if (files == null) {
            return new ArrayList<>();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return new ArrayList<>(Arrays.asList(files));
    }
}
