package com.obvivex.appnest.imsdk.net.util;

import com.obvivex.appnest.base.util.NSStringUtils;

/**
 * String checks of the IM SDK (the app's NSStringUtils).
 */
public class NSIMStringUtils {
    /**
     * Delegates so that the SDK's notion of empty matches the app's.
     */
    public static boolean isEmpty(String str) {
        return NSStringUtils.isEmpty(str);
    }

    public static boolean areNotEmpty(String... values) {
        return NSStringUtils.areNotEmpty(values);
    }
}
