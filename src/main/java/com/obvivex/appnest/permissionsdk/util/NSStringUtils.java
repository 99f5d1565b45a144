/*
 * Thin static facade: each method passes its argument unchanged to the method of the same name in
 * the base util class and returns that result, so behaviour on null or empty input is defined
 * there.
 */
package com.obvivex.appnest.permissionsdk.util;

/**
 * Same API as {@link com.obvivex.appnest.base.util.NSStringUtils}; every call is delegated there.
 */
public class NSStringUtils {

    private NSStringUtils() {
    }

    public static boolean isEmpty(String str) {
        return com.obvivex.appnest.base.util.NSStringUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return com.obvivex.appnest.base.util.NSStringUtils.isNotEmpty(str);
    }

    public static boolean areNotEmpty(String... values) {
        return com.obvivex.appnest.base.util.NSStringUtils.areNotEmpty(values);
    }
}
