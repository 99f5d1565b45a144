/*
 * Computes MD5 digests of UTF-8 text as lowercase hex. getMD5, encode and Bit32 are the same
 * operation under three names; each goes through md5 and then toHex. Checked encoding and
 * algorithm exceptions are rethrown as IllegalStateException.
 */
package com.obvivex.appnest.base.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制；字符串按 UTF-8 取字节。null 按空串处理。
 */
public class NSMD5Utils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private NSMD5Utils() {
    }

    public static String getMD5(String source) {
        return Bit32(source);
    }

    public static String encode(String source) {
        return Bit32(source);
    }

    /**
     * 32 位 MD5（签名用）。
     */
    public static String Bit32(String source) {
        try {
            byte[] bytes = (source == null ? "" : source).getBytes("UTF-8");
            return toHex(md5(bytes));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0x0f after the shift keeps the sign bits of a negative byte out of the
            // index. Byte -1 (0xff) gives "ff" and byte 10 gives "0a", so every byte becomes
            // exactly two characters.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
