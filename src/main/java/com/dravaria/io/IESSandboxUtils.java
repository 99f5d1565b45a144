/*
 * Encrypts strings into a self-describing sandbox format, decrypts that format back, and maps
 * logical file paths onto encoded storage paths for sandbox files. sandboxEncrypt writes the magic
 * prefix, a length field, an encrypted key-chain header naming the key index, a remainder field
 * and the AES payload, and sandboxDecrypt reads the same layout back. Both first call initKeys,
 * which requires the SDK to be initialised. initKeys caches keyChain and keyChainXml until the
 * timed entry expires, then rebuilds them through loadKeyChain and parseKeyMap. saveAsSandbox and
 * uploadFile test the magic prefix to decide whether content is stored as it is or routed through
 * IESFileOutputStream.
 */
package com.dravaria.io;

import android.os.Environment;
import android.text.TextUtils;

import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.IesNetUtil;
import com.dravaria.Logger;
import com.dravaria.crypto.Base642;
import com.dravaria.crypto.DesCipher;
import com.dravaria.emo.PolicyConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class IESSandboxUtils {

	/**
	 * 沙箱加密数据的魔数
	 */
	private static final String MAGIC_NUMBER = "iES_SandBox_eypt";
	/**
	 * 保存加密后的keyChain XML
	 */
	private static String keyChainXml = null;
	/**
	 * 保存该加密组密钥链的对象
	 */
	private static TimedEntry keyChain = null;

	/**
	 * Output layout, in order: MAGIC_NUMBER, the key-chain length from IesNetUtil.intToBytes, the
	 * cached keyChainXml, the plaintext length modulo 16, then the AES ciphertext. A 20-character
	 * text gives a remainder field of 4. Any failure along the way is logged and surfaces as
	 * IESException 9502.
	 */
	public static byte[] sandboxEncrypt(String plainText) throws IESException {
		initKeys();

		ByteArrayOutputStream os = null;
		try {
			os = new ByteArrayOutputStream();

			os.write(MAGIC_NUMBER.getBytes());
			byte[] keyChainLength = IesNetUtil.intToBytes(keyChainXml
					.length());
			os.write(keyChainLength);
			os.write(keyChainXml.getBytes());
			// sandboxDecrypt counts this field as 4 bytes when it locates the payload and never
			// reads its value; padding alone restores the plaintext length.
			int remain = plainText.length() % 16;
			os.write(IesNetUtil.intToBytes(remain));

			// The active key is the record stored under the cached current key id, which is the
			// same id initKeys embedded in keyChainXml, so the header names the key that encrypts
			// the payload.
			KeyRecord keyRecord = (KeyRecord) keyChain.getMap().get(keyChain.getValue());
			
			byte[] key = fitKeyToAlgorithm(keyRecord.value, keyRecord.algorithm)
					.getBytes();
			
			// aesEncrypt returns null on failure, and writing null throws a NullPointerException,
			// which the catch turns into 9502.
			byte[] encryptText = aesEncrypt(plainText, key);

			os.write(encryptText);

			return os.toByteArray();
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
			throw new IESException(9502);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Looks the key up by the index stored in the data's own header rather than the current index,
	 * so data encrypted under an earlier key still opens while that key remains in the loaded key
	 * map.
	 */
	public static String sandboxDecrypt(byte[] cipherText) throws IESException {
		initKeys();

		byte[] magicNumBuf = new byte[IESFile.magicLength];
		// Input shorter than the header makes System.arraycopy throw an unchecked
		// IndexOutOfBoundsException, which this method does not catch.
		System.arraycopy(cipherText, 0, magicNumBuf, 0,
				IESFile.magicLength);
		if (!MAGIC_NUMBER.equals(new String(magicNumBuf))) {
			// A missing prefix is reported as 9503, distinct from the 9502 used for key failures.
			throw new IESException(9503);
		}

		byte[] keyChainLen = new byte[IESFile.lengthFieldSize];
		System.arraycopy(cipherText, IESFile.magicLength, keyChainLen, 0,
				IESFile.lengthFieldSize);
		int keyChainLenValue = IesNetUtil.bytesToInt(keyChainLen);

		byte[] keyChainBuf = new byte[keyChainLenValue];
		System.arraycopy(cipherText, IESFile.magicLength
				+ IESFile.lengthFieldSize, keyChainBuf, 0, keyChainLenValue);
		// The header is decrypted with IESFile.emptyKey, the key initKeys used to build it, and
		// parseKeyId then pulls the key index out of the resulting XML.
		String strKeyChain = DesCipher.decryptWithKey(keyChainBuf, IESFile.emptyKey);
		String keyIndex = parseKeyId(strKeyChain);
		KeyRecord keyRecord = (KeyRecord) keyChain.getMap().get(keyIndex);
		if (null == keyRecord) {
			throw new IESException(9502);
		}
		String realKeyToUse = keyRecord.value;
		String alg = keyRecord.algorithm;
		// The payload is everything after the header: the total length minus the magic, the length
		// field, the key-chain bytes and the 4-byte remainder field. Copying it from the end of
		// the array lands on that same offset.
		int contentLen = cipherText.length - IESFile.magicLength
				- IESFile.lengthFieldSize - keyChainLenValue - 4;
		byte[] buf = new byte[contentLen];
		System.arraycopy(cipherText, cipherText.length - contentLen, buf, 0, contentLen);

		// Returns null rather than throwing when AES decryption fails, for example under a wrong
		// key or damaged padding.
		return aesDecrypt(buf, fitKeyToAlgorithm(realKeyToUse, alg).getBytes());
	}
	
	/**
	 * Only the first magicLength bytes are read. A missing or unreadable file yields false, and a
	 * shorter file leaves zeros in the buffer, so the comparison fails.
	 */
	public static boolean isEncrypted(String path) throws IESException {
		if (!IESSDK.isIesInit()) {
			throw new IESException(51);
		}
		byte[] magicBuf = new byte[IESFile.magicLength];
		try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
			raf.read(magicBuf);
		} catch (IOException e) {
			return false;
		}
		return MAGIC_NUMBER.equals(new String(magicBuf));
	}

	private static void initKeys() throws IESException {
		if (!IESSDK.isIesInit()) {
			throw new IESException(51);
		}

		// 初始化keyChain, 后续各文件通用
		if (null == keyChain || keyChain.isExpired()) {
			// Both cached values are rebuilt together whenever the entry is missing or expired,
			// keeping keyChainXml paired with the key id that sandboxEncrypt uses.
			keyChain = loadKeyChain();
			StringBuffer sBuffer = new StringBuffer();
			// The header XML carries empty UserName and DomainName elements, the OU name from the
			// key chain and the DES-encrypted key id. An empty OU name or key id aborts with 9505.
			sBuffer.append("<tag>").append("<UserName>").append("")
					.append("</UserName>").append("<DomainName>").append("")
					.append("</DomainName>").append("<OUName>");
			String ouName = keyChain.getName();
			if (TextUtils.isEmpty(ouName)) {
				throw new IESException(9505);
			}
			sBuffer.append(ouName).append("</OUName>");
			sBuffer.append("<KeyIndex>");
			String keyid = keyChain.getValue();
			if (TextUtils.isEmpty(keyid)) {
				throw new IESException(9505);
			}
			sBuffer.append(new String(DesCipher.encryptWithKey(
					keyid, "".getBytes())));
			sBuffer.append("</KeyIndex>");
			sBuffer.append("</tag>");
			// The whole XML is encrypted again with IESFile.emptyKey, and sandboxDecrypt uses that
			// same key to read it back.
			keyChainXml = new String(DesCipher.encryptWithKey(
					sBuffer.toString(), IESFile.emptyKey));
		}
	}

	/**
	 * Parses the decrypted key-chain XML with KeyMapHandler into a map whose values are read as
	 * KeyRecord. Any parser error is logged and yields null instead of an exception.
	 */
	private static Map parseKeyMap(String keyChain) throws IESException {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			KeyMapHandler handler = new KeyMapHandler();
			InputSource src = new InputSource();
			src.setCharacterStream(new StringReader(keyChain));
			spf.newSAXParser().parse(src, handler);
			return handler.getMap();
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
			return null;
		}
	}

	/**
	 * Extracts the key index from a header XML with EncodedKeyIndexHandler. Parse errors are
	 * logged and yield null.
	 */
	private static String parseKeyId(String xml) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			EncodedKeyIndexHandler handler = new EncodedKeyIndexHandler();
			InputSource src = new InputSource();
			src.setCharacterStream(new StringReader(xml));
			spf.newSAXParser().parse(src, handler);
			return handler.getKeyIndex();
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
			return null;
		}

	}

	/**
	 * Builds the timed entry from policy data. The stored key chain passes through
	 * IESFile.getDecrptContent and then DesCipher before parsing, and the policy's current key
	 * index is itself DES-encrypted. Only IESException is converted to 9502; other runtime
	 * failures propagate.
	 */
	private static TimedEntry loadKeyChain() throws IESException {
		try {
			String ouName = PolicyConfig.getOuName();
			String keyChainEnc = IESFile.getDecrptContent(PolicyConfig
					.getBoxKeyChain());
			String keyChain = DesCipher.decryptWithKey(
					keyChainEnc.getBytes(), "".getBytes());
			Map map = parseKeyMap(keyChain);
			String currentKeyIndex = PolicyConfig.getCurrentIndex();

			String keyIdToUse;
			if (TextUtils.isEmpty(currentKeyIndex)) {
				// 默认取第一个
				Set set = map.keySet();
				String keyId[] = new String[set.size()];
				set.toArray(keyId);
				keyIdToUse = keyId[0];
			} else {
				byte[] encryptedKeyId = currentKeyIndex.getBytes();
				keyIdToUse = DesCipher.decryptWithKey(
						encryptedKeyId, "".getBytes());
			}
			return new TimedEntry(ouName, keyIdToUse, map);
		} catch (IESException e) {
			Logger.saveExceptionToFile(e);
			throw new IESException(9502);
		}
	}

	/**
	 * Reads the digits after "AES" as a key size in bits, so "AES128" gives 16 chars and "AES256"
	 * gives 32. A shorter key is padded with zero chars and a longer one truncated, so "abc" under
	 * AES128 becomes "abc" plus 13 zero chars. Any other algorithm name, or a suffix that is not a
	 * number, raises 9502.
	 */
	static String fitKeyToAlgorithm(String oldKey, String alg)
			throws IESException {
		if (alg.startsWith("AES")) {
			try {
				int sizeRequired = Integer.valueOf(alg.substring(3)) / 8;
				char oldKeyArr[] = oldKey.toCharArray();
				char newKeyArr[] = new char[sizeRequired];
				for (int i = 0; i < newKeyArr.length; i++) {
					newKeyArr[i] = 0;
				}
				System.arraycopy(oldKeyArr, 0, newKeyArr, 0, (sizeRequired > oldKeyArr.length ? oldKeyArr.length : sizeRequired));
				return new String(newKeyArr);
			} catch (Exception e) {
				throw new IESException(9502, "not support algorithm : " + alg);
			}
		} else {
			throw new IESException(9502, "not support algorithm : " + alg);
		}
	}

	/**
	 * Uses AES in ECB mode with PKCS5 padding over the platform-default encoding of the text. Any
	 * failure, such as a key byte length other than 16, 24 or 32, is swallowed and null is
	 * returned.
	 */
	private static byte[] aesEncrypt(String content, byte[] key) {
		byte[] encryByte = null;
		try {
			SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			encryByte = cipher.doFinal(content.getBytes());
		} catch (Exception e) {
		}
		return encryByte;
	}

	/**
	 * Mirrors aesEncrypt and decodes the result with the platform default charset. Every failure,
	 * including a wrong key or bad padding, returns null.
	 */
	private static String aesDecrypt(byte[] content, byte[] key) {
		byte[] decryByte = null;
		try {

			SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);

			decryByte = cipher.doFinal(content);
			if (null == decryByte) {
				return null;
			}
			return new String(decryByte);
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Lists the entries directly under the storage root's "file" directory and decodes each name
	 * with Base642.decode, matching the Base642.encode that fakeToRealMapping applies to directory
	 * names. A missing directory gives an empty array.
	 */
	public static String[] list() {
		String sdcard = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		if (!sdcard.endsWith(File.separator)) {
			sdcard += File.separator;
		}
		final String iesDataDir = sdcard + "" + File.separator + "file"
				+ File.separator + "";

		// 列出沙箱目录下的所有目录
		File appPathFile = new File(iesDataDir);

		String apps[] = appPathFile.list();
		String[] decodeApps = new String[apps != null ? apps.length : 0];
		if (apps != null) {
			for (int i = 0; i < apps.length; i++) {
				decodeApps[i] = new String(Base642.decode(apps[i].getBytes()));
			}
			return decodeApps;
		} else {
			return decodeApps;
		}

	}

	/**
	 * Lists the raw file names inside the physical directory for one logical directory, built as
	 * in fakeToRealMapping. Unlike list, a missing directory returns null rather than an empty
	 * array.
	 */
	public static String[] listFile(String dirPath) {
		String sdcard = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		final String iesDataDir = sdcard + File.separator + ""
				+ File.separator + "file" + File.separator + "" + File.separator
				+ new String(Base642.encode(dirPath.getBytes()));
		File appPathFile = new File(iesDataDir);
		if (appPathFile.exists()) {
			return appPathFile.list();
		} else {
			return null;
		}
	}

	/**
	 * Uses the same scheme as fakeToRealMapping, but with an extra "tmp" segment beneath "file".
	 */
	static String getTempFilePath(String dir, String fileName) {

		String sdcard = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		if (!sdcard.endsWith(File.separator)) {
			sdcard += File.separator;
		}
		return sdcard + "" + File.separator + "file" + File.separator + "tmp"
				+ File.separator + "" + File.separator
				+ new String(Base642.encode(dir.getBytes()))
				+ File.separator + fileName;
	}

	/**
	 * Maps a logical directory and file name to a physical path: the storage root, "file", the
	 * Base642 encoding of the directory bytes, then the file name unchanged. The empty segments
	 * leave doubled separators in the string.
	 */
	public static String fakeToRealMapping(String dir, String fileName) {

		String sdcard = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		if (!sdcard.endsWith(File.separator)) {
			sdcard += File.separator;
		}
		return sdcard + "" + File.separator + "file" + File.separator
				+ "" + File.separator
				+ new String(Base642.encode(dir.getBytes()))
				+ File.separator + fileName;
	}

	/**
	 * Checks the mapped physical copy of the path, not the path itself, for the magic prefix.
	 * getdirPath and getFileName throw 9501 when the path is empty or has no separator.
	 */
	public static boolean isSandBoxFile(String absolutePath)
			throws IESException {
		File f = new File(fakeToRealMapping(getdirPath(absolutePath),
				getFileName(absolutePath)));
		if (!f.exists()) {
			return false;
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(f, "r");
			byte[] magicBuf = new byte[IESFile.magicLength];
			raf.read(magicBuf);
			return MAGIC_NUMBER.equals(new String(magicBuf));
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Returns everything before the last separator, so "/a/b.txt" gives "/a" and "/b.txt" gives an
	 * empty string.
	 */
	public static String getdirPath(String absolutePath) throws IESException {
		if (TextUtils.isEmpty(absolutePath)) {
			throw new IESException(9501);
		}
		int dd = absolutePath.lastIndexOf(File.separatorChar);
		if (dd == -1) {
			throw new IESException(9501);
		} else {
			return absolutePath.substring(0, dd);
		}
	}

	/**
	 * Returns everything after the last separator, so "/a/b.txt" gives "b.txt" and "/a/" gives an
	 * empty string.
	 */
	public static String getFileName(String absolutePath) throws IESException {

		if (TextUtils.isEmpty(absolutePath)) {
			throw new IESException(9501);
		}
		int dd = absolutePath.lastIndexOf(File.separatorChar);
		if (dd == -1) {
			throw new IESException(9501);
		} else {
			return absolutePath.substring(dd + 1);
		}
	}

	/**
	 * Peeks at the first magicLength bytes. Content that already starts with the magic prefix is
	 * copied verbatim to the mapped physical path, and anything else is written to an IESFile
	 * through IESFileOutputStream. An empty stream writes nothing, all errors are logged, and the
	 * input stream is closed in every case.
	 */
	public static void saveAsSandbox(String absolutePath, InputStream is) {
		try {
			byte[] magicBuf = new byte[IESFile.magicLength];
			int magicRead = is.read(magicBuf);
			if (magicRead != -1) {
				if (MAGIC_NUMBER.equals(new String(magicBuf))) {
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(fakeToRealMapping(
								getdirPath(absolutePath),
								getFileName(absolutePath)));
						fos.write(magicBuf);
						fos.flush();
						byte[] buf = new byte[2048];
						int len = 0;
						while ((len = is.read(buf)) != -1) {
							fos.write(buf, 0, len);
							fos.flush();
						}
					} catch (Exception e) {
						Logger.saveExceptionToFile(e);
					} finally {
						if (fos != null) {
							fos.close();
						}
					}
				} else {
					IESFile filesss = new IESFile(absolutePath);
					IESFileOutputStream fos = null;
					try {
						fos = new IESFileOutputStream(filesss);

						// Only the bytes actually read are replayed, so a first read shorter than
						// the buffer adds no zeros to the output.
						fos.write(magicBuf, 0, magicRead);
						fos.flush();
						byte[] buf = new byte[2048];
						int len = 0;
						while ((len = is.read(buf)) != -1) {
							fos.write(buf, 0, len);
							fos.flush();
						}
					} catch (Exception e) {
						Logger.saveExceptionToFile(e);
					} finally {
						if (fos != null) {
							fos.close();
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Routes data like the stream overload, comparing the prefix on a copy of at most magicLength
	 * bytes. A shorter source leaves zeros in the buffer and so takes the IESFileOutputStream
	 * branch, and a null source is ignored.
	 */
	public static void saveAsSandbox(String absolutePath, byte[] source) {
		try {
			if (source == null) {
				return;
			}
			byte[] magicBuf = new byte[IESFile.magicLength];
			System.arraycopy(source, 0, magicBuf, 0, Math.min(source.length, IESFile.magicLength));

			if (MAGIC_NUMBER.equals(new String(magicBuf))) {

				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(fakeToRealMapping(
							getdirPath(absolutePath),
							getFileName(absolutePath)));
					fos.write(source);
					fos.flush();
				} catch (Exception e) {
					Logger.saveExceptionToFile(e);
				} finally {
					if (fos != null) {
						fos.close();
					}
				}
			} else {
				IESFile filesss = new IESFile(absolutePath);
				IESFileOutputStream fos = null;
				try {
					fos = new IESFileOutputStream(filesss);
					fos.write(source);
					fos.flush();
				} catch (Exception e) {
					Logger.saveExceptionToFile(e);
				} finally {
					if (fos != null) {
						fos.close();
					}
				}
			}
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
	}

	/**
	 * Returns the sandbox-format bytes of a file. A file already carrying the prefix is read as it
	 * is; otherwise its plain content is written through IESFileOutputStream, the mapped copy is
	 * read back and then deleted. A missing file returns null, and a failure is logged and returns
	 * whatever buf held at that point.
	 */
	public static byte[] uploadFile(String path) {
		File file = new File(path);

		byte[] buf = null;
		FileInputStream fis = null;
		File pathtmp = null;
		FileInputStream fis2 = null;

		RandomAccessFile raf = null;
		if (file.exists()) {
			try {
				raf = new RandomAccessFile(file, "r");
				byte[] magicBuf = new byte[IESFile.magicLength];
				raf.read(magicBuf);
				if (MAGIC_NUMBER.equals(new String(magicBuf))) {
					fis = new FileInputStream(file);
					buf = new byte[fis.available()];
					fis.read(buf);
				} else {
					fis2 = new FileInputStream(file);

					byte[] sourceToBeEnc = new byte[fis2.available()];
					fis2.read(sourceToBeEnc);

					IESFile filesss = new IESFile(path);
					IESFileOutputStream fos = new IESFileOutputStream(filesss);
					fos.write(sourceToBeEnc);
					fos.flush();
					fos.close();
					// The mapped physical path is read back as the result, and it is the file that
					// the finally block removes.
					pathtmp = new File(fakeToRealMapping(getdirPath(path),
							getFileName(path)));

					fis = new FileInputStream(pathtmp);
					buf = new byte[fis.available()];
					fis.read(buf);
				}
			} catch (FileNotFoundException e) {
				Logger.saveExceptionToFile(e);
			} catch (IOException e) {
				Logger.saveExceptionToFile(e);
			} catch (Exception e) {
				Logger.saveExceptionToFile(e);
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						Logger.saveExceptionToFile(e);
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						Logger.saveExceptionToFile(e);
					}
				}
				if (fis2 != null) {
					try {
						fis2.close();
					} catch (IOException e) {
						Logger.saveExceptionToFile(e);
					}
				}
				// 仅删除本方法生成的临时加密文件
				if (pathtmp != null) {
					pathtmp.delete();
				}
			}
		}
		return buf;
	}

}
