package com.valvirex.sdk;

import java.util.UUID;

/**
 * Process-wide SDK facts: the debug flag and an id of this SDK instance.
 */
public class SdkInfo {

    private static volatile boolean debug;
    /**
     * Made once per class load, so the id changes with every process run.
     */
    private static final String SDK_ID = UUID.randomUUID().toString();

    private SdkInfo() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static String getSdkId() {
        return SDK_ID;
    }
}
