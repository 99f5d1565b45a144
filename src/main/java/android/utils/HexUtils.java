/*
 * Turns a string's bytes in the platform default charset into uppercase hex, each byte followed by
 * a space.
 */
package android.utils;

public class HexUtils {
    public static String toHexString(String str) {
        byte[] bytes = str.getBytes();
        String outputStr = "";
        for(int i =0; i < bytes.length; i++){
            String hex = Integer.toHexString(bytes[i]);
            // Negative bytes sign-extend to eight hex digits, so only the last two are kept: -1
            // gives ffffffff, then FF.
            if (hex.length() > 2) {
                hex = hex.substring(hex.length() - 2);
            }
            outputStr += hex+" ";

        }
        return outputStr.toUpperCase();
    }
}
