/*
 * Keeps the SDK session in one SharedPreferences file per name, while the server config, user
 * config and signalling version live only in this instance and are lost with it. Every setter
 * writes through apply(), so a getter sees the new value at once and the disk write finishes
 * later. String getters return "" rather than null for a key never written, and numeric getters
 * fall back to 0 or, for the dual stream source, 7. The signalling version is fetched lazily from
 * CallSdkImpl the first time it is asked for and cached after that.
 */
package com.valvirex.sdk.module.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valvirex.sdk.module.rest.model.ServerConfig;
import com.valvirex.sdk.module.rest.model.UserConfig;

import vulture.module.call.sdk.CallSdkImpl;

/**
 * The session kept in SharedPreferences "sdk_session" + name (identity and keys survive a
 * restart); the server and user configs are held in memory. The call number is the one the
 * account is dialled by: its cell phone number.
 */
public class SdkConfigImpl implements SdkConfig {

    /**
     * Prefix of the preferences file name: name "2" gives "sdk_session2", and a null name gives
     * "sdk_session" alone, so instances with different names never share values.
     */
    private static final String PREFS = "sdk_session";

    private final SharedPreferences prefs;
    private ServerConfig serverConfig;
    private UserConfig userConfig;
    /**
     * Stays null until the first getSigver call.
     */
    private String sigver;

    public SdkConfigImpl(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        this.prefs = context.getSharedPreferences(PREFS + (name == null ? "" : name), Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // apply() writes to memory at once and to disk asynchronously, and reports no failure.
        prefs.edit().putString(key, value).apply();
    }

    private String get(String key) {
        // An unset key yields "", so callers test for emptiness, not null.
        return prefs.getString(key, "");
    }

    /** The signalling version of the media engine, asked once. */
    @Override
    public synchronized String getSigver() {
        // Because the method is synchronized, concurrent first calls create only one CallSdkImpl;
        // if it returns null, the engine is asked again on the next call.
        if (sigver == null) {
            sigver = new CallSdkImpl().getSigVersion();
        }
        return sigver;
    }

    @Override
    public boolean isCustomLayoutEnabled() {
        // No method in this class writes "customLayout", so the value is false until something
        // else writes it.
        return prefs.getBoolean("customLayout", false);
    }

    @Override
    public void setExtId(String extId) {
        put("extId", extId);
    }

    @Override
    public void setExternalUserId(String externalUserId) {
        put("externalUserId", externalUserId);
    }

    @Override
    public void setAccount(String account) {
        put("account", account);
    }

    /**
     * Used only as the fallback in getUserName.
     */
    private String getAccount() {
        return get("account");
    }

    @Override
    public void setServerConfig(ServerConfig serverConfig) {
        // Held only in memory and null until set.
        this.serverConfig = serverConfig;
    }

    @Override
    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    @Override
    public void setUri(String uri) {
        put("uri", uri);
    }

    @Override
    public String getUri() {
        return get("uri");
    }

    @Override
    public String getCallNumber() {
        // Reads the value stored by setCellPhone, and "" before that.
        return get("cellPhone");
    }

    @Override
    public void setUserConfig(UserConfig userConfig) {
        this.userConfig = userConfig;
    }

    @Override
    public void setSecurityKey(String securityKey) {
        put("securityKey", securityKey);
    }

    @Override
    public String getSecurityKey() {
        return get("securityKey");
    }

    @Override
    public void setUserId(long userId) {
        prefs.edit().putLong("userId", userId).apply();
    }

    @Override
    public long getUserId() {
        // Returns 0 when no user id has been stored.
        return prefs.getLong("userId", 0L);
    }

    /** The display name, or the account when none is set. */
    @Override
    public String getUserName() {
        String name = get("displayName");
        // With displayName "" and account "a@b" the result is "a@b"; with neither set it is "".
        return TextUtils.isEmpty(name) ? getAccount() : name;
    }

    @Override
    public void setCellPhone(String cellPhone) {
        put("cellPhone", cellPhone);
    }

    @Override
    public void setDeviceId(long deviceId) {
        prefs.edit().putLong("deviceId", deviceId).apply();
    }

    @Override
    public void setDisplayName(String displayName) {
        put("displayName", displayName);
    }

    @Override
    public void setVideoMaxResolutionTx(String resolution) {
        put("videoMaxResolutionTx", resolution);
    }

    @Override
    public void setRxFramerate(int framerate) {
        prefs.edit().putInt("rxFramerate", framerate).apply();
    }

    @Override
    public void setFramerate(int framerate) {
        prefs.edit().putInt("framerate", framerate).apply();
    }

    @Override
    public void setRxResolution(String resolution) {
        put("rxResolution", resolution);
    }

    @Override
    public void setResolution(String resolution) {
        put("resolution", resolution);
    }

    @Override
    public void setDualStreamSource(int source) {
        prefs.edit().putInt("dualStreamSource", source).apply();
    }

    @Override
    public int getDualStreamSource() {
        // Returns 7 when setDualStreamSource has never been called.
        return prefs.getInt("dualStreamSource", 7);
    }
}
