package com.dravaria.sslvpn;

import com.dravaria.IESException;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Session view of the VPN settings used by {@link SslVpnOperate}. Every value lives in
 * {@link VpnSettingsStore} (prefs file ies_vpn_config); this class only gives the operate's names
 * to the store's members.
 */
final class VpnSession {

    /**
     * Static members only; no instance is made.
     */
    private VpnSession() {
    }

    static boolean isChineseLanguage() {
        return VpnSettingsStore.isChineseLocale();
    }

    static Object parseXml(InputStream inputStream, String contentEncode, XmlResponseHandler handler)
            throws IESException {
        // The handler decides the result type. The call also records the text that getExtInfo
        // returns, so read that text before the next parse.
        return VpnSettingsStore.parseXml(inputStream, contentEncode, handler);
    }

    /**
     * Text copy of the document of the last parseXml call ("" after a failed parse).
     */
    static String getExtInfo() {
        return VpnSettingsStore.getParseResult();
    }

    // gateway address ("host[:port]")

    static void setHostAddress(String address) {
        VpnSettingsStore.setVpnAddress(address);
    }

    static String getHostAddress() {
        return VpnSettingsStore.getVpnAddress();
    }

    static void setLastHostAddress(String address) {
        VpnSettingsStore.setVpnAddressLasttime(address);
    }

    static String getLastHostAddress() {
        return VpnSettingsStore.getVpnAddressLasttime();
    }

    /**
     * The address of the running session; empty once backupConfig has moved it to the last-time
     * key.
     */
    static String getCurrentAddress() {
        // Same key as getHostAddress and setHostAddress; the two getters are interchangeable.
        return VpnSettingsStore.getVpnAddress();
    }

    /**
     * The address kept from the previous session, used when there is no current one.
     */
    static String getDefaultAddress() {
        // Same key as getLastHostAddress and setLastHostAddress.
        return VpnSettingsStore.getVpnAddressLasttime();
    }

    // session cookie (the part of Set-Cookie before ';'), also sent in the tunnel handshake

    static void setCookie(String cookie) {
        // Stored under the VpnUid key, apart from the auth cookie's SetCookie key, so setting one
        // never overwrites the other.
        VpnSettingsStore.setVpnUid(cookie);
    }

    static String getCookie() {
        return VpnSettingsStore.getVpnUid();
    }

    static void setLastCookie(String cookie) {
        VpnSettingsStore.setVpnUidLasttime(cookie);
    }

    static String getLastCookie() {
        return VpnSettingsStore.getVpnUidLasttime();
    }

    // auth cookie: the raw Set-Cookie of the getinfo / captcha answers, sent before login

    static void setAuthCookie(String cookie) {
        VpnSettingsStore.setSetCookie(cookie);
    }

    static String getAuthCookie() {
        return VpnSettingsStore.getSetCookie();
    }

    // gateway version (3 or 7, 0 unknown)

    static void setVpnVersion(int version) {
        VpnSettingsStore.setVpnVersion(version);
    }

    static int getVpnVersion() {
        return VpnSettingsStore.getVpnVersion();
    }

    /**
     * Only read here; this class never writes the last-time version.
     */
    static int getLastVpnVersion() {
        return VpnSettingsStore.getVpnVersionLasttime();
    }

    // V7 paths

    static void setLoginPath(String path) {
        VpnSettingsStore.setLoginUrl(path);
    }

    static String getLoginPath() {
        return VpnSettingsStore.getLoginUrl();
    }

    static void setLogoutPath(String path) {
        VpnSettingsStore.setLogoutUrl(path);
    }

    static String getLogoutPath() {
        return VpnSettingsStore.getLogoutUrl();
    }

    static String getLastLogoutPath() {
        // Goes with getLastHostAddress and getLastCookie to log out the previous session before a
        // new connect.
        return VpnSettingsStore.getLogoutUrlLasttime();
    }

    static void setOnlinePath(String path) {
        VpnSettingsStore.setCheckOnlineUrl(path);
    }

    static String getOnlinePath() {
        return VpnSettingsStore.getCheckOnlineUrl();
    }

    static String getVldImagePath() {
        return VpnSettingsStore.getVldImgUrl();
    }

    static boolean isVldCodeEnabled() {
        return VpnSettingsStore.isSupportVldImg();
    }

    static boolean isDynPwdEnabled() {
        return VpnSettingsStore.isSupportDkey();
    }

    /**
     * True once the gateway's connect info (login/logout/online paths) has been loaded.
     */
    static void setAuthInfoLoaded(boolean loaded) {
        // Written to the store's connected flag; here it means only that the connect info is
        // loaded.
        VpnSettingsStore.setConnected(loaded);
    }

    static boolean isAuthInfoLoaded() {
        return VpnSettingsStore.isConnected();
    }

    /**
     * Whether the last logout reached the gateway. False means an old session may still be open
     * there, so the next connect logs it out first.
     */
    static void setLogoutState(boolean success) {
        VpnSettingsStore.setLogoutSuccess(success);
    }

    /**
     * Reads the same flag that setLogoutState writes: true means the last logout reached the
     * gateway, and false calls for a logout before the next connect.
     */
    static boolean isStandalone() {
        return VpnSettingsStore.isLogoutSuccess();
    }

    static void setDomain(String domain) {
        VpnSettingsStore.setDomain(domain);
    }

    static void setResources(Map resources) {
        VpnSettingsStore.saveResMap(resources);
    }

    static void setWebResources(Map resources) {
        VpnSettingsStore.saveWebResMap(resources);
    }

    // credentials kept for the automatic re-login

    static void saveUserName(String userName) {
        VpnSettingsStore.setVpnLastUser(userName);
    }

    static void savePassword(String password) {
        VpnSettingsStore.setVpnLastUserPwd(password);
    }

    /**
     * The "dkey" argument of the login calls is the client certificate (BKS) path.
     */
    static void saveDkey(String certPath) {
        VpnSettingsStore.setVpnLastCertPath(certPath);
    }

    /**
     * Returns the certificate path written by saveDkey.
     */
    static String getSavedDkey() {
        return VpnSettingsStore.getVpnLastCertPath();
    }

    /**
     * The "remember" argument of the login calls is the client certificate password.
     */
    static void saveRemember(String certPwd) {
        VpnSettingsStore.setVpnLastCertPwd(certPwd);
    }

    /**
     * Returns the certificate password written by saveRemember.
     */
    static String getSavedRemember() {
        return VpnSettingsStore.getVpnLastCertPwd();
    }

    static void setSmsMd5(String md5) {
        VpnSettingsStore.setSmsMd5(md5);
    }

    static String getSmsMd5() {
        return VpnSettingsStore.getSmsMd5();
    }

    // per-app allow / disallow list

    static void setAllowMode(boolean allow) {
        // This flag chooses which of the two app lists applies.
        VpnSettingsStore.setAppAllowType(allow);
    }

    static boolean isAllowMode() {
        return VpnSettingsStore.isAppAllowType();
    }

    static List getAllowedAppList() {
        return VpnSettingsStore.getAllowAppsList();
    }

    static List getDisallowedAppList() {
        return VpnSettingsStore.getDisallowAppsList();
    }

    static Set getAllowedApps() {
        return VpnSettingsStore.getAllowAppsSet();
    }

    static Set getDisallowedApps() {
        return VpnSettingsStore.getDisallowAppsSet();
    }

    /**
     * Each list has its own save, so saving one leaves the other as stored.
     */
    static void saveAllowedApps(Set apps) {
        VpnSettingsStore.saveAllowApps(apps);
    }

    static void saveDisallowedApps(Set apps) {
        VpnSettingsStore.saveDisallowApps(apps);
    }
}
