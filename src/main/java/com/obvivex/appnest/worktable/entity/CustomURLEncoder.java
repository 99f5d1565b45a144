package com.obvivex.appnest.worktable.entity;

import java.io.UnsupportedEncodingException;

/**
 * Percent-encodes a whole URL part (path and query, e.g. "index.html?user=张三&token=a+b/c=")
 * while keeping its structure: like JavaScript's encodeURI, letters, digits, the marks
 * {@code -_.!~*'()} and the reserved characters {@code ;,/?:@&=+$#} stay as they are; everything
 * else (spaces, non-ASCII text, quotes ...) is written as %XX of its bytes in the given charset. A
 * '%' that already starts an escape (%XX) is kept, any other '%' is encoded.
 */
public final class CustomURLEncoder {

    private static final String KEEP = "-_.!~*'();,/?:@&=+$#";
    /**
     * Upper-case hex digits, so a space becomes "%20".
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private CustomURLEncoder() {
    }

    public static String encode(String s, String charset) throws UnsupportedEncodingException {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(s.length() + 16);
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (isPlain(c)) {
                out.append(c);
                i++;
            } else if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.append(s, i, i + 3);
                i += 3;
            } else {
                // Take the whole run of characters to encode, so surrogate pairs stay together.
                int start = i;
                while (i < s.length() && !isPlain(s.charAt(i))
                        && !(s.charAt(i) == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2)))) {
                    i++;
                }
                // Throws UnsupportedEncodingException for an unknown charset name.
                byte[] bytes = s.substring(start, i).getBytes(charset);
                for (byte b : bytes) {
                    // The mask undoes sign extension, e.g. byte -27 (0xE5) gives nibbles E and 5,
                    // so "%E5".
                    out.append('%').append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
                }
            }
        }
        return out.toString();
    }

    private static boolean isPlain(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || KEEP.indexOf(c) >= 0;
    }

    private static boolean isHex(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }
}
