package com.dravaria.crypto;

import com.dravaria.IESException;
import com.dravaria.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * UDP socket for the portal and EMO clients.
 */
public final class UdpSocket {

    /**
     * A buffer of the largest UDP size holds any datagram whole; DatagramSocket cuts a datagram
     * that is longer than the buffer.
     */
    private static final int MAX_DATAGRAM = 65535;

    private DatagramSocket socket;

    public UdpSocket() {
    }

    /**
     * Binds to localHost:localPort (any address when localHost is empty, any port when 0). The
     * last argument is not used. False when the socket cannot be bound.
     */
    public boolean open(String localHost, short localPort, int mode) {
        // Closes any earlier socket first, so calling open again rebinds without leaving the old
        // port bound.
        close();
        try {
            // The short is signed, so the mask maps it back to 0..65535; for example (short) -1
            // becomes port 65535.
            int port = localPort & 0xFFFF;
            InetSocketAddress local = (localHost == null || localHost.length() == 0)
                    ? new InetSocketAddress(port) : new InetSocketAddress(localHost, port);
            socket = new DatagramSocket(local);
            return true;
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
            socket = null;
            return false;
        }
    }

    /**
     * Same as {@link #open}.
     */
    public boolean bind(String localHost, short localPort, int mode) {
        return open(localHost, localPort, mode);
    }

    /**
     * Sends one datagram; false when the socket is not open or sending fails.
     */
    public boolean send(byte[] data, String host, int port) {
        if (socket == null || data == null) {
            return false;
        }
        try {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
            return true;
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
            return false;
        }
    }

    /**
     * Waits up to timeoutMs for one datagram and returns its bytes. IESException 2 on timeout,
     * 1 when the socket is not open or reading fails.
     */
    public byte[] receive(int timeoutMs) throws IESException {
        if (socket == null) {
            throw new IESException(1);
        }
        try {
            byte[] buffer = new byte[MAX_DATAGRAM];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            // The timeout is set on every call because callers pass different waits; 0 waits
            // without limit.
            socket.setSoTimeout(timeoutMs);
            socket.receive(packet);
            // Only the bytes actually received are returned; for example a 12-byte datagram gives
            // 12 bytes, not 65535.
            return Arrays.copyOf(packet.getData(), packet.getLength());
        } catch (SocketTimeoutException e) {
            throw new IESException(2);
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
            throw new IESException(1);
        }
    }

    public void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
