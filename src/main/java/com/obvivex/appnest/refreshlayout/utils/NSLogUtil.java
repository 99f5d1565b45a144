/*
 * Logging helper whose i method does nothing with the message it receives.
 */
package com.obvivex.appnest.refreshlayout.utils;

/**
 * 日志输出
 *
 */
public class NSLogUtil {
    private static final boolean DEBUG = false;

    public static void i(String message) {
    }
}
