/*
 * Builds and reads the framed messages exchanged with the policy server: a fixed 66-byte header
 * described by PacketHeader, followed by a body. On the sending side, the constructor stores the
 * text, compresses it and then TEA-encrypts it as the header flags ask. toBytes then lays out the
 * header fields, appends the body, stamps a salted MD5 into the authenticator slot and, for
 * nonzero packet types, adds a CR LF NUL trailer. On the receiving side, parse reads the same
 * offsets and keeps the body still encoded. It undoes the encoding in reverse order (decrypt, then
 * inflate) and feeds the resulting XML to a SAX handler, then caches the rebuilt configuration and
 * marks the policy initialized. The header object is shared and mutated: setContent rewrites its
 * contentLength.
 */
package com.dravaria.emo;

import com.dravaria.IESException;
import com.dravaria.IesNetUtil;
import com.dravaria.Logger;
import com.dravaria.crypto.TeaCipher;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.zip.Deflater;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

final class EmoPacket {
	private PacketHeader header;
	/**
	 * Starts empty so that toBytes appends no body when the constructor is given null content.
	 */
	private byte[] content = new byte[0];

	/**
	 * Used by parse, which then sets the body through setContent without re-encoding it.
	 */
	private EmoPacket(PacketHeader header) {
		this.header = header;
	}

	/**
	 * The text is encoded with the platform default charset, while getContentString decodes as
	 * UTF-8. Null content leaves the body empty and contentLength at its header default.
	 */
	EmoPacket(PacketHeader header, String content) {
		this.header = header;
		if (content != null) {
			setContent(content.getBytes(), true);
		}
	}

	/**
	 * 设置内容，并按包头属性压缩/加密，同时更新内容长度
	 * 
	 * @param content
	 *            原始内容
	 * @param isequip
	 *            是否按包头属性进行压缩/加密
	 */
	private void setContent(byte[] content, boolean isequip) {
		// Copies the input so later changes by the caller don't alter the body. Compression runs
		// before encryption, so readers must decrypt first and inflate second.
		if (content != null) {
			this.content = new byte[content.length];
			System.arraycopy(content, 0, this.content, 0, this.content.length);

			if (isequip) {
				if (header.compress != 0) {
					this.content = compress(this.content);// 压缩内容
				}
				if (header.encrypt != 0) {
					this.content = encrypt(this.content);// 加密内容
				}
			}

			// contentLength records the encoded length, not the raw one. The char cast keeps only
			// the low 16 bits; for example, 70000 bytes would be stored as 4464.
			header.contentLength = (char) this.content.length;
		} else {
			header.contentLength = 0;
		}
	}

	/**
	 * Deflates the whole input in one call into a scratch buffer and returns a copy trimmed to the
	 * bytes actually produced. The Deflater is ended right away to release its native memory.
	 */
	private byte[] compress(byte[] content) {
		if (content == null) {
			return null;
		}

		byte[] output = null;
		Deflater compresser = new Deflater();
		compresser.setInput(content);
		compresser.finish();
		// 数组太小，如果不够会丢失
		byte[] result = new byte[65535];
		int resultLength = compresser.deflate(result);
		compresser.end();

		output = new byte[resultLength];
		System.arraycopy(result, 0, output, 0, resultLength);
		return output;
	}

	/**
	 * Encryption and decryption each use a new TeaCipher with the same fixed key from
	 * EmoConstants, so both ends must hold that key.
	 */
	private byte[] encrypt(byte[] content) {
		return (new TeaCipher()).encrypt(content, EmoConstants.TEA_KEY);
	}

	private byte[] decrypt(byte[] content) {
		return (new TeaCipher()).decrypt(content, EmoConstants.TEA_KEY);
	}

	/**
	 * 获得内容的字符串格式
	 * 
	 * @return 内容的字符串格式
	 */
	private String getContentString() {
		String output = null;
		// Reads exactly contentLength bytes from the body. When nothing is stored, it returns null
		// rather than an empty string.
		if (header.contentLength > 0) {
			byte[] input = new byte[header.contentLength];
			System.arraycopy(this.content, 0, input, 0, input.length);

			if (header.encrypt != 0) {
				input = decrypt(input);// 解码
			}
			if (header.compress != 0) {
				input = IesNetUtil.inflate(input);// 解压
			}

			try {
				String encode = "UTF-8";
				output = new String(input, encode);
			} catch (UnsupportedEncodingException e) {
				Logger.writeLog("UnsupportedEncoding encode is UTF-8.");
				output = null;
			}
		}
		// trim strips leading and trailing characters at or below a space, NUL bytes included,
		// from the decoded text.
		return output == null ? null : output.trim();
	}

	/**
	 * 将数据包输出成字节输出
	 * 
	 * @return 数据包的字节流形式
	 */
	public final byte[] toBytes() throws IESException {
		// Always writes a 66-byte header whatever the headerLength field says. index tracks the
		// next free offset and reaches 64 at the content length field.
		int index;
		byte[] result = new byte[66];
		byte[] buffer = null;

		// 报头身份，4字节
		buffer = IesNetUtil.intToBytes(header.identity);
		System.arraycopy(buffer, 0, result, 0, 4);
		index = 4;

		// 报头长，2字节
		buffer = IesNetUtil.shortToBytes(header.headerLength);
		System.arraycopy(buffer, 0, result, index, 2);
		index += 2;

		// 认证器，16字节，暂时为空
		for (int i = 0; i < 16; i++) {
			result[index] = 0;
			index++;
		}

		// 报文类型，1字节
		result[index++] = header.packetType;
		// 服务器标识，1字节
		result[index++] = header.serverId;
		// 加密类型，1字节
		result[index++] = header.encrypt;
		// 压缩类型，1字节
		result[index++] = header.compress;
		// 报文分片数，1字节
		result[index++] = header.fragmentTotal;
		// 报文分片的序号，1字节
		result[index++] = header.fragmentOrdinal;

		// 客户端地址，16字节
		System.arraycopy(header.clientIp, 0, result, index, 16);
		index += 16;

		// 客户端端口，2字节
		buffer = IesNetUtil.shortToBytes(header.clientPort);
		System.arraycopy(buffer, 0, result, index, 2);
		index += 2;

		// 包ID，8字节
		System.arraycopy(header.packetId, 0, result, index, 8);
		index += 8;

		// 会话ID，8字节
		System.arraycopy(header.sessionId, 0, result, index, 8);
		index += 8;

		// 报文包号，2字节
		buffer = IesNetUtil.shortToBytes(header.packetNumber);
		System.arraycopy(buffer, 0, result, index, 2);
		index += 2;

		// 内容长度，2字节
		buffer = IesNetUtil.charToBytes(header.contentLength);
		// index is not advanced after this last field because the header ends at byte 66.
		System.arraycopy(buffer, 0, result, index, 2);

		// 内容
		byte[] output = new byte[result.length + this.content.length];
		System.arraycopy(result, 0, output, 0, result.length);
		System.arraycopy(this.content, 0, output, result.length,
				this.content.length);

		// 计算MD5
		output = appendMd5Checksum(output, EmoConstants.CHECKSUM_SALT,
				EmoConstants.CHECKSUM_SALT.length);

		// 加<CR><LF><End>
		if (0 != header.packetType) {
			// The CR, LF and NUL trailer is added after hashing, so the authenticator does not
			// cover it. Packet type 0 gets no trailer.
			byte[] answer = new byte[output.length + 3];
			System.arraycopy(output, 0, answer, 0, output.length);

			answer[output.length + 0] = 13;
			answer[output.length + 1] = 10;
			answer[output.length + 2] = 0;

			output = answer;
		}

		return output;
	}

	/**
	 * Hashes content followed by the first keylength bytes of key, then overwrites content bytes 6
	 * to 21 in place with the 16-byte digest and returns that same array. With a null key, content
	 * alone is hashed. If MD5 cannot be computed, the error is logged and the authenticator keeps
	 * its prior bytes.
	 */
	private static byte[] appendMd5Checksum(byte[] content, byte[] key,
			int keylength) {
		byte[] output = null;
		if (content == null) {
			Logger.writeLog("content is null.");
		}
		if (key == null) {
			output = content;
		} else {
			// 加盐
			output = new byte[content.length + keylength];
			System.arraycopy(content, 0, output, 0, content.length);
			System.arraycopy(key, 0, output, content.length, keylength);
		}

		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] md5Output = md5.digest(output);

			// 写入认证器位置
			System.arraycopy(md5Output, 0, content, 6, md5Output.length);
		} catch (Exception e) {
			Logger.writeLog("md5 check error.");
		}
		return content;
	}

	@Override
	public final String toString() {
		// Calls getContentString, so logging a packet decrypts and inflates its body each time.
		String result = header.toString();
		result += "content:" + getContentString();
		return result;
	}

	/**
	 * Every exception, including one from short input or a malformed XML body, is saved to the log
	 * file rather than thrown, so callers get no failure signal.
	 */
	public static void parse(byte[] input) {
		PacketHeader header = null;
		try {
			if (input == null || input.length < 66) {
				Logger.writeLog("packet length error.");
			}

			int infront = IesNetUtil.bytesToIntAt(input, 0);
			if (1434571256 != infront && 1283576312 != infront) {
				Logger.writeLog("packet indentity error. indentity is "
						+ infront);
			}

			// 报头身份，4字节
			int indentity = IesNetUtil.bytesToIntAt(input, 0);
			// The identity chooses the kind of header. PacketHeader's constructor also gives it a
			// random packetId, which the bytes read from offset 46 then overwrite.
			if (1434571256 == indentity) {
				header = new PacketHeader(true);
			} else if (1283576312 == indentity) {
				header = new PacketHeader(false);
			} else {
				Logger.writeLog("packet indentity error. indentity is "
						+ indentity);
			}

			// 报头长，2字节
			header.headerLength = IesNetUtil.bytesToShort(input, 4);

			// 认证器，16字节
			System.arraycopy(input, 6, header.authenticator, 0, 16);

			// 报文类型，1字节
			header.packetType = input[22];
			// 服务器标识，1字节
			header.serverId = input[23];
			// 加密类型，1字节
			header.encrypt = input[24];
			// 压缩类型，1字节
			header.compress = input[25];
			// 报文分片数，1字节
			header.fragmentTotal = input[26];
			// 报文分片的序号，1字节
			header.fragmentOrdinal = input[27];

			// 客户端地址，16字节
			System.arraycopy(input, 28, header.clientIp, 0, 16);

			// 客户端端口，2字节
			header.clientPort = IesNetUtil.bytesToShort(input, 44);

			// 包ID，8字节
			System.arraycopy(input, 46, header.packetId, 0, 8);

			// 会话ID，8字节
			System.arraycopy(input, 54, header.sessionId, 0, 8);

			// 报文包号，2字节
			header.packetNumber = IesNetUtil.bytesToShort(input, 62);

			// 内容长度，2字节
			header.contentLength = IesNetUtil.bytesToChar(input, 64);

			// 内容
			int length = input.length - header.headerLength;
			// The body length is the total size minus the received headerLength, while copying
			// always starts at offset 66. For example, 200 bytes with headerLength 66 gives a
			// 134-byte body.
			byte[] content = new byte[length];
			System.arraycopy(input, 66, content, 0, content.length);
			EmoPacket packet = new EmoPacket(header);
			// Passing false keeps the bytes as received, still encrypted and compressed.
			// contentLength is reset to this body's length, replacing the value read from offset
			// 64.
			packet.setContent(content, false);

			Logger.writeLog(packet.toString());

			if (packet.header.contentLength > 0) {
				String data = packet.getContentString();

				PolicyXmlHandler handler = new PolicyXmlHandler();
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// 不处理外部实体
				factory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				factory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
				InputSource source = new InputSource();
				source.setCharacterStream(new StringReader(data));

				SAXParser parser = factory.newSAXParser();
				parser.parse(source, handler);
				
				// After the handler has consumed the XML, the output of
				// PolicyClient.buildConfigXml goes through the native getEncrptContentByKey and is
				// written as the cached config. The policy is then marked initialized with 1.
				PolicyClient.writeCachedConfig(PolicyOperate.getEncrptContentByKey(PolicyClient.buildConfigXml()));				
				PolicyConfig.markInitialized(1);
			} else {
				Logger.writeLog("[EMO] login receive content is null.");
			}
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
	}
}
