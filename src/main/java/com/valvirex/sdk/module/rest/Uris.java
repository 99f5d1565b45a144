/*
 * Builds the URIs for the SDK's REST and websocket endpoints from shared static state: the server
 * address, security key and user id set through the static setters. Most URIs go through
 * PrivateCloud, which splits the current address into the host and port fields. httpUri then uses
 * https with that port, or ConnectionDefaults.getHttpPort when the address has none. The security
 * key is inserted either through getSecurityKey or straight from the AtomicReference, whose
 * toString gives its current value. The debug-log and token-login URIs use a fixed host and the
 * auth server address instead of the configured address.
 */
package com.valvirex.sdk.module.rest;

import android.log.L;
import android.text.TextUtils;
import android.utils.ConnectionDefaults;
import android.utils.StringUtils;

import com.valvirex.module.call.data.RemoteUri;
import com.valvirex.sdk.ServerDefaults;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public class Uris {

    /**
     * Rewritten by each PrivateCloud call and read right after it, so they reflect the address as
     * of the latest call.
     */
    private static String host = null;
    private static String port = null;

    public static String currentServerAddress;
    /**
     * Read at class initialization from ServerDefaults; setServerAddress replaces it, and the
     * change takes effect at the next URI build.
     */
    private static AtomicReference<String> serverAddressRef = new AtomicReference<String>(ServerDefaults.getServerAddress());
    private static String portSeparator = ":";
    /**
     * Starts as the empty string; a null stored through setSecureKey is turned into empty by
     * getSecurityKey.
     */
    private static AtomicReference<String> securityKeyRef = new AtomicReference<>("");
    /**
     * Stays 0 until setUserid is called; it feeds the user-config and logout paths and the di
     * value of the meeting-control URIs.
     */
    private static long userId;

    /**
     * 通过私有部署获取对应的端口地址
     */
    public static void PrivateCloud() {
        currentServerAddress = serverAddressRef.get();
        if (currentServerAddress.contains(portSeparator)) {
            int position = currentServerAddress.indexOf(portSeparator);
            host = currentServerAddress.substring(0, position);
            port = currentServerAddress.substring(position + 1, currentServerAddress.length());
        } else {
            host = currentServerAddress;
            port = null;
        }
    }

    public static void setUserid(long id) {
        userId = id;
    }

    public static String getSecurityKey() {

        return securityKeyRef.get() == null ? "" : securityKeyRef.get();
    }

    public static void setSecureKey(String key) {
        securityKeyRef.set(key);
    }
    
    /**
     * A non-empty port is parsed with Integer.valueOf, so a non-numeric port throws
     * NumberFormatException. The multi-argument URI constructor quotes characters that are illegal
     * in a path or query, e.g. a space becomes %20, but leaves & and = as they are.
     */
    public static URI httpUri(String path, String query) {
        PrivateCloud();
        // 如果私有部署端口不为空
        if (!TextUtils.isEmpty(port)) {
            try {
                return new URI("https",
                        null, host, Integer.valueOf(port),
                        path, query, null);
            } catch (URISyntaxException ex) {
                throw new IllegalArgumentException("cannot create uri", ex);
            }
        }
        try {
            return new URI("https",
                    null, host, ConnectionDefaults.getHttpPort(),
                    path, query, null);
        } catch (URISyntaxException ex) {
            throw new IllegalArgumentException("cannot create uri", ex);
        }
    }

    /**
     * @Description: AI3.0 开放能力-获取企业专属ai用户人脸信息
     */
    public static URI getFaceInfoUri(String enterpriseId, long userId) {
        String path = "/api/rest/external/v3/face/userInfo";
        String query = String.format(Locale.US, "enterpriseId=%s&faceUserId=%s", enterpriseId, userId);
        return httpUri(path, query);
    }

    /**
     * @Description: AI3.0 开放能力-批量获取企业专属ai用户人脸信息
     */
    public static URI getMultiFaceInfoUri(String enterpriseId) {
        String path = "/api/rest/external/v3/face/batch/userInfo";
        String query = String.format(Locale.US, "enterpriseId=%s", enterpriseId);
        return httpUri(path, query);
    }

    public static URI getServerConfigUri() {
        String path = "/api/rest/v3/en/getServerConfig";
        // Uses getSecurityKey, so an unset or null key gives securityKey with an empty value.
        String query = String.format(Locale.US, "securityKey=%s", getSecurityKey());
        return httpUri(path, query);
    }

    public static URI getDebugLogUpload(String title, String sn, String vnumber,
                                        String displayName, long deviceId, String modelNumber) {

        // Formatting the AtomicReference inserts its toString: the current key, or the text null
        // if null was stored. Only spaces in displayName are removed, and a null displayName
        // throws NullPointerException.
        String query = String.format(Locale.US,
                "securityKey=%s&subject=%s&dataType=%s&deviceType=%s&userId=%d&account=%s&number=%s&userDisplayName=%s&deviceId=%d&deviceDisplayName=%s",
                securityKeyRef,
                title,
                "log",
                "AndroidASDK",
                userId,
                sn,
                vnumber,
                displayName.replace(" ",""),
                deviceId,
                modelNumber);

        String uri = "https://logs.example/api/rest/v3/en/debugLogUpload?" + query;

        // The single-argument constructor does not quote. An illegal character such as a space in
        // any value throws URISyntaxException, and the code falls back to httpUri on the
        // configured server, whose constructor quotes it.
        try {
            return new URI(uri);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        String path = "/api/rest/v3/en/debugLogUpload";
        return httpUri(path, query);
    }

    /**
     * Uses the host part of the server address, without any port, together with the
     * push scheme and port from ConnectionDefaults.
     */
    public static URI getPush() {
        PrivateCloud();
        String query = String.format(Locale.US, "securityKey=%s", securityKeyRef);
        try {
            return new URI(ConnectionDefaults.getWebSocketScheme(), null, host,
                    ConnectionDefaults.getWebSocketPort(),
                    "/websocket/message", query, null);
        } catch (URISyntaxException ex) {
            throw new IllegalArgumentException("cannot create uri", ex);
        }
    }

    public static URI endSpeech(String sdi) {

        String path = String.format(Locale.US, "/api/rest/v2/page/mute");
        // The di value comes from RemoteUri.generateUri with the user id as text and "SOFT".
        String query = String.format(Locale.US, "meetingId=%s&di=%s&securityKey=%s", sdi, RemoteUri.generateUri("" + userId, "SOFT"),
                securityKeyRef);
        // Builds a URI only to log its path; the returned URI is built again, so PrivateCloud runs
        // twice.
        L.i("Uris", "endSpeech url:" + httpUri(path, query).getPath());
        return httpUri(path, query);
    }

    public static URI handup(String sdi) {
        String path = String.format(Locale.US, "/api/rest/v2/page/handup");
        String query = String.format(Locale.US, "meetingId=%s&di=%s&securityKey=%s", sdi, RemoteUri.generateUri("" + userId, "SOFT"),
                securityKeyRef);
        return httpUri(path, query);
    }

    public static URI handdown(String sdi) {
        String path = String.format(Locale.US, "/api/rest/v2/page/handdown");
        String query = String.format(Locale.US, "meetingId=%s&di=%s&securityKey=%s", sdi, RemoteUri.generateUri("" + userId, "SOFT"),
                securityKeyRef);
        return httpUri(path, query);
    }

    public static String getServerAddress() {
        return serverAddressRef.get();
    }

    /**
     * Only stored here; host, port and currentServerAddress change at the next PrivateCloud call.
     */
    public static void setServerAddress(String address) {
        serverAddressRef.set(address);
    }

    public static URI getCreateMeetingUrl(String externalMeetingId) {
        String path = String.format(Locale.US, "/api/rest/v3/en/sdk/conference");
        String query = String.format(Locale.US, "extId=%s", externalMeetingId);
        return httpUri(path, query);
    }

    /**
     * externalUserId is dropped when organization is empty: ("u1", "Ann", "") gives
     * extId=u1&displayName=Ann.
     */
    public static URI getCreateUserUrl(String appUserId, String appUserName, String organization) {
        String path = String.format(Locale.US, "/api/rest/v3/en/sdk/user");
        String query = StringUtils.isEmpty(organization) ?
                String.format(Locale.US, "extId=%s&displayName=%s", appUserId, appUserName) :
                String.format(Locale.US, "extId=%s&displayName=%s&externalUserId=%s", appUserId, appUserName, organization);
        return httpUri(path, query);
    }

    /**
     * cmr密码验证
     */
    public static URI checkConferencePwd() {
        PrivateCloud();
        String path = "/api/rest/v3/en/cloudmeeting/validation";
        String query = String.format(Locale.US, "securityKey=%s", securityKeyRef);

        if (!TextUtils.isEmpty(port)) {
            try {
                return new URI(ConnectionDefaults.getHttpScheme(), null, host, Integer.valueOf(port), path, query, null);
            } catch (URISyntaxException ex) {
                throw new IllegalArgumentException("cannot create uri", ex);
            }
        }

        try {
            return new URI(ConnectionDefaults.getHttpScheme(), null, host, ConnectionDefaults.getHttpPort(), path, query, null);
        } catch (URISyntaxException ex) {
            throw new IllegalArgumentException("cannot create uri", ex);
        }

    }

    public static URI getLogin() {
        // Builds a URI only for the log line; there is no query, so no security key is sent in
        // this URI.
        L.i("getLogin" + httpUri("/api/rest/v3/en/sdk/login", null).toString());
        return httpUri("/api/rest/v3/en/sdk/login", null);
    }

    public static URI getUserConfig() {
        String query = String.format(Locale.US, "securityKey=%s", securityKeyRef);
        String path = String.format(Locale.US, "/api/rest/v3/en/user/%s/config", userId);
        // The logged URI leaves out the query; the returned one carries the key.
        L.i("getUserConfig:" + httpUri(path, null).toString());
        return httpUri(path, query);
    }

    public static URI getLoginOut() {
        // userId goes into the path with %d, e.g. 42 gives /api/rest/v3/en/sdk/42/logout.
        String path = String.format(Locale.US, "/api/rest/v3/en/sdk/%d/logout", userId);
        String query = String.format(Locale.US, "securityKey=%s", securityKeyRef);
        return httpUri(path, query);
    }

    // /api/rest/v3/{domain}/sdk/callUrlInfo?number={number}&areaCode={管理后台支持的areaCode}
    public static URI getCallUrlInfo(String number) {
        PrivateCloud();
        String path = "/api/rest/v3/en/sdk/callUrlInfo";
        // areaCode is always sent empty; scheme and port are chosen as in checkConferencePwd.
        String query = String.format(Locale.US, "number=%s&areaCode=%s&securityKey=%s", number, "",
                Uris.getSecurityKey());
        if (!TextUtils.isEmpty(port)) {
            try {
                return new URI(ConnectionDefaults.getHttpScheme(), null, host, Integer.valueOf(port),
                        path, query, null);
            } catch (URISyntaxException ex) {
                throw new IllegalArgumentException("cannot create uri", ex);
            }
        }

        try {
            return new URI(ConnectionDefaults.getHttpScheme(), null, host, ConnectionDefaults.getHttpPort(),
                    path, query, null);
        } catch (URISyntaxException ex) {
            throw new IllegalArgumentException("cannot create uri", ex);
        }
    }

    public static URI getLoginByTokenUri(String distributorId) {
        // This local host hides the static field and takes the auth server address as given, port
        // included. The single-argument constructor does not quote, so an illegal character in
        // distributorId ends in IllegalArgumentException.
        String host = ServerDefaults.getAuthServerAddress();
        String query = String.format(Locale.US, "distributorId=%s", distributorId);

        try {
            return new URI("https://" + host + "/api/rest/external/v1/distributor/auth/login?" + query);
        } catch (URISyntaxException ex) {
            throw new IllegalArgumentException("cannot create uri", ex);
        }

    }

    public static URI getCheckRecordingPermission(String confNumber) {
        String path = "/api/rest/v3/en/recording/authorization";
        String query = String.format(Locale.US, "confNumber=%s&securityKey=%s", confNumber, securityKeyRef);
        return httpUri(path, query);
    }

    public static URI getCheckRecordingStorage(String recordingUrl) {
        String path = "/api/rest/v3/en/charge/storage";
        String query = String.format(Locale.US, "recordingUrl=%s&securityKey=%s", recordingUrl, securityKeyRef);
        return httpUri(path, query);
    }

    public static URI commitConnectionTestResult() {
        String path = "/api/rest/v3/en/networktopology";

        String query = String.format(Locale.US, "securityKey=%s", securityKeyRef);
        return httpUri(path, query);
    }

    /**
     * The conference number is appended to the path, and the password goes in the query with the
     * key from getSecurityKey.
     */
    public static URI getRestCmrPwd(String conferenceNumber, String password) {
        String query = String.format(Locale.US, "password=%s&securityKey=%s", password, Uris.getSecurityKey());
        return httpUri("/api/rest/v1/meetingroom/conferenceNumber/password/" + conferenceNumber, query);
    }
}
