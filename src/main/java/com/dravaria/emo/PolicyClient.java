/*
 * Builds the policy requests of this package, exchanges them with the server and keeps the
 * encrypted policy cache on disk. buildLicenseXml describes the device and app, createMessage
 * wraps that XML in a packet, and sendLicenseRequest sends it over a SocketConnection and posts
 * what 0 to a Handler on success. loadEncryptedConfig reads, decrypts and parses the cache file
 * into PolicyConfig, while writeCachedConfig replaces that file. Static helpers also look for
 * setuid su binaries, hash the app's signing public key and produce MD5 hex strings.
 */
package com.dravaria.emo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.Logger;
import com.dravaria.IesNetUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

class PolicyClient {
    /**
     * TCP link to the policy server; null when the constructor could not connect, or after
     * disconnect.
     */
    private SocketConnection connection;

    /**
     * Reports root when /system/bin/su or /system/xbin/su exists and isSetuidBinary accepts it;
     * the xbin path is only tried when the bin path fails.
     */
    protected static boolean isRooted() {
        boolean bl2;
        block11: {
            if (!(new File("/system/bin/su")).exists()) break block11;
            boolean bl3 = isSetuidBinary("/system/bin/su");
            if (bl3) {
                return true;
            }
        }
        if (!(new File("/system/xbin/su")).exists()) return false;
        bl2 = isSetuidBinary("/system/xbin/su");
        if (!bl2) return false;
        return true;
    }

    /**
     * Produces UTF-8 XML of the form <msg><ver>1.00</ver><content>...</content></msg>, where
     * content holds the user name, tag id, package name, os type 2, SDK version, local IP, MAC,
     * maker, model and OS release. Nullable values go through emptyIfNull so the serializer gets
     * empty text instead of null. Any serializer failure is logged and returns an empty string
     * rather than a partial document.
     */
    public static String buildLicenseXml() {
        XmlSerializer XmlMaker = Xml.newSerializer();
        StringWriter xmlWriter = new StringWriter();
        try {
            XmlMaker.setOutput(xmlWriter);
            XmlMaker.startDocument("UTF-8", Boolean.valueOf(true));
            XmlMaker.startTag("", "msg");
            XmlMaker.startTag("", "ver");
            XmlMaker.text("1.00");
            XmlMaker.endTag("", "ver");
            XmlMaker.startTag("", "content");
            {
                XmlMaker.startTag("", "emoUserName");
                XmlMaker.text(PolicyConfig.getUserName());
                XmlMaker.endTag("", "emoUserName");

                XmlMaker.startTag("", "tagId");
                XmlMaker.text(PolicyClient.emptyIfNull(PolicyOperate.getDeviceId()));
                XmlMaker.endTag("", "tagId");

                XmlMaker.startTag("", "appId");
                XmlMaker.text(PolicyClient.emptyIfNull(IESSDK.getContext().getPackageName()));
                XmlMaker.endTag("", "appId");

                XmlMaker.startTag("", "osType");
                XmlMaker.text("2");
                XmlMaker.endTag("", "osType");

                XmlMaker.startTag("", "sdkVersion");
                XmlMaker.text(IESSDK.getSDKVersion());
                XmlMaker.endTag("", "sdkVersion");

                XmlMaker.startTag("", "ipAddress");
                XmlMaker.text(PolicyClient.emptyIfNull(IesNetUtil.getLocalIp()));
                XmlMaker.endTag("", "ipAddress");

                XmlMaker.startTag("", "mac");
                XmlMaker.text(PolicyClient.emptyIfNull(IesNetUtil.getMacAddress(IesNetUtil.getLocalIp())));
                XmlMaker.endTag("", "mac");

                XmlMaker.startTag("", "vendor");
                XmlMaker.text(PolicyClient.emptyIfNull(Build.MANUFACTURER));
                XmlMaker.endTag("", "vendor");

                XmlMaker.startTag("", "model");
                XmlMaker.text(PolicyClient.emptyIfNull(Build.MODEL));
                XmlMaker.endTag("", "model");

                XmlMaker.startTag("", "osVersion");
                XmlMaker.text(PolicyClient.emptyIfNull(Build.VERSION.RELEASE));
                XmlMaker.endTag("", "osVersion");
            }
            XmlMaker.endTag("", "content");
            XmlMaker.endTag("", "msg");
            XmlMaker.endDocument();
        } catch (Exception e) {
            com.dravaria.Logger.saveDetailInfo("Exception happened PolicyXmlMaker.");
            com.dravaria.Logger.saveExceptionToFile(e);
            return "";
        }
        return xmlWriter.toString();
    }

    private static PacketHeader createPacket(short type, String tagId, short seq, byte osType, boolean useEncry) {
        PacketHeader c = new PacketHeader(useEncry);

        c.packetNumber = type;

        c.packetType = osType;

        if (tagId == null || ("").equals(tagId)) {
            for (int i = 0; i < 16; i++) {
                c.clientIp[i] = 0;
            }
        }
        if (!useEncry) {
            for (int i = 0; i < 12; i++) {
                c.clientIp[i] = 0;
            }
            System.arraycopy(tagId.getBytes(), 0, c.clientIp, 12, 4);
        } else {
            System.arraycopy(tagId.getBytes(), 0, c.clientIp, 0, 16);
        }

        c.clientPort = seq;

        c.fragmentTotal = 1;

        c.fragmentOrdinal = 1;

        return c;
    }

    /**
     * Connects to PolicyConfig's EMO address on the default port; getEmoIp may first load the
     * cached config. A connect failure is only logged and leaves connection null.
     */
    PolicyClient()
            throws IOException {
        try {
            this.connection = new SocketConnection(PolicyConfig.getEmoIp(), PolicyConfig.getDefaultPort());
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
        }
    }

    /**
     * Writes the current PolicyConfig values as UTF-8 XML under one content element, with type
     * always 0. Each getter may trigger the lazy cache load first. A failure is logged and returns
     * an empty string.
     */
    public static String buildConfigXml() {
        XmlSerializer xw = Xml.newSerializer();
        StringWriter xmlWriter = new StringWriter();
        try {
            xw.setOutput(xmlWriter);
            xw.startDocument("UTF-8", Boolean.valueOf(true));

            xw.startTag("", "content");
            {
                xw.startTag("", "BoxKeyChain");
                xw.text(PolicyConfig.getBoxKeyChain());
                xw.endTag("", "BoxKeyChain");

                xw.startTag("", "certKey");
                xw.text(PolicyConfig.getCertKey());
                xw.endTag("", "certKey");

                xw.startTag("", "checkAppProof");
                xw.text(String.valueOf(PolicyConfig.getCheckAppProof()));
                xw.endTag("", "checkAppProof");

                xw.startTag("", "CurrentIndex");
                xw.text(PolicyConfig.getCurrentIndex());
                xw.endTag("", "CurrentIndex");

                xw.startTag("", "emoIp");
                xw.text(PolicyConfig.getEmoIp());
                xw.endTag("", "emoIp");

                xw.startTag("", "isUseRootConf");
                xw.text(String.valueOf(PolicyConfig.getCheckRoot()));
                xw.endTag("", "isUseRootConf");

                xw.startTag("", "OUName");
                xw.text(PolicyConfig.getOuName());
                xw.endTag("", "OUName");

                xw.startTag("", "port");
                xw.text(String.valueOf(PolicyConfig.getPort()));
                xw.endTag("", "port");

                xw.startTag("", "screenShot");
                xw.text(String.valueOf(PolicyConfig.getScreenShot()));
                xw.endTag("", "screenShot");

                xw.startTag("", "textCopy");
                xw.text(String.valueOf(PolicyConfig.getTextCopy()));
                xw.endTag("", "textCopy");

                xw.startTag("", "type");
                xw.text(String.valueOf(0));
                xw.endTag("", "type");

                xw.startTag("", "username");
                xw.text(PolicyConfig.getUserName());
                xw.endTag("", "username");

                xw.startTag("", "assembleEmo");
                xw.text(String.valueOf(PolicyConfig.getAssembleEmo()));
                xw.endTag("", "assembleEmo");
            }

            xw.endTag("", "content");

            xw.endDocument();
        } catch (Exception e) {
            System.out.println("构造出异常" + e.getMessage());
            com.dravaria.Logger.saveDetailInfo("Exception happened PolicyXmlMakerForSave.");
            com.dravaria.Logger.saveExceptionToFile(e);
            return "";
        }

        return xmlWriter.toString();
    }

    /**
     * The finally nulls the field even when close throws, so repeat calls do nothing. The method
     * is synchronized so that two callers never close the same connection at once.
     */
    synchronized void disconnect() {
        if (this.connection != null) {
            try {
                this.connection.close();
            } catch (IOException localIOException) {
            } finally {
                this.connection = null;
            }
        }
    }

    /**
     * Runs ls -l on the path and reads the first output line. Index 3 is the owner execute slot of
     * a permission string such as -rwsr-xr-x, and either s or x counts as true. No output, a line
     * shorter than 4 characters or an IOException gives false. The child process is destroyed in
     * every case.
     */
    private static boolean isSetuidBinary(String fileName) {
        java.lang.Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + fileName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String string = bufferedReader.readLine();
            if (string != null) {
                int n = string.length();
                if (n >= 4) {
                    // owner execute bit of the permission string
                    char c = string.charAt(3);
                    if (c == 's' || c == 'x') {
                        return true;
                    }
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Hashes part of the app's signing public key: the first signature is parsed as an X.509
     * certificate, the key's toString is cut from index 28 up to ",publicExponent=", and the slice
     * goes to md5Hex. A null context returns null. Any other failure is logged and returns an
     * empty string; this includes a missing marker, where indexOf gives -1 and substring throws.
     */
    protected static String getPublicKeyHash(Context context) {
        String string = "";
        try {
            if (context == null) {
                Logger.writeLog("[EMO] emo check getSignInfo context is null !");
                return null;
            }
            // Flag 64 is PackageManager.GET_SIGNATURES, which fills packageInfo.signatures.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            Signature[] arrsignature = packageInfo.signatures;
            X509Certificate cert = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(arrsignature[0].toByteArray()));
            String pubKey = cert.getPublicKey().toString();
            Logger.writeLog("[EMO] pubKey is " + pubKey);
            // text between a fixed-length prefix and the exponent part
            int endIndex = pubKey.indexOf(",publicExponent=");
            pubKey = pubKey.substring(28, endIndex);
            String md5Key = md5Hex(pubKey);
            return md5Key;
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
        }
        return string;
    }

    /**
     * The header always gets packet number 24579 and sequence 0; osType and useEncry are passed
     * through to createPacket.
     */
    public static EmoPacket createMessage(short type, String tagId, short seq, byte osType, boolean useEncry, String xml) {
        PacketHeader ph = PolicyClient.createPacket((short) 24579, tagId, (short) 0, osType, useEncry);

        EmoPacket packet = new EmoPacket(ph, xml);

        return packet;
    }

    /**
     * A missing or empty cache file, or an empty decryption result, returns without setting the
     * flag, so PolicyConfig getters call this again on their next use. Only a parse that completes
     * marks the config as loaded; parse errors are logged.
     */
    static void loadEncryptedConfig() {
        String configContent = "";
        String readData = PolicyClient.readCachedConfig();
        if (readData != null && !readData.equals("")) {
            configContent = PolicyOperate.getDecrptContentByKey(readData);
        }
        if (configContent == null || "".equals(configContent)) {
            return;
        }
        ConfigHandler policyResponseHandler = new ConfigHandler();
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = null;
        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(configContent));
        try {
            sp = spf.newSAXParser();
            sp.parse(is, policyResponseHandler);
            PolicyConfig.markInitialized(1);
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
        }
    }

    /**
     * Sends one unencrypted request with osType 2 and tag id equal to the local IP, then blocks
     * until receive returns and parses the reply. Only then is what 0 posted, which OperateHandler
     * maps to onFetchSucceeded. Any exception from send, receive or parse is logged, and the
     * handler gets no message.
     */
    void sendLicenseRequest(Handler handler)
            throws IESException, IOException {
        String tagId = IesNetUtil.getLocalIp();
        String msg = PolicyClient.buildLicenseXml();
        try {
            EmoPacket packet = PolicyClient.createMessage((short) 24579, tagId, (short) 0, (byte) 2, false, msg);

            com.dravaria.Logger.saveDetailInfo(packet.toString());

            this.connection.send(packet.toBytes());
            Logger.saveDetailInfo("[EMO] sendData Lic request tcpconn success. ");
            EmoPacket.parse(this.connection.receive());
            Message message = handler.obtainMessage();
            message.what = 0;
            handler.sendMessage(message);
        } catch (Exception e) {
            Logger.saveDetailInfo("[EMO] send tcpconnect network error.");
            com.dravaria.Logger.saveExceptionToFile(e);
        }
    }

    /**
     * Returns the file text decoded with the platform default charset. It returns null when the
     * file is absent and an empty string when reading fails. The whole file is taken with one read
     * into a buffer sized from its length.
     */
    static String readCachedConfig() {
        String cacheFilePath = "/data/data/" + IESSDK.getContext().getPackageName().toString() + "/cache" + File.separator + "encryptedPolicyConfig.config";
        String readText = "";
        try {
            File f = new File(cacheFilePath);
            if (!f.exists()) {
                return null;
            }
            RandomAccessFile raf = new RandomAccessFile(f, "rwd");
            int len = (int) f.length();
            byte[] buffer = new byte[len];

            raf.read(buffer);
            readText = new String(buffer, 0, len);
            raf.close();
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
        }
        return readText;
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex digits. Bytes below 16 get a leading
     * zero, so 0x0a becomes "0a", not "a".
     */
    public static String md5Hex(String src) {
        byte[] b = null;
        try {
            b = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder hexString = new StringBuilder(b.length << 1);
        byte[] arr = b;
        int length = b.length;

        for (int i = 0; i < length; ++i) {
            int val = arr[i] & 255;
            if (val < 16) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(val));
        }

        return hexString.toString();
    }

    /**
     * Replaces the file that readCachedConfig reads: any old file is deleted, a new one is
     * created, and the default-charset bytes of encryptKey are written. Mode "rwd" makes content
     * writes synchronous. Failures are only logged.
     */
    static void writeCachedConfig(String encryptKey) {
        String cacheFilePath = "/data/data/" + IESSDK.getContext().getPackageName().toString() + "/cache" + File.separator + "encryptedPolicyConfig.config";

        try {
            File f = new File(cacheFilePath);
            if (f.exists()) {
                f.delete();
            }
            boolean flag_01 = f.createNewFile();
            System.out.println("创建本地文件是否成功：" + flag_01);
            System.out.println("内容" + encryptKey);
            RandomAccessFile raf = new RandomAccessFile(f, "rwd");
            raf.write(encryptKey.getBytes());

            raf.close();
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
        }
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
