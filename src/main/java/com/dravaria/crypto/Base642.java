package com.dravaria.crypto;

import android.util.Base64;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding) of raw bytes.
 */
public final class Base642 {

    private Base642() {
    }

    /**
     * Encodes on one line, without line breaks.
     */
    public static byte[] encode(byte[] data) {
        // Null gives an empty array rather than an exception.
        if (data == null) {
            return new byte[0];
        }
        // NO_WRAP keeps the result on one line, so it fits in a single header or field.
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /**
     * Decodes; line breaks and other white space in the input are skipped. Throws
     * IllegalArgumentException on bad input.
     */
    public static byte[] decode(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        // DEFAULT also accepts input wrapped over several lines.
        return Base64.decode(data, Base64.DEFAULT);
    }
}
