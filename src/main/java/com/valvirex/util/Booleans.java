/*
 * Maps zero to false and any other int to true, and booleans back to 1 or 0.
 */
package com.valvirex.util;

public class Booleans {
    public static final int TRUE_CODE = 1;
    public static final int FALSE_CODE = 0;

    public static final boolean i2b(int i) {
        return FALSE_CODE != i;
    }

    public static final int b2i(boolean b) {
        return b ? TRUE_CODE : FALSE_CODE;
    }
}
