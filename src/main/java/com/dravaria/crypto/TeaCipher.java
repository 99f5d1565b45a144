/*
 * encrypt and decrypt share process. It copies the input into a zero-padded buffer and transforms
 * it in place, 8 bytes at a time, reading each block as two big-endian ints. Instances hold no
 * state.
 */
package com.dravaria.crypto;

/**
 * TEA block cipher (64-bit blocks, 128-bit key as four big-endian ints, 32 rounds, delta
 * 0x9E3779B9) in ECB mode. Input is zero-padded to a multiple of 8 bytes, so the output is that
 * long; decryption returns the padded plain text. Missing key words count as 0.
 */
public final class TeaCipher {

    private static final int DELTA = 0x9E3779B9;
    private static final int ROUNDS = 32;

    public TeaCipher() {
    }

    public byte[] encrypt(byte[] data, int[] key) {
        return process(data, key, true);
    }

    public byte[] decrypt(byte[] data, int[] key) {
        return process(data, key, false);
    }

    private static byte[] process(byte[] data, int[] key, boolean encrypt) {
        if (data == null) {
            return new byte[0];
        }
        // The key goes into four words: a shorter key leaves zeros, and words past the fourth are
        // ignored.
        int[] k = new int[4];
        if (key != null) {
            System.arraycopy(key, 0, k, 0, Math.min(4, key.length));
        }
        // Rounds up to whole blocks: 13 bytes gives (13+7)/8*8 = 16, and empty input gives empty
        // output.
        int length = (data.length + 7) / 8 * 8;
        byte[] out = new byte[length];
        System.arraycopy(data, 0, out, 0, data.length);
        for (int pos = 0; pos < length; pos += 8) {
            int v0 = readInt(out, pos);
            int v1 = readInt(out, pos + 4);
            if (encrypt) {
                int sum = 0;
                for (int i = 0; i < ROUNDS; i++) {
                    sum += DELTA;
                    // Int additions wrap modulo 2^32, which the rounds depend on; >>> shifts in
                    // zeros whatever the sign.
                    v0 += ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
                    v1 += ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
                }
            } else {
                // DELTA*ROUNDS wraps to the same value that sum reaches after encryption's 32
                // additions, so the rounds are undone in reverse order.
                int sum = DELTA * ROUNDS;
                for (int i = 0; i < ROUNDS; i++) {
                    v1 -= ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
                    v0 -= ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
                    sum -= DELTA;
                }
            }
            // Each block is written back over its own bytes, so out holds the result once the loop
            // ends.
            writeInt(out, pos, v0);
            writeInt(out, pos + 4, v1);
        }
        return out;
    }

    private static int readInt(byte[] b, int pos) {
        return ((b[pos] & 0xFF) << 24) | ((b[pos + 1] & 0xFF) << 16) | ((b[pos + 2] & 0xFF) << 8) | (b[pos + 3] & 0xFF);
    }

    private static void writeInt(byte[] b, int pos, int v) {
        b[pos] = (byte) (v >>> 24);
        b[pos + 1] = (byte) (v >>> 16);
        b[pos + 2] = (byte) (v >>> 8);
        b[pos + 3] = (byte) v;
    }
}
