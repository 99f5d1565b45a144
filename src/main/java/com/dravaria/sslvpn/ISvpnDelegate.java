package com.dravaria.sslvpn;

/**
 * Receives the SSL VPN tunnel state from {@link SslVpnOperate}. Codes: 0 tunnel established,
 * 1 establishing failed, 2 user refused the VPN permission, 3 timed out, 4 logged out / tunnel
 * closed; the SDK may report further codes (5 permission granted, 6 re-login, 7 network lost,
 * 8 silent reconnect done, 9 user invalid), which the app only logs.
 */
public interface ISvpnDelegate {

    /**
     * An implementation must accept codes beyond 0 to 4, since the SDK may report them.
     */
    void svpnCallback(int iVpnResultStateConst);
}
