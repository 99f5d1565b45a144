package com.valvirex.sdk;

/**
 * Default video cloud hosts ("host" or "host:port"); NemoSDK.init replaces the server address.
 */
public class ServerDefaults {

    private ServerDefaults() {
    }

    /**
     * Only defaults: both addresses are the same bare host with no port.
     */
    public static String getServerAddress() {
        return "cloud.videoservice.example";
    }

    public static String getAuthServerAddress() {
        return "cloud.videoservice.example";
    }
}
