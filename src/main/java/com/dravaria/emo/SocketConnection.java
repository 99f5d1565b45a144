/*
 * Wraps one blocking TCP socket for a request and its reply. The constructor connects and caches
 * the streams, send writes and flushes a whole buffer, and receive reads until a terminator or end
 * of stream. Both the connect and each read time out after timeoutMillis, 10000 ms.
 */
package com.dravaria.emo;

import com.dravaria.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

final class SocketConnection {
    private final Socket socket = new Socket();
    private final OutputStream output;
    private final InputStream input;
    private static int timeoutMillis = 10000;

    public SocketConnection(String host, int port)
            throws IOException {
        this.socket.connect(new InetSocketAddress(host, port), timeoutMillis);
        this.socket.setSoTimeout(timeoutMillis);
        Logger.saveDetailInfo("tcpip is:" + host + "port is:" + port);
        this.output = this.socket.getOutputStream();
        this.input = this.socket.getInputStream();
    }

    public final void close()
            throws IOException {
        this.output.close();
        this.input.close();
        this.socket.close();
    }

    public final void send(byte[] data)
            throws IOException {
        this.output.write(data);
        this.output.flush();
    }

    /**
     * Reads up to 1024 bytes at a time and checks only the tail of each chunk. A tail of bytes
     * 13,10,13,10 ends the reply with those 4 dropped, and 13,10,0 ends it with 3 dropped; a
     * 6-byte chunk "OK\r\n\r\n" returns the 2 bytes "OK". End of stream, or a first chunk under 3
     * bytes, returns what has been gathered so far, which is null if nothing was.
     */
    public final byte[] receive()
            throws IOException {
        byte[] total = null;
        byte[] buffer = new byte[1024];
        while (true) {
            int readLen;
            readLen = this.input.read(buffer);
            if (readLen <= 0) {
                return total;
            } else if (readLen <= 0) {
                continue;
            }
            if (!(total == null && readLen < 3)) {
                //检测到结束
                if (readLen < 4 || buffer[(readLen - 4)] != 13 || buffer[(readLen - 3)] != 10 || buffer[(readLen - 2)] != 13 || buffer[(readLen - 1)] != 10) {
                    if (readLen >= 3 && buffer[(readLen - 3)] == 13 && buffer[(readLen - 2)] == 10 && buffer[(readLen - 1)] == 0) {
                        return appendBytes(buffer, total, readLen - 3);
                    }
                    total = appendBytes(buffer, total, readLen);
                    buffer = new byte[1024];
                } else {
                    return appendBytes(buffer, total, readLen - 4);
                }

            } else {
                return total;
            }
        }
    }

    /**
     * Returns append followed by the first len bytes of dest. A len of 0 or less returns append
     * unchanged, and a null append gives a fresh copy; for example, 5 gathered bytes plus len 3
     * make an 8-byte array.
     */
    private static byte[] appendBytes(byte[] dest, byte[] append, int len) {
        byte[] result = null;
        if (dest == null || len <= 0) {
            result = append;
        } else if (append == null) {
            result = new byte[len];
            System.arraycopy(dest, 0, result, 0, len);
        } else {
            result = new byte[append.length + len];
            System.arraycopy(append, 0, result, 0, append.length);
            System.arraycopy(dest, 0, result, append.length, len);
        }

        return result;
    }
}
