/*
 * Holds the policy settings as process-wide static fields. Parsers fill them through the setters.
 * Most getters first call PolicyClient.loadEncryptedConfig while initialized is 0, so the first
 * read pulls in the on-disk cache; getUserName and getDefaultPort skip that load. The flag only
 * changes through markInitialized, which loadEncryptedConfig calls after a successful parse.
 */
package com.dravaria.emo;

public final class PolicyConfig {
    private static String userName = "";
    /**
     * Defaults until a setter changes them: assembleEmo 2 and both ports 9058. PolicyClient
     * connects over TCP to defaultPort, and PolicyFetchThread sends UDP to port.
     */
    private static int assembleEmo = 2;
    private static int defaultPort = 9058;
    private static int port = 9058;
    private static int textCopy;
    private static int screenShot;
    private static int checkRoot;
    private static int checkAppProof;
    private static String certKey = "";
    private static String boxKeyChain = "";
    private static String ouName = "";
    private static String currentIndex = "";
    private static String emoIp = "";

    /**
     * Stays 0 until a cache parse succeeds. Until then every lazy getter re-reads and re-parses
     * the cache file, and this also happens on each call when no cache exists.
     */
    private static int initialized;

    /**
     * Sets initialized to 1 whatever value is passed, which stops the lazy getters from loading
     * again.
     */
    static void markInitialized(int flag) {
        initialized = 1;
    }

    static String getUserName() {
        return userName;
    }

    public static void setUserName(String username) {
        userName = username;
    }

    /**
     * The getters below follow the same pattern: load the cache on first use, then return the
     * field. The field is still empty or zero if no cache could be parsed.
     */
    public static String getEmoIp() {
        if (initialized == 0) {
            PolicyClient.loadEncryptedConfig();
        }
        return emoIp;
    }

    public static void setEmoIp(String emoIp) {
        PolicyConfig.emoIp = emoIp;
    }

    public static void setDefaultPort(int port) {
        defaultPort = port;
    }

    static int getDefaultPort() {
        return defaultPort;
    }

    public static void setPort(int port) {
        PolicyConfig.port = port;
    }

    public static int getPort() {
        if (initialized == 0) {
            PolicyClient.loadEncryptedConfig();
        }
        return port;
    }

    public static int getTextCopy() {
        if (initialized == 0) {
            PolicyClient.loadEncryptedConfig();
        }
        return textCopy;
    }

    static void setTextCopy(int textCopy) {
        PolicyConfig.textCopy = textCopy;
    }

    public static int getScreenShot() {
        if (initialized == 0) {
            PolicyClient.loadEncryptedConfig();
        }
        return screenShot;
    }

    static void setScreenShot(int screenShot) {
        PolicyConfig.screenShot = screenShot;
    }

    static int getCheckRoot() {
        if (initialized == 0) {
            PolicyClient.loadEncryptedConfig();
        }
        return checkRoot;
    }

    static void setCheckRoot(int checkRoot) {
        PolicyConfig.checkRoot = checkRoot;
    }

    static int getCheckAppProof() {
        if (initialized == 0) {
            PolicyClient.loadEncryptedConfig();
        }
        return checkAppProof;
    }

    static void setCheckAppProof(int checkAppProof) {
        PolicyConfig.checkAppProof = checkAppProof;
    }

    static String getCertKey() {
        if (initialized == 0) {
            PolicyClient.loadEncryptedConfig();
        }
        return certKey;
    }

    static void setCertKey(String certKey) {
        PolicyConfig.certKey = certKey;
    }

    public static String getBoxKeyChain() {
        if (initialized == 0) {
            PolicyClient.loadEncryptedConfig();
        }
        return boxKeyChain;
    }

    static void setBoxKeyChain(String boxKeyChain) {
        PolicyConfig.boxKeyChain = boxKeyChain;
    }

    public static String getOuName() {
        if (initialized == 0) {
            PolicyClient.loadEncryptedConfig();
        }
        return ouName;
    }

    static void setOuName(String ouName) {
        PolicyConfig.ouName = ouName;
    }

    public static String getCurrentIndex() {
        if (initialized == 0) {
            PolicyClient.loadEncryptedConfig();
        }
        return currentIndex;
    }

    static void setCurrentIndex(String currentIndex) {
        PolicyConfig.currentIndex = currentIndex;
    }

    static int getAssembleEmo() {
        if (initialized == 0) {
            PolicyClient.loadEncryptedConfig();
        }
        return assembleEmo;
    }

    public static void setAssembleEmo(int assembleNum) {

        PolicyConfig.assembleEmo = assembleNum;
    }
    /**
     * The VPN user name, sent as the EMO request's user name.
     */
    public static void assembleEmo(String userName) {
        setUserName(userName);
    }

    /**
     * 1 when the policy asks for the app-signature (anti-crack) check.
     */
    static int getAntiCrack() {
        // Goes through getCheckAppProof, so this call can also trigger the cache load.
        return getCheckAppProof();
    }

    /**
     * 1 when the policy asks for the root check.
     */
    static int getAntiRoot() {
        return getCheckRoot();
    }

    /**
     * The sandbox key chain delivered with the policy.
     */
    public static String getKeyBlob() {
        return getBoxKeyChain();
    }
}
