/*
 * String emptiness tests in which null, zero-length and whitespace-only strings all count as
 * empty.
 */
package com.obvivex.appnest.base.util;

/**
 * 字符串判空工具。permissionsdk.util.NSStringUtils 委托到这里。
 */
public class NSStringUtils {

    private NSStringUtils() {
    }

    /**
     * null、长度为0或只含空白字符时为空。
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isWhitespace is false for the non-breaking space, so a string made only of
            // those counts as not empty.
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 所有参数都不为空时返回true；没有参数时返回false。
     */
    public static boolean areNotEmpty(String... values) {
        // An explicit null array and a call with no arguments both give false; any single null or
        // blank element also gives false.
        if (values == null || values.length == 0) {
            return false;
        }
        for (String value : values) {
            if (isEmpty(value)) {
                return false;
            }
        }
        return true;
    }
}
