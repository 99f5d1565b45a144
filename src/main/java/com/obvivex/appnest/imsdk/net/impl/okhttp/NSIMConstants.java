package com.obvivex.appnest.imsdk.net.impl.okhttp;

/**
 * Paths of the IM server's HTTP API and the app-server context the IM SDK passes on (base url,
 * session, language).
 */
public class NSIMConstants {
    /** Chunked upload of a file block. */
    public static String UPLOADFILE_URL = "/im/file/upload";
    /** Download of a file block. */
    public static final String DOWNLOADFILE_URL = "/im/file/download";
    /**
     * These paths are relative and begin with "/"; they are appended to the server's api url.
     */
    public static final String SENDMSG_URL = "/im/msg/send";
    public static final String OFFLINEMSG_URL = "/im/msg/offline";
    public static final String DOCEXISTS_URL = "/im/file/exists";
    public static final String MSGREADED_URL = "/im/msg/readed";
    public static final String USERSTATUS_URL = "/im/user/status";
    /**
     * This must keep the same value as NSGroupApiImpl.GROUP_PATH; an operation name is appended
     * after it.
     */
    public static final String GROUP_URL = "/im/group/";
    public static final String MEMBERINFO_URL = "/im/user/info";

    /**
     * These four values stay null until their setter runs, and the getters return null until then.
     */
    private static String sBaseUrl;
    private static String sBaseHostUrl;
    private static String sLanguage;
    private static String sSessionId;

    public static void setBaseUrl(String baseUrl) { sBaseUrl = baseUrl; }

    public static String getBaseUrl() { return sBaseUrl; }

    public static void setBaseHostUrl(String baseHostUrl) { sBaseHostUrl = baseHostUrl; }

    public static String getBaseHostUrl() { return sBaseHostUrl; }

    public static void setLanguage(String language) { sLanguage = language; }

    public static String getLanguage() { return sLanguage; }

    public static void setSessionId(String sessionId) { sSessionId = sessionId; }

    public static String getSessionId() { return sSessionId; }
}
