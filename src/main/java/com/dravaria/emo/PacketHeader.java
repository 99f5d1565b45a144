/*
 * Holds the fields of the 66-byte packet header, with defaults for an outgoing request: encryption
 * and compression on, a single fragment, server id -1, and zeroed addresses and ids. EmoPacket
 * fills it field by field when parsing and reads it when serializing. EmoPacket.setContent keeps
 * its contentLength in step with the stored body.
 */
package com.dravaria.emo;

import com.dravaria.IesNetUtil;

import java.util.Random;

/**
 * 数据包包头描述
 */
final class PacketHeader {
	/**
	 * 报头长度
	 */
	public short headerLength = 66;

	/**
	 * 报头身份，区分IRQ包与IRS包
	 */
	public final int identity;

	/**
	 * 认证器，16字节，发送时写入MD5校验值
	 */
	public byte[] authenticator;

	/**
	 * 报文类型
	 */
	public byte packetType = 0;

	/**
	 * 服务器标识,-1表示无效
	 */
	public byte serverId = -1;

	/**
	 * 加密类型，非0时内容使用TEA加密
	 */
	public byte encrypt = 1;

	/**
	 * 压缩类型，非0时内容使用Deflater压缩
	 */
	public byte compress = 1;

	/**
	 * 总分片数
	 */
	public byte fragmentTotal = 1;

	/**
	 * 分片序号
	 */
	public byte fragmentOrdinal = 1;

	/**
	 * 客户端的IP地址，16字节
	 */
	public byte[] clientIp;

	/**
	 * 客户端端口号
	 */
	public short clientPort = 0;

	/**
	 * 包 ID，8字节，随机生成
	 */
	public byte[] packetId;

	/**
	 * 会话 ID，8字节
	 */
	public byte[] sessionId;

	/**
	 * 报文包号
	 */
	public short packetNumber = 000;

	// 内容长度
	public char contentLength = 0;

	/**
	 * 初始化报文头，设置身份和随机包ID
	 * 
	 * @param isIRQ
	 *            是否为IRQ包
	 */
	public PacketHeader(boolean isIRQ) {
		// The identity value alone tells an IRQ header from an IRS one. parse maps the same two
		// values back to this flag.
		if (isIRQ) {
			identity = 1434571256;
		}
		// 为响应包IRS
		else {
			identity = 1283576312;
		}

		// Each byte array is allocated at its wire size, because toBytes and parse copy fixed
		// lengths into and out of them.
		authenticator = new byte[16];
		clientIp = new byte[16];
		packetId = new byte[8];
		sessionId = new byte[8];

		// The packet id is the eight bytes of one random long, so each new header starts with its
		// own random id.
		System.arraycopy(IesNetUtil.longToBytes(new Random().nextLong()), 0,
				packetId, 0, 8);
	}

	@Override
	public final String toString() {
		String result = "";
		result += " identity: " + identity;
		result += " headerLength: " + headerLength;
		result += " authenticator: " + authenticator;
		result += " packetType: " + packetType;
		result += " serverId: " + serverId;
		result += " encrypt: " + encrypt;
		result += " compress: " + compress;
		result += " fragmentTotal: " + fragmentTotal;
		result += " fragmentOrdinal: " + fragmentOrdinal;
		result += " clientIp: " + IesNetUtil.bytesToHex(clientIp);
		result += " clientPort: " + clientPort;
		result += " packetID: " + IesNetUtil.bytesToHex(packetId);
		result += " sessionID: " + IesNetUtil.bytesToHex(sessionId);

		String no = "";
		if (0x6001 == packetNumber) {
			no += "LIC_REQ_6001";
		} else if (0x6002 == packetNumber) {
			no += "LIC_RES_6002";
		} else {
			// Integer.toHexString sign-extends the short, so a packetNumber above 0x7FFF prints
			// with leading f digits; for example, 0x8001 shows as 0xffff8001.
			no += "0x" + Integer.toHexString(packetNumber);
		}
		result += " packetNumber: " + no;
		result += " contentLength: " + (int) contentLength;
		return result;
	}
}
