package com.obvivex.appnest.message.util;

import com.obvivex.appnest.base.model.NSConstants;

/**
 * Image addresses of the IM screens.
 */
public class NSImImageUtils {
    /** Avatar of an IM account. */
    public static String getPhotoUrl(long accountId) {
        // The account id is passed as its decimal text, e.g. 1024 becomes "1024".
        return NSConstants.getPhotoUrlByAccountId("" + accountId);
    }
}
