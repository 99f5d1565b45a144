package com.dravaria.codec;

import com.dravaria.crypto.Base642;

/**
 * Standard Base64 of raw bytes; the same codec as {@link Base642}.
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * Null gives an empty array, as in Base642.
     */
    public static byte[] encode(byte[] data) {
        return Base642.encode(data);
    }

    /**
     * Throws IllegalArgumentException on bad input.
     */
    public static byte[] decode(byte[] data) {
        return Base642.decode(data);
    }
}
