/*
 * Connects on a daemon thread: it opens the socket, optionally runs TLS with a host-name check,
 * hands the socket to the handler, sends the upgrade request and requires a 101 status. It then
 * skips the response headers, marks the connection open and loops over frames until a close frame
 * arrives or an IOException ends it. setHandler must be called before connect, because run writes
 * every byte through the handler. The volatile open flag is shared between the reader thread and
 * callers of sendText, sendPing and disconnect, and it gates all three. Each failure ends in
 * exactly one onClosed call, with code 1002 or 1006, or with the peer's code.
 */
package com.valvirex.ws;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A small RFC 6455 websocket client over a plain socket (ws) or TLS socket (wss): it opens the
 * socket on its own thread, hands it to the {@link WebSocketHandler}, performs the upgrade,
 * then reads frames (text, ping answered with pong, pong, close) and reports them to the
 * {@link WebSocketCallback}. Outgoing frames are masked, as a client must.
 */
public class WebSocketConnection {

    /**
     * Opcode values defined by RFC 6455: text 1, close 8, ping 9, pong 10.
     */
    private static final int OP_TEXT = 1;
    private static final int OP_CLOSE = 8;
    private static final int OP_PING = 9;
    private static final int OP_PONG = 10;

    /**
     * One generator supplies both the handshake key and a fresh mask for each outgoing frame.
     */
    private final SecureRandom random = new SecureRandom();
    private WebSocketHandler handler;
    /**
     * Written by the reader thread and read by the sending threads, hence volatile.
     */
    private volatile boolean open;

    public void setHandler(WebSocketHandler handler) {
        this.handler = handler;
    }

    /** Connects in the background; options are not used. */
    public void connect(WebSocketCallback callback, URI uri, Object options) {
        // The daemon flag means this thread does not keep the process alive, and the options
        // argument is ignored.
        Thread t = new Thread(() -> run(callback, uri), "WebSocketConnection");
        t.setDaemon(true);
        t.start();
    }

    private void run(WebSocketCallback callback, URI uri) {
        boolean secure = "wss".equalsIgnoreCase(uri.getScheme());
        int port = uri.getPort() > 0 ? uri.getPort() : (secure ? 443 : 80);
        try {
            // The socket is created unconnected so that connect can apply the 10-second timeout.
            Socket socket = secure ? SSLSocketFactory.getDefault().createSocket() : new Socket();
            socket.connect(new InetSocketAddress(uri.getHost(), port), 10000);
            if (secure) {
                SSLSocket sslSocket = (SSLSocket) socket;
                // The SSL socket factory does not check host names, so the default HTTPS verifier
                // checks the session after the handshake; a mismatch closes the socket and takes
                // the IOException path with code 1006.
                sslSocket.startHandshake();
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(uri.getHost(), sslSocket.getSession())) {
                    socket.close();
                    throw new SSLPeerUnverifiedException("host name mismatch: " + uri.getHost());
                }
            }
            // The socket is handed over before the first write, because the handler performs all
            // output.
            handler.setSocket(socket);
            byte[] keyBytes = new byte[16];
            random.nextBytes(keyBytes);
            String path = (uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath())
                    + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
            String request = "GET " + path + " HTTP/1.1\r\nHost: " + uri.getHost() + ":" + port
                    + "\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Key: "
                    + Base64.encodeToString(keyBytes, Base64.NO_WRAP) + "\r\nSec-WebSocket-Version: 13\r\n\r\n";
            handler.writeBytes(request.getBytes(StandardCharsets.US_ASCII));
            DataInputStream in = new DataInputStream(socket.getInputStream());
            String status = readLine(in);
            // A reply such as "HTTP/1.1 101 Switching Protocols" passes; null means the stream
            // ended before any line arrived. open stays false on refusal.
            if (status == null || !status.contains(" 101")) {
                callback.onStatus(0, status);
                handler.closeSocket();
                callback.onClosed(1002, "upgrade refused: " + status);
                return;
            }
            // The response headers are read and discarded until a blank line or the end of the
            // stream.
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) {
                    break;
                }
            }
            // open is set only after the upgrade, so earlier sendText or sendPing calls are
            // silently dropped.
            open = true;
            callback.onStatusChanged(1, "open");
            callback.onConnected(socket.getLocalAddress());
            readFrames(in, callback);
        } catch (IOException e) {
            callback.onStatus(0, e.getMessage());
            // This path covers a connect timeout, a TLS failure, a host mismatch, and the stream
            // ending mid-frame (readUnsignedByte throws EOFException).
            handler.closeSocket();
            open = false;
            callback.onClosed(1006, e.getMessage());
        }
    }

    private void readFrames(DataInputStream in, WebSocketCallback callback) throws IOException {
        while (true) {
            int b0 = in.readUnsignedByte();
            int b1 = in.readUnsignedByte();
            int opcode = b0 & 0x0F;
            // A 7-bit length of 126 means a 2-byte length follows, and 127 means an 8-byte one:
            // 0x7E followed by 0x01 0x00 gives 256.
            long len = b1 & 0x7F;
            if (len == 126) {
                len = in.readUnsignedShort();
            } else if (len == 127) {
                len = in.readLong();
            }
            byte[] mask = null;
            // Masked input is unmasked too, even though servers normally send frames unmasked.
            if ((b1 & 0x80) != 0) {
                mask = new byte[4];
                in.readFully(mask);
            }
            // The FIN and reserved bits are not read, so a continuation frame (opcode 0) reaches
            // only onRawFrame.
            byte[] payload = new byte[(int) len];
            in.readFully(payload);
            if (mask != null) {
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
            }
            callback.onRawFrame(opcode, payload);
            switch (opcode) {
                case OP_TEXT:
                    callback.onTextReceived(new String(payload, StandardCharsets.UTF_8));
                    break;
                case OP_PING:
                    // The pong echoes the ping's payload, masked like every outgoing frame.
                    handler.writeBytes(frame(OP_PONG, payload));
                    break;
                case OP_PONG:
                    callback.onPong();
                    break;
                case OP_CLOSE:
                    // The first two bytes form a big-endian code, so 0x03 0xE8 gives 1000; without
                    // them the code is 1005.
                    int code = payload.length >= 2 ? ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF) : 1005;
                    String reason = payload.length > 2
                            ? new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8) : "";
                    // The socket is closed at once, and onClosed is the last callback before the
                    // loop returns.
                    open = false;
                    handler.closeSocket();
                    callback.onClosed(code, reason);
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Reads one byte at a time, so no frame bytes after the headers are consumed; CR is dropped
     * and LF ends the line. It returns null only at end of stream with no bytes read, and returns
     * a partial last line as it is.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("US-ASCII");
    }

    /**
     * FIN is always set, and the mask bit is OR-ed into the length byte: a 300-byte payload gets
     * 0xFE, 0x01, 0x2C, and more than 65535 bytes use the 127 form with 8 length bytes.
     */
    private byte[] frame(int opcode, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x80 | opcode);
        if (payload.length < 126) {
            out.write(0x80 | payload.length);
        } else if (payload.length <= 0xFFFF) {
            out.write(0x80 | 126);
            out.write((payload.length >> 8) & 0xFF);
            out.write(payload.length & 0xFF);
        } else {
            out.write(0x80 | 127);
            long len = payload.length;
            for (int shift = 56; shift >= 0; shift -= 8) {
                out.write((int) ((len >> shift) & 0xFF));
            }
        }
        byte[] mask = new byte[4];
        random.nextBytes(mask);
        out.write(mask, 0, 4);
        for (int i = 0; i < payload.length; i++) {
            out.write(payload[i] ^ mask[i % 4]);
        }
        return out.toByteArray();
    }

    public void sendText(String text) {
        // The frame is dropped without any notice when the connection is not open.
        if (open) {
            handler.writeBytes(frame(OP_TEXT, text.getBytes(StandardCharsets.UTF_8)));
        }
    }

    public void sendPing() {
        if (open) {
            handler.writeBytes(frame(OP_PING, new byte[0]));
        }
    }

    /** Sends a normal close and drops the socket. */
    public void disconnect() {
        // open is cleared first so that later sends stop; the payload 0x03 0xE8 is close code
        // 1000. closeSocket runs even when the connection was not open.
        if (open) {
            open = false;
            handler.writeBytes(frame(OP_CLOSE, new byte[]{0x03, (byte) 0xE8}));
        }
        handler.closeSocket();
    }
}
