/*
 * Encrypts and decrypts UTF-8 text with AES and Base64-wraps the cipher output. It uses either the
 * fixed default key or a caller key that keySpec normalizes to 16 bytes. Each call builds a fresh
 * Cipher, so nothing is cached between calls. The checked JCE exceptions pass through to the
 * caller, and decrypt reports a Base64 parse failure as IllegalBlockSizeException.
 */
package com.obvivex.appnest.base.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密（登录密码、验证码、手势密码、缩略图下载令牌等）。
 * <p>
 * AES/ECB/PKCS5Padding，128 位密钥：密钥字符串按 UTF-8 取字节，超过 16 字节截断，
 * 不足 16 字节用 '0' 补齐。密文为 Base64（不换行）字符串；明文按 UTF-8 编码。
 * 默认密钥与 NSFileCryptoManager/NSAppManager 中的 AES 密钥相同。
 */
public class NSKAesUtil {

    /**
     * This field is package-private, so other code in this package can build the same key.
     * Changing it means text encrypted with the old value no longer decrypts.
     */
    static final String DEFAULT_KEY = "AES_KEY_16_BYTES";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final int KEY_LENGTH = 16;

    private NSKAesUtil() {
    }

    public static String encrypt(String content) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return encrypt(content, DEFAULT_KEY);
    }

    public static String encrypt(String content, String key) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        if (content == null) {
            // A null plaintext is encrypted as the empty string. It still produces a real
            // ciphertext: one 16-byte padding block, which is 24 Base64 characters.
            content = "";
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        return new String(NSBase64Util.encodeBase64(encrypted), "UTF-8");
    }

    public static String decrypt(String content) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return decrypt(content, DEFAULT_KEY);
    }

    /**
     * @throws IllegalBlockSizeException 内容不是合法密文（含非 Base64 输入）时
     */
    public static String decrypt(String content, String key) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // Empty input returns "" before any Base64 or cipher work. decrypt("") therefore gives "",
        // as does decrypting the output of encrypt(null).
        if (content == null || content.length() == 0) {
            return "";
        }
        byte[] encrypted;
        try {
            encrypted = NSBase64Util.decodeBase64(content);
        } catch (IllegalArgumentException e) {
            // Rewrapping keeps the declared exception list, so callers that catch the crypto
            // exceptions also see bad Base64 without a separate IllegalArgumentException handler.
            throw new IllegalBlockSizeException("not base64: " + e.getMessage());
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        return new String(cipher.doFinal(encrypted), "UTF-8");
    }

    static SecretKeySpec keySpec(String key) throws UnsupportedEncodingException {
        byte[] raw = (key == null ? "" : key).getBytes("UTF-8");
        // copyOf both truncates long keys and extends short ones; the loop then fills the
        // extension with the character '0'. For example, key "abc" gives its 3 bytes followed by
        // 13 '0' bytes, and a 20-byte key keeps its first 16. Truncation counts bytes, so a
        // multi-byte UTF-8 character that straddles byte 16 is cut partway.
        byte[] keyBytes = Arrays.copyOf(raw, KEY_LENGTH);
        for (int i = raw.length; i < KEY_LENGTH; i++) {
            keyBytes[i] = '0';
        }
        return new SecretKeySpec(keyBytes, "AES");
    }
}
