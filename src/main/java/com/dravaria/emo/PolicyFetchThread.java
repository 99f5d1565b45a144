/*
 * Runs one policy fetch off the calling thread, chosen by mode. Mode 0 sends a UDP request to
 * PolicyConfig's EMO address and port and retries on receive timeouts. Modes 1 and 2 use a
 * PolicyClient over TCP and disconnect it afterwards, and other modes do nothing. Success reaches
 * the handler as what 0.
 */
package com.dravaria.emo;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.dravaria.IESException;
import com.dravaria.Logger;
import com.dravaria.IesNetUtil;

final class PolicyFetchThread extends Thread {
    private Handler handler;
    private byte mode = 0;
    /**
     * Counts retries after UDP receive timeouts. It is never reset, so one thread makes at most 4
     * attempts.
     */
    private int retrynum = 0;

    PolicyFetchThread(Handler handler, byte mode) {
        IesNetUtil.getLicenseServers();

        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:// request over UDP
                String serverIp = PolicyConfig.getEmoIp();
                // The cast wraps ports above 32767 to negative values, for example 40000 becomes
                // -25536, and sendWithRetry then rejects them.
                short port = (short) PolicyConfig.getPort();
                sendWithRetry(serverIp.trim(), port);
                break;
            case 2:// request over TCP
            case 1:
                PolicyClient client = null;
                try {
                    client = new PolicyClient();
                    client.sendLicenseRequest(this.handler);
                } catch (Exception e) {
                    Logger.saveExceptionToFile(e);
                } finally {
                    if (client != null) {
                        try {
                            client.disconnect();
                        } catch (Exception ex) {
                        }
                    }
                }
                break;
        }
    }

    private boolean sendWithRetry(String serverHost, short serverPort) {
        if (!TextUtils.isEmpty(serverHost) && serverPort > 0) {
            try {
                String localIp = IesNetUtil.getLocalIp();

                if ("google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT)) {
                    localIp = "0.0.0.0";
                }

                UdpPolicySender sender = new UdpPolicySender(localIp, (short) 0, false);
                sender.sendRequest(serverHost, serverPort, 10000, this.handler);
            } catch (IESException ex) {
                if ((ex.getErrorCode() == 2) && (this.retrynum < 3)) {
                    this.retrynum += 1;
                    return sendWithRetry(serverHost, serverPort);
                }

                Logger.saveExceptionToFile(ex);
                return false;
            } catch (Exception ex) {
                Logger.saveExceptionToFile(ex);
                return false;
            }

            return true;
        }

        Logger.writeLog("[EMO] Server ip or port is invaild.Server ip is " + serverHost + " server port is " + serverPort);
        return false;
    }
}
