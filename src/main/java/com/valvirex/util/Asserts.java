/*
 * Static argument checks that throw IllegalArgumentException carrying the caller's message; the
 * private constructor blocks instantiation.
 */
package com.valvirex.util;

public class Asserts {

    private Asserts() {

    }

    /**
     * Passes only when obj is null.
     */
    public static void assertNullArgument(Object obj, String message) {
        if (obj != null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void assertTrueArgument(boolean value, String message) {
        if (!value) {
            throw new IllegalArgumentException(message);
        }
    }
}
