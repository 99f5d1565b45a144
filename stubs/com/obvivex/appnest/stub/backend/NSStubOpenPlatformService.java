/*
 * Part of the stand-in for the company backend (NSStubBackendServer): the open-platform requests
 * (appnest.client.basic.refreshtoken, appnest.client.app.checkappversion). It keeps the
 * third-party apps registered with the backend (app key -> secret, and the versions published for
 * each app id) and the tokens it issued. A token request must name a registered app key, an
 * account with its stored password and enterprise, and carry the client's MD5 sign over them and
 * the app secret.
 */
package com.obvivex.appnest.stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class NSStubOpenPlatformService {

    /** app key unknown or sign wrong */
    public static final int RESULT_AUTH_FAILED = 2001;
    /** token unknown, expired, or issued to another app key */
    public static final int RESULT_TOKEN_INVALID = 2002;
    public static final long TOKEN_TIMEOUT_SECONDS = 7200;

    private final NSStubBackendServer server;
    private final Map<String, String> appSecrets = new LinkedHashMap<>();
    /** app id -> {latest version, release notes, file id, update flag, file size} */
    private final Map<String, String[]> versions = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    NSStubOpenPlatformService(NSStubBackendServer server) {
        this.server = server;
    }

    // ------------------------------------------------------------------ API

    /** Registers a third-party app allowed to ask for tokens. */
    public void registerApp(String appKey, String appSecret) {
        synchronized (server) {
            appSecrets.put(appKey, appSecret);
        }
    }

    /** Publishes a version of an app id (updateFlag 0 suggested, 1 forced). */
    public void publishVersion(String appId, String version, String notes, String fileId, int updateFlag, int fileSize) {
        synchronized (server) {
            versions.put(appId, new String[]{version, notes, fileId, String.valueOf(updateFlag), String.valueOf(fileSize)});
        }
    }

    /** Tokens issued so far, to any app. */
    public int issuedTokenCount() {
        synchronized (server) {
            return tokens.size();
        }
    }

    // ------------------------------------------------------------------ requests

    /** appnest.client.basic.refreshtoken {loginid, ecid, handsetid, appkey, password, sign} */
    JSONObject refreshToken(JSONObject body) {
        String loginId = body.getString("loginid");
        String ecid = body.getString("ecid");
        String handsetId = body.getString("handsetid");
        String appKey = body.getString("appkey");
        String password = body.getString("password");
        String sign = body.getString("sign");
        String secret = appKey == null ? null : appSecrets.get(appKey);
        if (secret == null) {
            return reply(RESULT_AUTH_FAILED, "unknown app key");
        }
        String expected = NSStubBackendServer.md5Hex((appKey + loginId + password + ecid + handsetId + secret)
                .getBytes(StandardCharsets.UTF_8));
        if (sign == null || !expected.equalsIgnoreCase(sign)) {
            return reply(RESULT_AUTH_FAILED, "sign mismatch");
        }
        NSStubBackendServer.Account account = loginId == null ? null : server.accounts.get(loginId);
        if (account == null || !NSStubBackendServer.secretMatches(account.password, password)) {
            return reply(NSStubBackendServer.RESULT_LOGIN_FAILED, "wrong account or password");
        }
        if (account.ecid != null && ecid != null && !ecid.isEmpty() && !account.ecid.equals(ecid)) {
            return reply(NSStubBackendServer.RESULT_LOGIN_FAILED, "account does not belong to enterprise " + ecid);
        }
        Token token = new Token();
        token.value = randomHex(16);
        token.appKey = appKey;
        token.loginId = loginId;
        token.expires = System.currentTimeMillis() + TOKEN_TIMEOUT_SECONDS * 1000;
        tokens.put(token.value, token);
        JSONObject reply = reply(NSStubBackendServer.RESULT_OK, "");
        reply.put("token", token.value);
        reply.put("tokentimeout", TOKEN_TIMEOUT_SECONDS);
        return reply;
    }

    /** appnest.client.app.checkappversion {appid, ecid, appversion, appkey, apptype, token, sign} */
    JSONObject checkAppVersion(JSONObject body) {
        String appId = body.getString("appid");
        String ecid = body.getString("ecid");
        String version = body.getString("appversion");
        String appKey = body.getString("appkey");
        String tokenValue = body.getString("token");
        String secret = appKey == null ? null : appSecrets.get(appKey);
        if (secret == null) {
            return reply(RESULT_AUTH_FAILED, "unknown app key");
        }
        String expected = NSStubBackendServer.md5Hex((appKey + ecid + appId + version + body.getString("apptype")
                + tokenValue + secret).getBytes(StandardCharsets.UTF_8));
        if (!expected.equalsIgnoreCase(body.getString("sign"))) {
            return reply(RESULT_AUTH_FAILED, "sign mismatch");
        }
        Token token = tokenValue == null ? null : tokens.get(tokenValue);
        if (token == null || !token.appKey.equals(appKey) || token.expires < System.currentTimeMillis()) {
            return reply(RESULT_TOKEN_INVALID, "token invalid");
        }
        String[] published = appId == null ? null : versions.get(appId);
        if (published == null) {
            return reply(NSStubBackendServer.RESULT_NOT_FOUND, "app not found");
        }
        JSONObject reply = reply(NSStubBackendServer.RESULT_OK, "");
        reply.put("appid", appId);
        reply.put("latestversion", published[0]);
        reply.put("releasenotes", published[1]);
        reply.put("downloadurl", published[2]);
        // 2 = no update: the caller already has the latest version
        reply.put("updateflag", published[0].equals(version) ? 2 : Integer.parseInt(published[3]));
        reply.put("filesize", Integer.parseInt(published[4]));
        return reply;
    }

    private static JSONObject reply(int code, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("resultcode", code);
        reply.put("resultmessage", message);
        return reply;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.US, "%02x", x & 0xFF));
        }
        return sb.toString();
    }

    private static final class Token {
        String value;
        String appKey;
        String loginId;
        long expires;
    }
}
