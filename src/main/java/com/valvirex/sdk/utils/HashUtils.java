/*
 * Checks a string for reserved punctuation and control characters, and computes a SHA-256 digest
 * of a byte array.
 */
package com.valvirex.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashUtils {
    /**
     * Matches any one of ; : , = - ( ) [ ] @ # * backslash, newline, carriage return or tab.
     */
    private static final Pattern specialCharPattern = Pattern
    .compile(";|:|,|=|-|\\(|\\)|\\[|\\]|@|#|\\*|\\\\|\\\n|\\\r|\\\t");

    public static boolean containsSpecialChar(String str){
        Matcher matcher = specialCharPattern.matcher(str);
        return matcher.find();
    }
    /**
     * Returns the 32-byte digest, or null if the platform lacks SHA-256.
     */
    public static byte[] sha256(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(data);
            byte byteData[] = md.digest();
            return byteData;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
