/*
 * Stand-in for LFilePicker (com.leon:lfilepicker, JitPack; not in the Maven registry).
 */
package com.leon.lfilepickerlibrary.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
