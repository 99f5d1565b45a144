/*
 * Exposes a ByteBuffer as an InputStream, reading from its position toward its limit and advancing
 * the position; JsonUtil wraps it in a Reader.
 */
package com.valvirex.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class BufferInputStream extends InputStream{
    private ByteBuffer buf;
    public BufferInputStream(ByteBuffer buf) {
        this.buf = buf;
    }

    @Override
    public void close() throws IOException {
        buf.clear();
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        if (buf.hasRemaining()) {
            int realLen = Math.min(buf.remaining(), byteCount);
            buf.get(buffer, byteOffset, realLen);
            return realLen;
        }
        return -1;
    }

    @Override
    public int read() throws IOException {
        // Masking turns a byte such as -1 into 255, so -1 stays the end-of-stream signal.
        return buf.hasRemaining() ? buf.get() & 0xFF : -1;
    }

    @Override
    public int available() throws IOException {
        return buf.remaining();
    }

}
