/*
 * Small string helpers that treat null as empty or fall back to a caller-supplied default instead
 * of throwing.
 */
package android.utils;

import android.util.Base64;

public class StringUtils {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static boolean isEmpty(String text) {
        // Only null and "" count as empty; a string of spaces is not empty.
        return "".equals(nullToEmpty(text));
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static String decodeBase64(String encodeString, String defaultValue) {
        if (encodeString == null) {
            return defaultValue;
        }

        try {
            // Malformed Base64 throws IllegalArgumentException, which is caught below with any
            // other failure so the default is returned; decoded bytes are read as UTF-8.
            byte[] bytes = Base64.decode(encodeString, Base64.DEFAULT);
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static final String toTrimmedString(Object o , String defaultValue){
        if (o==null){
            return defaultValue;
        }

        try {
            return o.toString().trim();
        }catch (RuntimeException re){
            return defaultValue;
        }

    }

    public static String nullToEmpty(String text) {
        if (text == null) {
            return "";
        } else {
            return text;
        }
    }

}
