package com.dravaria.crypto;

import com.dravaria.Logger;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) for values the SDK keeps on the device: saved VPN passwords and the
 * sandbox file tags. The key is the first 8 bytes of the given key, zero-filled when shorter (the
 * built-in key is blank, so it is all zeros).
 */
public final class DesCipher {

    private static final byte[] DEFAULT_KEY = "".getBytes();

    private DesCipher() {
    }

    /**
     * Base64 text of the encrypted UTF-8 bytes. Null stays null; "" on failure.
     */
    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            // Even "" encrypts to one padded 8-byte block, i.e. 12 Base64 characters. An empty
            // result therefore always means failure.
            return new String(Base642.encode(encryptWithKey(plain, DEFAULT_KEY)), "UTF-8");
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
            return "";
        }
    }

    /**
     * Reverses {@link #encrypt}. Null stays null; "" when the text is not a valid cipher text.
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            // Bad Base64 throws IllegalArgumentException, and wrong-key or corrupt text fails the
            // padding check; both end in "".
            return decryptWithKey(Base642.decode(encrypted.getBytes("UTF-8")), DEFAULT_KEY);
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
            return "";
        }
    }

    /**
     * Raw DES cipher text of the UTF-8 bytes of plain; empty on failure.
     */
    public static byte[] encryptWithKey(String plain, byte[] key) {
        try {
            // A null plain text throws inside the try and gives an empty array.
            return run(Cipher.ENCRYPT_MODE, plain.getBytes("UTF-8"), key);
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
            return new byte[0];
        }
    }

    /**
     * UTF-8 text of the decrypted bytes; "" on failure.
     */
    public static String decryptWithKey(byte[] encrypted, byte[] key) {
        try {
            return new String(run(Cipher.DECRYPT_MODE, encrypted, key), "UTF-8");
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
            return "";
        }
    }

    private static byte[] run(int mode, byte[] data, byte[] key) throws Exception {
        // Shorter keys are zero-filled; longer keys use only bytes 0 to 7, so 16-byte keys that
        // differ only after byte 7 act the same.
        byte[] keyBytes = new byte[8];
        if (key != null) {
            System.arraycopy(key, 0, keyBytes, 0, Math.min(8, key.length));
        }
        // A new Cipher per call, because Cipher instances are stateful and these static methods
        // may run concurrently.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "DES"));
        return cipher.doFinal(data);
    }
}
