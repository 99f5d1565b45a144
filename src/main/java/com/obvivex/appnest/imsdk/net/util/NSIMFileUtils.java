package com.obvivex.appnest.imsdk.net.util;

import java.io.File;

/**
 * File helpers of the IM SDK.
 */
public class NSIMFileUtils {
    /** Hex MD5 of a (possibly large) file, read block by block; "" when unreadable. */
    public static String getBigFileMD5(String path) {
        // Passing null for slices computes only the whole-file digest.
        return NSIMUtil.getFileMD5AndSliceStrings(new File(path), null);
    }
}
