/*
 * Returns the MD5 from NSMD5Utils in lower case and passes a null result through unchanged.
 */
package com.obvivex.appnest.document.net.share;

import com.obvivex.appnest.base.util.NSMD5Utils;

/**
 * 消息推送签名用的 MD5（小写十六进制）
 */
public class NSMD5 {
    public static String toMD5(String source) {
        String md5 = NSMD5Utils.getMD5(source);
        return md5 == null ? null : md5.toLowerCase();
    }
}
