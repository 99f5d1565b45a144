/*
 * Sends one UDP license request and waits for the reply. sendRequest binds a UdpSocket to the
 * local address, then sends a packet from PolicyClient.createMessage with osType 0 and encryption
 * set by enabled. It parses the reply and posts what 0 to the handler. Once binding succeeds, the
 * finally closes the socket.
 */
package com.dravaria.emo;

import android.os.Handler;
import android.os.Message;

import com.dravaria.IESException;
import com.dravaria.Logger;
import com.dravaria.IesNetUtil;
import com.dravaria.crypto.UdpSocket;

final class UdpPolicySender {
    private String localHost;
    private short localPort;
    private boolean enabled = false;
    private UdpSocket udpConnection = null;

    UdpPolicySender(String localHost, short localPort, boolean enabled) {
        this.localHost = localHost;
        this.localPort = localPort;
        this.enabled = enabled;
    }

    private void closeConnection() {
        if (this.udpConnection != null) {
            this.udpConnection.close();
            this.udpConnection = null;
        }
    }

    /**
     * Only a receive timeout, error code 2, leaves this method as an exception, and it is rethrown
     * so that PolicyFetchThread can retry. A bind failure returns quietly, and every other error
     * ends inside this method.
     */
    public final void sendRequest(String serverHost, int serverPort, int timeoutMs, Handler handler)
            throws IESException {
        this.udpConnection = new UdpSocket();
        if (!this.udpConnection.bind(this.localHost, this.localPort, 1)) {
            Logger.writeLog("[EMO] create connect failed. localHost=" + this.localHost + "localPort=" + this.localPort);
            return;
        }
        String tagid = IesNetUtil.getLocalIp();
        String msg = PolicyClient.buildLicenseXml();
        try {
            EmoPacket packet = PolicyClient.createMessage((short) 24579, tagid, (short) 0, (byte) 0, this.enabled, msg);
            com.dravaria.Logger.writeLog(packet.toString());
            if (!this.udpConnection.send(packet.toBytes(), serverHost, serverPort)) {
                throw new IESException(1, "[EMO] sendData message udpconn failed. serverHost=" + serverHost + "serverPort=" + serverPort);
            }

            Logger.writeLog("[EMO] sendData message udpconn success. serverHost=" + serverHost + "serverPort=" + serverPort);
            EmoPacket.parse(this.udpConnection.receive(10000));
            Message message = handler.obtainMessage();
            message.what = 0;
            handler.sendMessage(message);
        } catch (IESException e) {
            if (e.getErrorCode() == 2) {
                com.dravaria.Logger.saveExceptionToFile(e);
                throw new IESException(2, "[EMO] udp receive timeout");
            }
        } catch (Exception e) {
            com.dravaria.Logger.saveExceptionToFile(e);
        } finally {
            closeConnection();
        }
    }
}
