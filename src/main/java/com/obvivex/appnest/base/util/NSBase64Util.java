package com.obvivex.appnest.base.util;

import android.util.Base64;

/**
 * Base64 编解码（标准字母表，不换行）。
 */
public class NSBase64Util {

    private NSBase64Util() {
    }

    public static byte[] encodeBase64(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /**
     * @throws IllegalArgumentException 输入不是合法 Base64 时
     */
    public static byte[] decodeBase64(String data) {
        if (data == null) {
            return new byte[0];
        }
        return Base64.decode(data, Base64.DEFAULT);
    }
}
