package com.dravaria.sslvpn;

import java.util.HashMap;
import java.util.Map;

/**
 * What a V7 gateway's getinfo answer gives the client: the login, logout and online-check paths,
 * plus the resource lists and the logout state saved with them.
 */
final class ConnectInfo {

    private final String loginPath;
    private final String logoutPath;
    private final String onlinePath;
    private final Map resources;
    private final Map webResources;
    private final boolean logoutState;

    /**
     * The paths are read once here; later changes to gatewayInfo are not seen.
     */
    ConnectInfo(GatewayInfo gatewayInfo) {
        this.loginPath = gatewayInfo.getLoginUrl();
        this.logoutPath = gatewayInfo.getLogoutUrl();
        this.onlinePath = gatewayInfo.getCheckOnlineUrl();
        // The V7 getinfo answer carries no resource lists.
        this.resources = new HashMap();
        this.webResources = new HashMap();
        // A freshly loaded connect info has no session at the gateway yet, so nothing is left to
        // log out.
        this.logoutState = true;
    }

    String getLoginPath() {
        return loginPath;
    }

    String getLogoutPath() {
        return logoutPath;
    }

    String getOnlinePath() {
        return onlinePath;
    }

    /**
     * Both maps are returned as they are, not copied, so a caller's changes show in later calls.
     */
    Map getResources() {
        return resources;
    }

    Map getWebResources() {
        return webResources;
    }

    boolean getLogoutState() {
        return logoutState;
    }
}
