/*
 * Presents a file kept in a sandbox through a java.io.File-like API keyed by a logical path; on
 * disk its bytes are a header followed by AES ciphertext. The constructor maps that path to a
 * stored file and to a temporary working file. prepareEncrypted checks the stored header, parses
 * key data from it and from the policy key blob, decrypts the data into the working file and
 * returns that file. decryptFile reverses this: it rewrites the stored file with a fresh header,
 * appends the working file encrypted, and deletes the working file once that succeeds. length
 * reports the plaintext size from the header alone, while getParent and similar methods work only
 * on the logical path string.
 */
package com.dravaria.io;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.IesNetUtil;
import com.dravaria.Logger;
import com.dravaria.crypto.DesCipher;
import com.dravaria.emo.PolicyConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public final class IESFile implements Serializable {
	/**
	 * Stored file at the mapped real path; on disk it holds magic, tag length, encrypted tag and
	 * tail, then the AES ciphertext.
	 */
	private File plainFile;
	/**
	 * Byte sizes of the header parts. They are static and not final, so changing one shifts every
	 * offset computed in length, writeHeader and prepareEncrypted.
	 */
	static int magicLength = 16;
	static int lengthFieldSize = 4;
	/**
	 * Size of the trailing header field that holds the plaintext length modulo 16.
	 */
	private static int tailLength = 4;
	/**
	 * Temporary working file; despite its name it holds the decrypted content between
	 * prepareEncrypted and decryptFile.
	 */
	private File encryptedFile;
	/**
	 * Byte offset in plainFile where the ciphertext starts, equal to the full header size;
	 * writeHeader and prepareEncrypted set it.
	 */
	private long dataOffset;
	/**
	 * Plaintext size last taken from the working file; only its remainder modulo 16 goes into the
	 * header.
	 */
	private int fileLength;
	private String path;
	String keyBlob;
	String userName;
	String keyIndex;
	String domainName;
	String dirName;
	/**
	 * These fields are package-private, so code in this package, such as the XML handlers that
	 * receive this instance, can fill them; prepareEncrypted treats an empty indexCode as missing.
	 */
	String indexCode;
	String indexSalt;
	/**
	 * Key bytes handed to DesCipher for the header tag, shared by writeHeader and prepareEncrypted
	 * so both directions use the same value.
	 */
	final static byte[] emptyKey = "".getBytes();

	public String getPath() {
		return this.path;
	}

	@Override
	public String toString() {
		return getPath();
	}

	/**
	 * Builds a file URI from the absolute logical path, turning platform separators into '/'. A
	 * path without a leading slash gets one, and a path starting with '//' goes through the
	 * four-argument constructor with an empty host; '/sdcard/a.txt' yields file:/sdcard/a.txt. A
	 * URISyntaxException yields null.
	 */
	public URI toURI() {
		String s = getAbsolutePath();
		if (File.separatorChar != '/') {
			s = s.replace(File.separatorChar, '/');
		}
		try {
			if (!s.startsWith("/")) {
				return new URI("file", null, "/" + s, null, null);
			}
			if (s.startsWith("//")) {
				return new URI("file", "", s, null);
			}
			return new URI("file", null, s, null, null);

		} catch (URISyntaxException ignored) {
		}
		return null;
	}

	/**
	 * The permission, existence and deletion calls below act on the stored file at the mapped
	 * path, not on the working file.
	 */
	public boolean canExecute() {
		return this.plainFile.canExecute();
	}

	public boolean canRead() {
		return this.plainFile.canRead();
	}

	public boolean canWrite() {
		return this.plainFile.canWrite();
	}

	public boolean delete() {
		return this.plainFile.delete();
	}

	public void deleteOnExit() {
		this.plainFile.deleteOnExit();
	}

	public boolean exists() {
		return this.plainFile.exists();
	}

	public String getName() {
		return this.plainFile.getName();
	}

	/**
	 * Derives the plaintext size from the header without decrypting. PKCS5 padding rounds the
	 * ciphertext up to the next multiple of 16, adding a whole block when the size is already a
	 * multiple, so 16 is subtracted and the stored remainder added back. For example, 20 plaintext
	 * bytes become 32 cipher bytes with a tail of 4, giving 32 - 16 + 4 = 20, and 32 bytes become
	 * 48 with a tail of 0, giving 32.
	 */
	public long length() throws IESException {
		long headerLength = 0L;
		long tailValue = 0L;
		RandomAccessFile randomAccessFile = null;
		long rawLength = this.plainFile.length();
		if ((this.plainFile != null) && (this.plainFile.exists())) {
			// A file shorter than the magic plus the length field cannot hold a header, so the
			// call fails with 9503.
			if (this.plainFile.length() < magicLength + lengthFieldSize) {
				throw new IESException(9503);
			}
			try {
				randomAccessFile = new RandomAccessFile(this.plainFile, "r");
				byte[] magicBytes = new byte[magicLength];
				randomAccessFile.read(magicBytes);
				String magic = new String(magicBytes);
				if (!"iES_SandBox_eypt".equals(magic)) {
					throw new IESException(9503);
				}
				byte[] lengthBytes = new byte[lengthFieldSize];
				randomAccessFile.read(lengthBytes);
				long tagLength = IesNetUtil.bytesToInt(lengthBytes);
				byte[] tagBytes = new byte[IesNetUtil.bytesToInt(lengthBytes)];
				// The tag is read only to move the file pointer on to the tail field.
				randomAccessFile.read(tagBytes);

				byte[] tailBytes = new byte[tailLength];
				randomAccessFile.read(tailBytes);
				tailValue = IesNetUtil.bytesToInt(tailBytes);
				headerLength = magicLength + lengthFieldSize + tagLength + tailLength;
				if ((tagLength >= 0L) && (this.plainFile.length() >= this.dataOffset)) {
				} else {
					throw (new IESException(9504));
				}
			} catch (FileNotFoundException e) {
				Logger.saveExceptionToFile(e);
			} catch (IOException e) {
				Logger.saveExceptionToFile(e);
			} finally {
				if (randomAccessFile != null) {
					try {
						randomAccessFile.close();
					} catch (IOException e) {
						Logger.saveExceptionToFile(e);
					}
				}

			}
		} else {
			return 0L;
		}
		return rawLength - headerLength - 16L + tailValue;
	}

	/**
	 * Creates any missing parent directories, then writes a header only when the file did not
	 * exist before; for an existing file it returns false and leaves the content as it is.
	 */
	public boolean createNewFile() throws IOException, IESException {
		this.plainFile.getParentFile().mkdirs();

		if (this.plainFile.createNewFile()) {
			writeHeader();
			return true;
		}
		return false;
	}

	/**
	 * Overwrites plainFile with a new header and truncates any data, so callers that need content
	 * must append it afterwards. The tag has empty UserName and DomainName plus the OU name and
	 * current key index from PolicyConfig; if either of those is empty the call fails with 9505
	 * before anything is written.
	 */
	private void writeHeader() throws IESException {
		StringBuffer keyDataTag = new StringBuffer().append("<tag>")
				.append("<UserName>")
				.append("</UserName>").append("<DomainName>")
				.append("</DomainName>")
				.append("<OUName>");
		if ("".equals(PolicyConfig.getOuName())) {
			throw new IESException(9505);
		}
		keyDataTag.append(PolicyConfig.getOuName());
		keyDataTag.append("</OUName>").append("<KeyIndex>");
		if ("".equals(PolicyConfig.getCurrentIndex())) {
			throw new IESException(9505);
		}
		keyDataTag.append(PolicyConfig.getCurrentIndex());
		Log.d("indexOfKeyen", this.keyIndex);
		keyDataTag.append("</KeyIndex>").append("</tag>");
		Logger.saveDetailInfo("tag created successfully");
		byte[] encrypted = DesCipher.encryptWithKey(keyDataTag.toString(),
				emptyKey);
		// Example: a 96-byte encrypted tag gives 16 + 4 + 96 + 4 = 120, the offset where the
		// ciphertext will start.
		this.dataOffset = magicLength + lengthFieldSize + encrypted.length
				+ tailLength;
		byte[] pushFilebuf = new byte[(int) this.dataOffset];
		System.arraycopy("iES_SandBox_eypt".getBytes(), 0, pushFilebuf, 0,
				magicLength);
		System.arraycopy(IesNetUtil.intToBytes(encrypted.length), 0,
				pushFilebuf, magicLength, lengthFieldSize);
		System.arraycopy(encrypted, 0, pushFilebuf, magicLength
				+ lengthFieldSize, encrypted.length);
		// When the working file is empty, fileLength keeps its earlier value, which is 0 on a new
		// instance.
		if (this.encryptedFile.length() != 0L) {
			this.fileLength = (int) this.encryptedFile.length();
		}

		// Only the remainder is needed, since length adds it back to the padded cipher size; a
		// 20-byte file stores 4.
		byte[] fileLengthBuf = IesNetUtil.intToBytes(this.fileLength % 16);
		System.arraycopy(fileLengthBuf, 0, pushFilebuf, magicLength
				+ lengthFieldSize + encrypted.length, tailLength);

		FileOutputStream out = null;
		Logger.saveDetailInfo("head created successfully");
		// Write failures are logged rather than thrown, so the caller returns normally either way.
		try {
			out = new FileOutputStream(this.plainFile);
			out.write(pushFilebuf);
			out.flush();
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.saveExceptionToFile(e);
				}
			}
		}
	}

	/**
	 * Orders by the logical path string, not by the mapped file.
	 */
	public int compareTo(IESFile pathname) {
		return getPath().compareTo(pathname.getPath());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IESFile)) {
			return false;
		}
		return getPath().equals(((IESFile) obj).getPath());
	}

	/**
	 * Resolves the logical path against the user.dir property as java.io.File does. An empty path
	 * gives user.dir itself, and a separator already ending user.dir is not doubled.
	 */
	public String getAbsolutePath() {
		if (isAbsolute()) {
			return this.path;
		}
		String userDir = System.getProperty("user.dir");
		if (this.path.isEmpty()) {
			return userDir;
		}
		if (userDir.endsWith(File.separator)) {
			return userDir + this.path;
		}
		return userDir + File.separator + this.path;
	}

	public File getAbsoluteFile() {
		File absoluteFile = new File(getAbsolutePath());
		return absoluteFile;
	}

	/**
	 * Cuts the logical path at its last separator, following java.io.File. A path with no
	 * separator, or one ending in a separator, gives null. A single leading separator is kept, so
	 * '/b.txt' gives '/' while '/a/b.txt' gives '/a'.
	 */
	public String getParent() {
		int last_index;
		int start = 0;
		int len = this.path.length();
		// On Windows a drive prefix is skipped, so 'C:x' still has the parent 'C:'.
		if (File.separatorChar == '\\' && len > 2
				&& this.path.charAt(1) == ':') {
			start = 2;
		}
		last_index = this.path.lastIndexOf(File.separatorChar);
		if ((last_index == -1) && (start > 0)) {
			last_index = 2;
		}
		if ((last_index == -1)
				|| (this.path.charAt(len - 1) == File.separatorChar)) {
			return null;
		}
		if ((this.path.indexOf(File.separatorChar) == last_index)
				&& (this.path.charAt(start) == File.separatorChar)) {
			return this.path.substring(0, last_index + 1);
		}
		return this.path.substring(0, last_index);
	}

	/**
	 * When getParent returns null, File's constructor throws NullPointerException, so a path
	 * without a separator fails here.
	 */
	public File getParentFile() {
		File parent = new File(getParent());
		return parent;
	}

	/**
	 * Only a leading separator counts, so Windows drive-letter paths are treated as relative.
	 */
	public boolean isAbsolute() {
		return (this.path.length() > 0)
				&& (this.path.charAt(0) == File.separatorChar);
	}

	/**
	 * Tests the name of the mapped stored file, because getName reads it from plainFile rather
	 * than from path.
	 */
	public boolean isHidden() {
		if (this.path.isEmpty()) {
			return false;
		}
		return getName().startsWith(".");
	}

	public long lastModified() {
		return this.plainFile.lastModified();
	}

	public boolean setLastModified(long time) {
		return this.plainFile.setLastModified(time);
	}

	public boolean setExecutable(boolean executable) {
		return this.plainFile.setExecutable(executable);
	}

	public boolean setReadable(boolean readable) {
		return this.plainFile.setReadable(readable);
	}

	public boolean setWritable(boolean writable) {
		return this.plainFile.setWritable(writable);
	}

	/**
	 * Maps the logical directory and name to two real files: the stored file from
	 * fakeToRealMapping and the working file from getTempFilePath. Empty arguments fail with 9501
	 * and an uninitialised SDK with 51, both before any File is built.
	 */
	public IESFile(String dirPath, String fileName) throws IESException {
		this.dataOffset = 0L;
		this.fileLength = 0;
		this.path = "";
		this.keyBlob = "";
		this.userName = "";
		this.keyIndex = "";
		this.domainName = "";
		this.dirName = "";
		this.indexCode = "";
		this.indexSalt = "";

		if ((TextUtils.isEmpty(dirPath))
				|| (TextUtils.isEmpty(fileName)))
			throw new IESException(9501);
		else if (!IESSDK.isIesInit()) {
			throw new IESException(51);
		} else {
			this.plainFile = new File(
					IESSandboxUtils.fakeToRealMapping(dirPath,
							fileName));
			this.encryptedFile = new File(
					IESSandboxUtils.getTempFilePath(dirPath, fileName));

			this.path = (dirPath + File.separator + fileName);
		}
	}

	/**
	 * Splits a full path into directory and name and passes them to the two-argument constructor,
	 * so the same checks apply.
	 */
	public IESFile(String fullPath) throws IESException {
		this(IESSandboxUtils.getdirPath(fullPath),
				IESSandboxUtils.getFileName(fullPath));
	}

	/**
	 * Makes sure a stored file with a header exists, checks its magic and tag length, and parses
	 * the tag and the policy key blob. It then decrypts the data after the header into a freshly
	 * recreated working file and returns that file. A missing stored file is first given a
	 * header-only file, which leads to an empty working copy.
	 */
	final File prepareEncrypted() throws IESException {
		if ((this.plainFile != null) && (!this.plainFile.exists()))
			try {
				createNewFile();
			} catch (IOException e) {
				Logger.saveExceptionToFile(e);
			}
		if ((this.plainFile != null) && (this.plainFile.exists()))
			if (this.plainFile.length() < magicLength + lengthFieldSize) {
				throw new IESException(9503);
			} else {
				RandomAccessFile randomAccessFile = null;
				try {
					randomAccessFile = new RandomAccessFile(this.plainFile,
							"r");

					byte[] magicBytes = new byte[magicLength];
					randomAccessFile.read(magicBytes);
					String magic = new String(magicBytes);
					if (!"iES_SandBox_eypt".equals(magic)) {
						throw new IESException(9503);
					}
					byte[] lengthBytes = new byte[lengthFieldSize];
					randomAccessFile.read(lengthBytes);
					int tagLength = IesNetUtil.bytesToInt(lengthBytes);
					// dataOffset is set from the stored tag length before the range check. A
					// 100-byte file whose length field says 96 would need 120 bytes, so it fails
					// with 9504.
					this.dataOffset = (magicLength + lengthFieldSize
							+ tagLength + tailLength);
					if ((tagLength >= 0)
							&& (this.plainFile.length() >= this.dataOffset)) {
						byte[] tagBytes = new byte[tagLength];
						randomAccessFile.read(tagBytes);

						// The tag is decrypted with the same DesCipher key that writeHeader used,
						// then handed to the handlers together with this instance.
						parseTagXml(DesCipher.decryptWithKey(tagBytes,
								emptyKey));
						parseOuXml(decryptKeyContent());
						Logger.saveDetailInfo("head checked successfully");
					} else {
						throw new IESException(9504);
					}
				} catch (FileNotFoundException e) {
					Logger.saveExceptionToFile(e);
				} catch (IOException e) {
					Logger.saveExceptionToFile(e);
				} finally {
					if (randomAccessFile != null) {
						try {
							randomAccessFile.close();
						} catch (IOException e) {
							Logger.saveExceptionToFile(e);
						}
					}
				}
			}
		// Any earlier working copy is removed first, so decrypted output never mixes with old
		// content.
		if (this.encryptedFile.exists()) {
			this.encryptedFile.delete();
		}

		this.encryptedFile.getParentFile().mkdirs();

		if ((this.plainFile != null) && (this.plainFile.exists())) {
			try {
				this.encryptedFile.createNewFile();
			} catch (IOException ignored) {
			}

			// Without an index code there is no key, so a broadcast reports the missing index to
			// any receiver and the call fails with 9505, leaving an empty working file behind.
			if ("".equals(this.indexCode)) {
				Intent intent = new Intent();
				intent.setAction("com.dravaria.link.action.CANT_FIND_INDEX");

				IESSDK.getContext().sendBroadcast(intent);
				throw new IESException(9505);
			} else {
				// AES accepts only 16, 24 or 32 byte keys; any other size makes init throw
				// InvalidKeyException, which copyWithCipher only logs.
				byte[] key = IESSandboxUtils.fitKeyToAlgorithm(this.indexCode,
						this.indexSalt).getBytes();
				copyWithCipher(key);
			}
		}
		return this.encryptedFile;
	}

	/**
	 * Deletes the stored file, recreates it with a new header and appends the working file
	 * encrypted under a key built from userName and domainName. Mode 1 is Cipher.ENCRYPT_MODE, so
	 * despite its name this method goes in the encrypting direction. It does nothing when the
	 * working file is missing.
	 */
	final void decryptFile() {
		if ((this.encryptedFile != null) && (this.encryptedFile.exists())) {
			if (this.plainFile.exists()) {
				this.plainFile.delete();
				Logger.saveDetailInfo("deleted successfully");
			}

			this.plainFile.getParentFile().mkdirs();
			// the plain copy is removed only once all of it is in the sandbox file
			boolean saved = false;
			try {
				this.plainFile.createNewFile();
				parseHeadXml(decryptKeyContent());
				// The order matters. Parsing runs first so that any fields the handler sets are
				// ready for the key. writeHeader then truncates the file and records the working
				// file size before any ciphertext exists, and the append stream below adds data
				// after the header.
				writeHeader();
				byte[] key = IESSandboxUtils.fitKeyToAlgorithm(this.userName,
						this.domainName).getBytes();
				if ((this.encryptedFile.exists())
						&& (this.encryptedFile.isFile())) {
					BufferedInputStream in = null;
					BufferedOutputStream out = null;
					CipherInputStream cin = null;
					try {
						in = new BufferedInputStream(new FileInputStream(
								this.encryptedFile));
						out = new BufferedOutputStream(new FileOutputStream(
								this.plainFile, true));
						SecretKeySpec theKey = new SecretKeySpec(key, "AES");
						Cipher cipher = Cipher
								.getInstance("AES/ECB/PKCS5Padding");
						cipher.init(1, theKey);
						cin = new CipherInputStream(in, cipher);
						// Chunks of up to 1024 bytes are encrypted as they are read, and the last
						// padded block comes out when the input ends.
						byte[] inputBuff = new byte[1024];
						int readBuffLength = 0;
						while ((readBuffLength = cin.read(inputBuff)) != -1) {
							out.write(inputBuff, 0, readBuffLength);
							out.flush();
						}
						saved = true;

					} catch (IOException e) {
						Logger.saveExceptionToFile(e);
					} catch (NoSuchAlgorithmException e) {
						Logger.saveExceptionToFile(e);
					} catch (NoSuchPaddingException e) {
						Logger.saveExceptionToFile(e);
					} catch (InvalidKeyException e) {
						Logger.saveExceptionToFile(e);
					} finally {
						// Closing out flushes its buffer into the stored file; each stream is
						// closed separately, so one failure does not skip the others.
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								Logger.saveExceptionToFile(e);
							}
						}
						if (cin != null) {
							try {
								cin.close();
							} catch (IOException e) {
								Logger.saveExceptionToFile(e);
							}
						}
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								Logger.saveExceptionToFile(e);
							}
						}
					}
				}
			} catch (IOException e) {
				Logger.saveExceptionToFile(e);
			} catch (Exception e) {
				Logger.saveExceptionToFile(e);
			} finally {
				// After any failure saved stays false, so the working copy survives while the
				// stored file may hold only a header.
				if (saved) {
					this.encryptedFile.delete();
				}
			}
		}
	}

	/**
	 * Discards the working copy without writing it back, so the stored file stays as it was.
	 */
	final void deleteEncryptedFile() {
		if ((this.encryptedFile != null) && (this.encryptedFile.exists())) {
			this.encryptedFile.delete();
		}
	}

	/**
	 * Decrypts everything after the header of plainFile into encryptedFile, which FileOutputStream
	 * truncates first. A stored file that holds only a header returns at once and leaves the
	 * working file empty.
	 */
	private void copyWithCipher(byte[] keyBytes) {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		CipherOutputStream cos = null;
		if ((this.plainFile.exists()) && (this.plainFile.isFile())) {
			if (this.dataOffset == this.plainFile.length()) {
				return;
			}
			try {
				in = new BufferedInputStream(new FileInputStream(this.plainFile));
				out = new BufferedOutputStream(new FileOutputStream(
						this.encryptedFile));

				SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, key);

				cos = new CipherOutputStream(out, cipher);// 写入流
				byte[] buffer = new byte[1024];
				int r;
				// Skipping dataOffset bytes passes the magic, length field, tag and tail, so only
				// ciphertext reaches the cipher.
				in.skip(this.dataOffset);

				while ((r = in.read(buffer)) != -1) {
					cos.write(buffer, 0, r);
					cos.flush();
				}
			} catch (IOException e) {
				Logger.saveExceptionToFile(e);
			} catch (NoSuchAlgorithmException e) {
				Logger.saveExceptionToFile(e);
			} catch (NoSuchPaddingException e) {
				Logger.saveExceptionToFile(e);
			} catch (InvalidKeyException e) {
				Logger.saveExceptionToFile(e);
			} finally {
				// The cipher stream is closed first because its close writes the last decrypted
				// block, with the PKCS5 padding removed, into out.
				if (cos != null) {
					try {
						cos.close();
					} catch (IOException e) {
						Logger.saveExceptionToFile(e);
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						Logger.saveExceptionToFile(e);
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Logger.saveExceptionToFile(e);
					}
				}
			}
		}
	}

	/**
	 * Parses the decrypted header tag with KeyEntryHandler; parse errors are only logged, so the
	 * fields keep whatever values they had before.
	 */
	private void parseTagXml(String xml) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// header data is untrusted, so external entities stay unresolved
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = null;
			KeyEntryHandler handler = null;
			sp = spf.newSAXParser();
			handler = new KeyEntryHandler(this);
			InputSource is = new InputSource();
			StringReader sr2 = new StringReader(xml);
			is.setCharacterStream(sr2);
			sp.parse(is, handler);
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
	}

	/**
	 * Parses the decrypted policy key content with KeyIndexHandler; prepareEncrypted reads
	 * indexCode right after this call.
	 */
	private void parseOuXml(String xml) {
		try {
			SAXParserFactory spf = SAXParserFactory
					.newInstance();
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = null;
			KeyIndexHandler handler = null;
			sp = spf.newSAXParser();
			handler = new KeyIndexHandler(this);
			InputSource is = new InputSource();
			StringReader sr2 = new StringReader(xml);
			is.setCharacterStream(sr2);
			sp.parse(is, handler);
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
	}

	/**
	 * Parses the same policy content as parseOuXml but with KeyAlgorithmHandler, before
	 * decryptFile builds its key from userName and domainName.
	 */
	private void parseHeadXml(String xml) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = null;
			KeyAlgorithmHandler handler = null;
			sp = spf.newSAXParser();
			handler = new KeyAlgorithmHandler(this);
			InputSource is = new InputSource();
			StringReader sr2 = new StringReader(xml);
			is.setCharacterStream(sr2);
			sp.parse(is, handler);
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
	}

	/**
	 * Takes the policy key blob from PolicyConfig, passes it through the native routine and then
	 * through DesCipher. It uses no instance state, so every file gets the same result for the
	 * same blob.
	 */
	private static String decryptKeyContent() throws IESException {
		return DesCipher.decryptWithKey(
				getDecrptContent(PolicyConfig.getKeyBlob()).getBytes(),
				"".getBytes());
	}

	/**
	 * Implemented in native code through JNI; a call made before its library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	static native String getDecrptContent(String content);

}
