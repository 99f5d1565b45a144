/*
 * Holds the shared TEA key and the salt that EmoPacket appends before hashing each packet's MD5
 * authenticator.
 */
package com.dravaria.emo;

public final class EmoConstants {
	/**
	 * TEA加解密KEY<br>
	 * 与服务器共同协定的密钥
	 */
	static final int[] TEA_KEY = new int[] { 0x00000000, 0x00000000,
			0x00000000, 0x00000000 };

	static final byte[] CHECKSUM_SALT = "CHECKSUM_SALT_PLACEHOLDER"
			.getBytes();
}
