/*
 * Static helpers for an Android networking SDK: routing a WebView through an HTTP proxy, reading
 * the device's IP and MAC addresses, detecting a tun or ppp0 interface, building a 20-byte request
 * block, and converting between numbers, hex text and big-endian bytes. applyProxy picks one of
 * five reflection-based proxy setters by API level, and each reports success as a boolean while
 * logging failures through Logger. The preference helpers all share one SharedPreferences handle,
 * so init must run before any getter or setter. The byte helpers keep no state and mostly report
 * bad input with 0, null or an empty value instead of throwing.
 */
package com.dravaria;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.apache.http.HttpHost;
import org.apache.http.conn.util.InetAddressUtils;

public class IesNetUtil {
    /**
     * Handle to the "ies_global_config" preferences. It is null until init runs, so every
     * preference getter and setter below throws NullPointerException if called earlier.
     */
    private static SharedPreferences prefs;
    /**
     * Dispatches by SDK_INT: 13 or lower takes the legacy path, 14-15 the 4.0 path, 16-18 the 4.1
     * path, 19 the 4.4 path, and 20 or later the last path. For example, API 17 runs
     * setProxyApi41. resetProxy asks to drop the proxy instead of setting it, and it is not handed
     * to the legacy path. Both later paths read mLoadedApk from android.app.Application.
     */
    static boolean applyProxy(WebView webView, String host, int port, boolean resetProxy)
    {
        if (Build.VERSION.SDK_INT <= 13)
            return setProxyLegacy(webView, host, port);
        if (Build.VERSION.SDK_INT <= 15)
            return setProxyApi40(webView, host, port, resetProxy);
        if (Build.VERSION.SDK_INT <= 18)
            return setProxyApi41(webView, host, port, resetProxy);
        if (Build.VERSION.SDK_INT <= 19)
            return setProxyApi44(webView, host, port, "android.app.Application", resetProxy);
        return setProxyApi50(webView, host, port, "android.app.Application", resetProxy);
    }

    /**
     * Mode 0 is MODE_PRIVATE. Calling this again just replaces the shared handle.
     */
    static void init(Context context)
    {
        prefs = context.getSharedPreferences("ies_global_config", 0);
    }
    /**
     * Pre-14 path: gets the android.webkit.Network instance for the WebView's context, reads its
     * mRequestQueue, and writes an HttpHost built from host and port into RequestQueue.mProxyHost.
     */
    private static boolean setProxyLegacy(WebView webView, String host, int port)
    {
        Logger.saveDetailInfo("Setting proxy with <= 3.2 API.");
        HttpHost httpHost = new HttpHost(host, port);
        // Declared outside the try blocks because the later steps need the class and the objects
        // the earlier steps produced.
        Class networkClass;
        Object network;
        Object requestQueue;
        try
        {
            networkClass = Class.forName("android.webkit.Network");
            if (networkClass == null)
            {
                Logger.writeLog("failed to get class for android.webkit.Network");
                return false;
            }
            Method getInstanceMethod = networkClass.getMethod("getInstance", new Class[] { Context.class });
            if (getInstanceMethod == null)
            {
                Logger.writeLog("failed to get getInstance method");
            }
            //参数 WebView
            network = getInstanceMethod.invoke(networkClass, new Object[] { webView.getContext() });
        }
        catch (Exception e)
        {
            Logger.writeLog("error getting network: ");
            Logger.saveExceptionToFile(e);
            return false;
        }
        if (network == null)
        {
            Logger.writeLog("error getting network: network is null");
            return false;
        }
        try
        {
            //获取Network 类中的 mRequestQueue字段对象
            Field requestQueueField = networkClass.getDeclaredField("mRequestQueue");
            //获取字段值
            requestQueue = getFieldValue(requestQueueField, network);
        }
        catch (Exception e)
        {
            Logger.writeLog("error getting field value");
            Logger.saveExceptionToFile(e);
            return false;
        }
        if (requestQueue == null)
        {
            Logger.writeLog("Request queue is null");
            return false;
        }
        Field proxyHostField;
        try
        {
            //获取Request类中 的mProxyHost字段
            proxyHostField = Class.forName("android.net.http.RequestQueue").getDeclaredField("mProxyHost");
        }
        catch (Exception e)
        {
            Logger.writeLog("error getting proxy host field");
            Logger.saveExceptionToFile(e);
            return false;
        }
        //获取原有的可访问性，并保存
        boolean accessible = proxyHostField.isAccessible();
        // The previous accessible flag is put back in finally, so the Field object is left as it
        // was found even when set throws.
        try
        {
            //设置允许访问
            proxyHostField.setAccessible(true);
            //设置字段内容
            proxyHostField.set(requestQueue, httpHost);
        } catch (Exception e) {
            Logger.writeLog("error setting proxy host");
            Logger.saveExceptionToFile(e);
        }
        finally {
            proxyHostField.setAccessible(accessible);
        }
        Logger.saveDetailInfo("Setting proxy with <= 3.2 API successful!");
        return true;
    }

    /**
     * commit writes synchronously, and its boolean result is dropped here; every setter in this
     * class does the same.
     */
    static void saveProxyPort(int port) {
        prefs.edit().putInt("HTTP_PROXY_PORT", port).commit();
    }

    /**
     * Returns 0 when no port was saved, so callers cannot tell an unset port from a saved 0.
     */
    public static int getProxyPort() {
        return prefs.getInt("HTTP_PROXY_PORT", 0);
    }
    public static boolean isValidIpv4(String s){
        // Null and empty input return false before the regex runs.
        if(s == null || "".equals(s)){
            return false;
        }
        String regex ="((?:(?:25[0-5]|2[0-4]\\d|[01]?\\d?\\d)\\.){3}(?:25[0-5]|2[0-4]\\d|[01]?\\d?\\d))";
        return Pattern.matches(regex,s);
    }
    public static String[] getLicenseServers() {
        // The stored value is a comma-separated list. split drops trailing empty entries, so
        // "a,b," gives two servers, while ",a" keeps a leading empty entry.
        String str = prefs.getString("LICENSE_SERVER_ADDR", "");
        // Returns null, not an empty array, when nothing is stored.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return str.split(",");
    }

    /**
     * Decompresses zlib-format data (a default Inflater expects the zlib header) into a growing
     * stream, up to 1024 bytes per step.
     */
    public static byte[] inflate(byte[] data){
        if(data == null){
            return null;
        }
        int BUFFER_SIZE = 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        Inflater decompresser = new Inflater();
        decompresser.setInput(data);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            while (!decompresser.finished()) {
                int len = decompresser.inflate(buffer);
                // A zero result means the inflater needs more input or a preset dictionary. The
                // loop then stops and returns the bytes produced so far, so truncated input yields
                // partial output rather than null.
                if(len <= 0){
                    break;
                }
                outputStream.write(buffer,0,len);
            }
            // end releases the inflater's native resources once the output is complete.
            decompresser.end();
            return outputStream.toByteArray();
        }catch (DataFormatException ex){
            Logger.saveExceptionToFile(ex);
            Logger.writeLog(ex.getMessage());
            Log.d("ZipUtil",ex.getMessage());
            return null;
        }
    }
    
    public static void setGesturePasswordEnabled(boolean flag) {
        prefs.edit().putBoolean("enableGesturePassword", flag).commit();
    }

    /**
     * Returns false until setGesturePasswordEnabled stores a value.
     */
    public static boolean isGesturePasswordEnabled() {
        return prefs.getBoolean("enableGesturePassword", false);
    }

    /**
     * API 14-15 path: walks WebView.mWebViewCore, WebViewCore.mBrowserFrame and
     * BrowserFrame.sJavaBridge by reflection, then calls the bridge's updateProxy. It passes a
     * ProxyProperties built from host and port, or null when resetProxy is set. Any exception in
     * the chain is logged and yields false.
     */
    private static boolean setProxyApi40(WebView webView, String host, int port, boolean resetProxy) {
        Object proxyProperties;
        try {
            Logger.saveDetailInfo("Setting proxy with 4.0 API.");
            Class proxyPropertiesClass = Class.forName("android.net.ProxyProperties");
            Class bridgeClass = Class.forName("android.webkit.JWebCoreJavaBridge");
            Method updateProxyMethod = bridgeClass.getDeclaredMethod("updateProxy", new Class[] { proxyPropertiesClass });
            Class webViewClass = Class.forName("android.webkit.WebView");
            Field webViewCoreField = webViewClass.getDeclaredField("mWebViewCore");
            Object webViewCore = getFieldValue(webViewCoreField, webView);

            Class webViewCoreClass = Class.forName("android.webkit.WebViewCore");
            Field browserFrameField = webViewCoreClass.getDeclaredField("mBrowserFrame");
            Object browserFrame = getFieldValue(browserFrameField, webViewCore);

            Class browserFrameClass = Class.forName("android.webkit.BrowserFrame");
            Field javaBridgeField = browserFrameClass.getDeclaredField("sJavaBridge");
            Object javaBridge = getFieldValue(javaBridgeField, browserFrame);
            // The three-argument constructor takes host, port and a third string, which is left
            // null here.
            Constructor proxyConstructor = proxyPropertiesClass.getConstructor(new Class[] { String.class, Integer.TYPE, String.class });
            if (!resetProxy) {
                proxyProperties = proxyConstructor.newInstance(new Object[] { host, Integer.valueOf(port), null });
            } else {
                // A reset passes null to updateProxy instead of a ProxyProperties.
                proxyProperties = null;
            }
            updateProxyMethod.invoke(javaBridge, new Object[] { proxyProperties });
            Logger.saveDetailInfo("Setting proxy with 4.0 API successful!");
            return true;
        } catch (Exception e) {
            Logger.writeLog("failed to set HTTP proxy: " + e);
            Logger.saveExceptionToFile(e);
        }
        return false;
    }

    public static void setCountdownSecond(int second){
        prefs.edit().putInt("countdownSecond",second).commit();
    }
    public static String getLocalIp() throws IESException {
        // Requires IESSDK to be initialised; otherwise this throws before the context is used.
        if (!IESSDK.isIesInit()) {
            throw new IESException(51);
        }
        WifiManager wifiManager = (WifiManager)
                (IESSDK.getContext()
                        .getSystemService(Context.WIFI_SERVICE));
        // 获取Wifi连接信息
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int i = 0;
        //wifiInfo不为空时获取ip
        if (wifiInfo != null) {
            i = wifiInfo.getIpAddress();
        }
        //以.拼接ip字符串
        String str1 = new StringBuilder(String.valueOf(i & 0xFF)).append(".")
                .append(i >> 8 & 0xFF).append(".").append(i >> 16 & 0xFF)
                .append(".").append(i >>> 24)
                .toString();
        //优化 获取本机ip
        if (TextUtils.isEmpty(str1) || "0.0.0.0".equals(str1)) {
            str1 = getHostIp();
        }
        //失败后返回0.0.0.0
        if (str1 == null) {
            str1 = "0.0.0.0";
        }
        // On builds whose PRODUCT is google_sdk or sdk, this fixed address replaces whatever was
        // found above.
        if (("google_sdk".equals(Build.PRODUCT)) ||
                ("sdk".equals(Build.PRODUCT))) {
            str1 ="10.153.129.88";
        }
        return str1;
    }
    /**
     * Returns 0 when no value has been stored.
     */
    public static int getCountdownSecond(){
        return prefs.getInt("countdownSecond",0);
    }

    public static void setCheckedCount(int checkedCount){
        prefs.edit().putInt("checkedCount",checkedCount).commit();
    }
    public static int getCheckedCount(){
        return prefs.getInt("checkedCount",0);
    }


    /**
     * Builds a 20-byte block. A 13-byte version string chosen by locale goes at the start, bytes
     * 0-15 are XOR-mixed with the hex text of 4 random bytes, the raw random bytes fill 16-19, and
     * all 20 bytes are mixed again with a fixed key. The loop retries with new random bytes until
     * the last byte is non-zero.
     */
    public static byte[] buildRequestBlock() {
        byte[] block = new byte[20];
        int attempts = 0;
        while (true) {
            // SecureRandom supplies the 4 bytes that both key the first mixing step and are stored
            // raw at offset 16. %02x on a Byte prints two unsigned digits, so randomHex is always
            // 8 characters.
            Random localRandom = new SecureRandom();
            byte[] randomBytes = new byte[4];
            localRandom.nextBytes(randomBytes);
            // 获取随机4字节数组并转成16进制
            String randomHex = String.format("%02x%02x%02x%02x", Byte.valueOf(randomBytes[0]),
                    Byte.valueOf(randomBytes[1]), Byte.valueOf(randomBytes[2]), Byte.valueOf(randomBytes[3]));
            // Both display names are rendered in the default locale, so this compares the default
            // language with Locale.PRC's. Together with the country "cn" in any case, a match
            // selects the "CH" string; otherwise the "EN" string is used.
            String language = Locale.getDefault().getDisplayLanguage();
            boolean isSameLanguage = language != null && language
                    .equalsIgnoreCase(Locale.PRC.getDisplayLanguage());
            //是中文返回true
            byte[] versionBytes = (isSameLanguage && "cn"
                    .equalsIgnoreCase(Locale.getDefault().getCountry())) ? "CH V7.03-0005"
                    .getBytes() : "EN V7.03-0005".getBytes();
            // Replaces the third byte of the 13-byte version string with -96 before it is copied.
            versionBytes[2] = -96;
            // Copies the 13 version bytes into block[0..12].
            System.arraycopy(versionBytes, 0, block, 0, versionBytes.length);
            //4个字节密钥异或
            xorBytes(randomHex.getBytes(), block, 16);
            // The random bytes are written after the 16-byte mixing step, so only the final
            // 20-byte pass covers them.
            System.arraycopy(randomBytes, 0,
                    block, 16, randomBytes.length);
            //加密
            xorBytes("Oly5D62FaE94W7".getBytes(), block, 20);

            // 结尾不为0或尝试超过100次时跳出循环
            if (block[block.length - 1] != 0 || attempts > 100) {
                break;
            }
            // attempts rises only after a pass whose last byte is 0. Pass k runs with attempts
            // equal to k-1, so the loop ends on a non-zero last byte or on pass 102, when attempts
            // is 101.
            attempts++;
        }
        // Once attempts has reached 101 an empty array is returned, even if that last pass ended
        // with a non-zero byte.
        if (attempts > 100) {
            return new byte[0];
        }
        return block;
    }



    /**
     * Prefers the Wi-Fi MAC. If that is null or empty, it formats the hardware address of the
     * interface bound to addr. A result ending in 00:00 is replaced by the wlan0 address when that
     * can be read. Returns the value upper-cased, or "" when nothing is found.
     */
    public static String getMacAddress(String addr) throws IESException {
        WifiManager wifiManager = (WifiManager)
                (IESSDK.getContext()
                        .getSystemService(Context.WIFI_SERVICE));
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String m = null;
        if (wifiInfo != null) {
            m = wifiInfo.getMacAddress();
        }
        String ipAddress = addr;
        // The fallback below runs only when Wi-Fi gave no MAC at all.
        if ((m == null) || ("".equals(m))) {
            try {
                // getByName may do a DNS lookup for a host name. Any failure, including an address
                // that no interface owns or an interface without a hardware address, is swallowed
                // and leaves m null.
                byte[] hardwareAddress = NetworkInterface
                        .getByInetAddress(InetAddress.getByName(ipAddress))
                        .getHardwareAddress();
                StringBuffer buffer = new StringBuffer();
                int length = hardwareAddress.length;
                for (int k = 0; k < length; k++) {
                    //分段添加:
                    if (k > 0)
                        buffer.append(':');
                    //16进制结果
                    String str = Integer.toHexString(hardwareAddress[k] & 0xFF);
                    //每半个字节补齐
                    if (str.length() == 1)
                        buffer.append("0");
                    buffer.append(str);
                }
                // Example: bytes 0A 1B become "a", padded to "0a", and "1b", joined as "0A:1B"
                // after upper-casing.
                m = buffer.toString().toUpperCase();
            } catch (Exception e) {
            }
        }
        String Mac = "";
        if (m != null) {
            // A value ending in 00:00 is replaced by the wlan0 MAC. getWlanMacAddress returns ""
            // when no wlan0 is listed, so the result can become empty here.
            if(m.endsWith("00:00")){
                try {
                    Mac = getWlanMacAddress();
                } catch (IOException e) {
                    Mac = m;
                }
            }
            else {
                Mac = m;
            }
        }
        return Mac.toUpperCase();
    }

    //设置是否启用指纹
    public static void setFingerprintEnabled(boolean enabled) {
        prefs.edit().putBoolean("enable_fingerprint", enabled).commit();
    }

    /**
     * Returns false until setFingerprintEnabled stores a value.
     */
    public static boolean isFingerprintEnabled() {
        return prefs.getBoolean("enable_fingerprint", false);
    }

    /**
     * API 16-18 path: the same chain as setProxyApi40, but the WebViewCore comes from the
     * WebViewClassic object that WebViewClassic.fromWebView returns for this WebView.
     */
    private static boolean setProxyApi41(WebView webView, String host, int port, boolean resetProxy) {
        Object webViewClassic;
        Logger.saveDetailInfo("Setting proxy with 4.1 - 4.3 API.");
        try {
            Class proxyPropertiesClass = Class.forName("android.net.ProxyProperties");
            Class webViewClassicClass = Class.forName("android.webkit.WebViewClassic");
            Method fromWebViewMethod = webViewClassicClass.getDeclaredMethod("fromWebView", new Class[] { Class.forName("android.webkit.WebView") });
            // fromWebView is static, so invoke gets null as its receiver.
            webViewClassic = fromWebViewMethod.invoke(null, new Object[] { webView });
            Class webViewClassicClass2 = Class.forName("android.webkit.WebViewClassic");
            Field webViewCoreField = webViewClassicClass2.getDeclaredField("mWebViewCore");
            Object webViewCore = getFieldValue(webViewCoreField, webViewClassic);

            Class webViewCoreClass = Class.forName("android.webkit.WebViewCore");
            Field browserFrameField = webViewCoreClass.getDeclaredField("mBrowserFrame");
            Object browserFrame = getFieldValue(browserFrameField, webViewCore);

            Class browserFrameClass = Class.forName("android.webkit.BrowserFrame");
            Field javaBridgeField = browserFrameClass.getDeclaredField("sJavaBridge");
            Object javaBridge = getFieldValue(javaBridgeField, browserFrame);
            Constructor proxyConstructor = proxyPropertiesClass.getConstructor(new Class[] { String.class, Integer.TYPE, String.class });
            // Stays null when resetProxy is set, and that null is what updateProxy receives.
            Object proxyProperties = null;
            if (!resetProxy) {
                proxyProperties = proxyConstructor.newInstance(new Object[] { host, Integer.valueOf(port), null });
            }
            Class bridgeClass = Class.forName("android.webkit.JWebCoreJavaBridge");
            Method updateProxyMethod = bridgeClass.getDeclaredMethod("updateProxy", new Class[] { proxyPropertiesClass });
            updateProxyMethod.invoke(javaBridge, new Object[] { proxyProperties });
        }
        catch (Exception e) {
            Logger.writeLog("Setting proxy with >= 4.1 API failed with error: " + e.getMessage());
            Logger.saveExceptionToFile(e);
            return false;
        }
        Logger.saveDetailInfo("Setting proxy with 4.1 - 4.3 API successful!");
        return true;
    }

    // 用 key 循环填充到 length 长度后, 对 data 先正序再逆序各异或一次
    private static void xorBytes(byte[] key, byte[] data, int length)
    {
        // data must hold at least length bytes, and key must be non-empty because its length
        // divides length. Example with a 14-byte key and length 20: repeats is 1, bytes 0-13 hold
        // the key, and the remainder copy puts key bytes 0-5 at 14-19.
        int keyLength = key.length;
        byte[] keyStream = new byte[length];
        int repeats = length / keyLength;
        for (int n = 0; n < repeats; n++)
        {
            int offset = n * keyLength;
            System.arraycopy(key, 0, keyStream, offset, keyLength);
        }
        int filled = repeats * keyLength;
        System.arraycopy(key, 0, keyStream, filled, length - filled);
        for (int i = 0; i < length; i++)
        {
            byte current = data[i];
            int keyByte = keyStream[i];
            data[i] = ((byte)(current ^ keyByte));
        }
        // The reverse pass pairs keyStream[i] with data[length-1-i]. Each position therefore ends
        // XORed with the fixed value keyStream[i] ^ keyStream[length-1-i]; for length 16, byte 0
        // gets keyStream[0] and keyStream[15]. Calling xorBytes again with the same key and length
        // restores the data.
        for (int i = 0; i < length; i++)
        {
            int target = length - i - 1;
            byte current = data[target];
            int keyByte = keyStream[i];
            data[target] = ((byte)(current ^ keyByte));
        }
    }

    /**
     * Formats every interface that has a hardware address but keeps only the one named wlan0.
     * Returns "" when no such interface is listed. A SocketException from listing interfaces is
     * passed to the caller.
     */
    public static String getWlanMacAddress() throws SocketException
    {
        String interfaceName = "wlan0";
        String result = null;
        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        for (NetworkInterface intf : interfaces) {
            if (interfaceName != null) {
                byte[] mac = intf.getHardwareAddress();
                if (mac == null || mac.length == 0)
                    continue;
                StringBuilder buf = new StringBuilder();
                // %02X on a Byte prints the unsigned two-digit value, so -85 prints as AB. The
                // trailing colon is then removed.
                for (byte aMac : mac)
                    buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0)
                    buf.deleteCharAt(buf.length() - 1);

                String wlanMac = buf.toString();
                if (intf.getName().equals(interfaceName))
                    result = wlanMac;
            }
        }
        if (result == null) {
            return "";
        }
        return result;
    }

    /**
     * API 19 path: sets or clears the JVM-wide http and https proxy properties. It then looks in
     * the application's LoadedApk for each registered receiver whose class name contains
     * ProxyChangeListener and calls its onReceive directly with a PROXY_CHANGE intent.
     */
    private static boolean setProxyApi44(WebView webView, String proxyHost, int proxyPort,
                                         String loadApkClassName, boolean resetProxy) {
        Logger.saveDetailInfo("Setting proxy with >= 4.4 API.");

        Context appContext = webView.getContext().getApplicationContext();
        if (resetProxy) {
            // These properties are process-wide, so clearing or setting them affects every later
            // reader in the process, not only the WebView.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        } else {
            System.setProperty("http.proxyHost", proxyHost);
            System.setProperty("http.proxyPort", new StringBuilder(String.valueOf(proxyPort)).toString());
            System.setProperty("https.proxyHost", proxyHost);
            System.setProperty("https.proxyPort", new StringBuilder(String.valueOf(proxyPort)).toString());
        }
        try
        {
            Class loadApkClazz = Class.forName(loadApkClassName);
            // getField finds only public fields, here on the class named by loadApkClassName. The
            // value is read from the application context.
            Field mLoadedApkField = loadApkClazz.getField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object loadApk = mLoadedApkField.get(appContext);

            loadApkClazz = Class.forName("android.app.LoadedApk");
            Field receiverMap = loadApkClazz.getDeclaredField("mReceivers");
            receiverMap.setAccessible(true);
            // mReceivers is treated as a map whose values are themselves maps keyed by receiver
            // objects; only the inner maps' keys are inspected.
            ArrayMap receivers = (ArrayMap)receiverMap.get(loadApk);
            for (Iterator it = receivers.values().iterator(); it.hasNext(); ) { Object receiverMap2 = it.next();
                for (Object receiver : ((ArrayMap)receiverMap2).keySet()) {
                    Class clazz = receiver.getClass();
                    // Matching is by substring of the class name, so every receiver class whose
                    // name contains ProxyChangeListener gets the call.
                    if (clazz.getName().contains("ProxyChangeListener")) {
                        Method onReceiveMethod = clazz.getDeclaredMethod("onReceive", new Class[] { Context.class, Intent.class });
                        Intent intent = new Intent("android.intent.action.PROXY_CHANGE");

                        Class proxyClazz = Class.forName("android.net.ProxyProperties");
                        Constructor proxyClazzCons = proxyClazz.getConstructor(new Class[] { String.class, Integer.TYPE, String.class });
                        proxyClazzCons.setAccessible(true);
                        Object proxyIns = proxyClazzCons.newInstance(new Object[] { proxyHost, Integer.valueOf(proxyPort), null });
                        // The ProxyProperties is built even on reset, but the extra then carries
                        // null instead.
                        intent.putExtra("proxy", !resetProxy ? (Parcelable)proxyIns : null);
                        onReceiveMethod.invoke(receiver, new Object[] { appContext, intent });
                    }
                }
            }
        }
        catch (ClassNotFoundException e)
        {
            // Only the listed reflection exceptions and IllegalArgumentException are caught.
            // Others, such as a ClassCastException from the map casts, reach the caller.
            Logger.saveExceptionToFile(e);
            return false;
        } catch (NoSuchFieldException e) {
            Logger.saveExceptionToFile(e);
            return false;
        } catch (IllegalAccessException e) {
            Logger.saveExceptionToFile(e);
            return false;
        } catch (IllegalArgumentException e) {
            Logger.saveExceptionToFile(e);
            return false;
        } catch (NoSuchMethodException e) {
            Logger.saveExceptionToFile(e);
            return false;
        } catch (InvocationTargetException e) {
            Logger.saveExceptionToFile(e);
            return false;
        } catch (InstantiationException e) {
            Logger.saveExceptionToFile(e);
            return false;
        }

        Logger.saveDetailInfo("Setting proxy with >= 4.4 API successful!");
        return true;
    }

    /**
     * Returns the first non-loopback address whose text is IPv4, in interface enumeration order.
     * Returns null when there is none or when listing interfaces fails.
     */
    private static String getHostIp()
    {
        try
        {
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = (NetworkInterface)en.nextElement();
                Enumeration enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();

                    // isIPv4Address filters out IPv6 addresses, which the loopback check alone
                    // would let through.
                    if ((!inetAddress.isLoopbackAddress()) &&
                            (InetAddressUtils.isIPv4Address(inetAddress.getHostAddress()))) {
                        String localhost_ip = inetAddress.getHostAddress().toString();
                        if (!TextUtils.isEmpty(localhost_ip.trim()))
                            return localhost_ip;
                    }
                }
            }
        } catch (SocketException ex) {
            Logger.saveExceptionToFile(ex);
        }
        return null;
    }
    /**
     * API 20+ path: the same system-property update and receiver walk as setProxyApi44, but the
     * PROXY_CHANGE intent carries no proxy extra. Within this method, host and port travel only
     * through the system properties. Every exception is caught, logged and turned into false.
     */
    private static boolean setProxyApi50(WebView webView, String proxyHost, int proxyPort, String loadApkClassName, boolean resetProxy) {
        Logger.saveDetailInfo("Setting proxy with == 5.0 API.");
        Context appContext = webView.getContext().getApplicationContext();
        if (resetProxy) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        } else {
            System.setProperty("http.proxyHost", proxyHost);
            System.setProperty("http.proxyPort", new StringBuilder(String.valueOf(proxyPort)).toString());
            System.setProperty("https.proxyHost", proxyHost);
            System.setProperty("https.proxyPort", new StringBuilder(String.valueOf(proxyPort)).toString());
        }
        try {
            Class loadApkClazz = Class.forName(loadApkClassName);
            Field loadedApkField = loadApkClazz.getField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(appContext);

            loadApkClazz = Class.forName("android.app.LoadedApk");
            Field receiversField = loadApkClazz.getDeclaredField("mReceivers");
            receiversField.setAccessible(true);
            ArrayMap receivers = (ArrayMap)receiversField.get(loadedApk);

            for (Iterator it = receivers.values().iterator(); it.hasNext(); ) { Object receiverMap = it.next();

                for (Object receiver :((ArrayMap)receiverMap).keySet()) {
                    Class receiverClass = receiver.getClass();
                    if (receiverClass.getName().contains("ProxyChangeListener")) {
                        Method onReceiveMethod = receiverClass.getDeclaredMethod("onReceive", Context.class, Intent.class);
                        Intent intent = new Intent("android.intent.action.PROXY_CHANGE");
                        onReceiveMethod.invoke(receiver, new Object[] { appContext, intent });
                    }
                }
            }
            Logger.saveDetailInfo("Setting proxy with >= 4.4 API successful!");
            return true;
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
        }
        return false;
    }
    /**
     * Returns true when any interface that is up and has at least one address is named
     * tun-something, such as tun0, or exactly ppp0. Returns false otherwise, or when listing
     * fails.
     */
    public static boolean isTunnelUp() {
        try {
            Enumeration<NetworkInterface> intfs=NetworkInterface.getNetworkInterfaces();
            if(intfs!=null) {
                List<NetworkInterface> intfsList = Collections.list(intfs);
                for (NetworkInterface intf : intfsList) {
                    // Interfaces that are down or have no address are skipped before the name
                    // test, so a tun device with no address does not count.
                    if(!intf.isUp() || intf.getInterfaceAddresses().size()==0 ){
                        continue;
                    }
                    Logger.writeLog("-----------intf is:"+intf.isUp() + ",name is:"+intf.getName());
                    if (intf.getName().startsWith("tun") || "ppp0".equals(intf.getName())) {
                        Logger.writeLog("-------------------tun is true:"+intf.getName());
                        // The VPN is up
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.saveExceptionToFile(ex);
        }
        return false;
    }

    /**
     * Makes the field accessible only for the read, then puts the old flag back, so callers can
     * read private fields without changing them for others.
     */
    private static Object getFieldValue(Field field, Object target) throws IllegalArgumentException, IllegalAccessException
    {
        boolean accessible = field.isAccessible();
        field.setAccessible(true);
        Object value = field.get(target);
        field.setAccessible(accessible);
        return value;
    }

    /**
     * DataOutputStream writes big-endian, so 1L becomes eight bytes, 00 ... 00 01.
     */
    public static byte[] longToBytes(long v)
    {
        try
        {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteOut);
            out.writeLong(v);
            out.close();
            return byteOut.toByteArray();
        }
        catch (IOException e) {
        }
        return null;
    }
    /**
     * Four bytes, high byte first; for example, 258 gives {0, 0, 1, 2}.
     */
    public static byte[] intToBytes(int v)
    {
        try
        {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteOut);
            out.writeInt(v);
            out.close();
            return byteOut.toByteArray();
        }
        catch (IOException e) {
        }
        return null;
    }

    /**
     * Two bytes, high byte first; for example, (short) -1 gives FF FF.
     */
    public static byte[] shortToBytes(short v)
    {
        try
        {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteOut);
            out.writeShort(v);
            out.close();
            return byteOut.toByteArray();
        }
        catch (IOException e) {
        }
        return null;
    }

    /**
     * Reads a big-endian short at startPos. Returns 0 for empty input or when fewer than two bytes
     * follow startPos, which looks the same as a stored 0. Example: {0x01, 0x02} at 0 gives 258.
     */
    public static short bytesToShort(byte[] bytes, int startPos)
    {
        if (bytes.length == 0)
        {
            return 0;
        }
        if (bytes.length < startPos + 2)
        {
            return 0;
        }

        byte[] temp = new byte[2];
        System.arraycopy(bytes, startPos, temp, 0, 2);
        try
        {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(temp);
            DataInputStream in = new DataInputStream(byteIn);
            return in.readShort(); } catch (IOException e) {
        }
        return 0;
    }

    /**
     * Reads the first four bytes big-endian and ignores any after them. Shorter input makes
     * readInt throw EOFException, an IOException, so 0 comes back.
     */
    public static int bytesToInt(byte[] bytes)
    {
        try
        {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(bytes);
            DataInputStream in = new DataInputStream(byteIn);
            return in.readInt(); } catch (IOException e) {
        }
        return 0;
    }

    /**
     * Like bytesToShort but four bytes at pos; for example, {9, 0, 0, 1, 0} at pos 1 gives 256.
     */
    public static int bytesToIntAt(byte[] bytes, int pos)
    {
        if (bytes.length == 0)
        {
            return 0;
        }
        if (bytes.length < pos + 4)
        {
            return 0;
        }
        byte[] temp = new byte[4];
        System.arraycopy(bytes, pos, temp, 0, 4);
        try
        {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(temp);
            DataInputStream in = new DataInputStream(byteIn);
            return in.readInt();
        }
        catch (IOException e)
        {
        }
        return 0;
    }

    /**
     * Eight bytes at pos, big-endian. Returns 0L when fewer than pos+8 bytes exist.
     */
    public static long bytesToLongAt(byte[] bytes, int pos)
    {
        if (bytes.length == 0)
        {
            return 0L;
        }
        if (bytes.length < pos + 8)
        {
            return 0L;
        }
        byte[] temp = new byte[8];
        System.arraycopy(bytes, pos, temp, 0, 8);
        try
        {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(temp);
            DataInputStream in = new DataInputStream(byteIn);
            return in.readLong();
        }
        catch (IOException e)
        {
        }
        return 0L;
    }

    /**
     * Lower-case hex, two digits per byte, with a newline after every 16th byte. For example, 16
     * bytes give 32 characters plus a trailing newline.
     */
    public static String bytesToHex(byte[] data)
    {
        if (data == null)
        {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++)
        {
            String hex = Integer.toHexString(data[i] & 0xFF);
            if (hex.length() == 1)
            {
                hex = '0' + hex;
            }
            sb.append(hex);
            if ((i + 1) % 16 == 0) {
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * Returns raw address bytes: 4 for IPv4, 16 for IPv6. A host name can trigger a blocking DNS
     * lookup, and an UnknownHostException, which is an IOException, gives an empty array.
     */
    public static byte[] resolveAddressBytes(String address)
    {
        try {
            return InetAddress.getByName(address).getAddress();
        } catch (IOException e) {
        }
        return new byte[0];
    }

    /**
     * Decodes the big-endian char stored at indexes 64 and 65, so at least 66 bytes are required;
     * shorter input gives '\000'.
     */
    public static char bytesToChar(byte[] bytes, int startPos)
    {
        if (bytes.length == 0)
        {
            return '\000';
        }
        if (bytes.length < 66)
        {
            return '\000';
        }

        byte[] temp = new byte[2];
        System.arraycopy(bytes, 64, temp, 0, 2);
        try
        {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(temp);
            DataInputStream in = new DataInputStream(byteIn);
            return in.readChar(); } catch (IOException e) {
        }
        return '\000';
    }

    /**
     * Two bytes, high byte first; for example, 'A' gives 00 41.
     */
    public static byte[] charToBytes(char v)
    {
        try
        {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteOut);
            out.writeChar(v);
            out.close();
            return byteOut.toByteArray();
        }
        catch (IOException e) {
        }
        return null;
    }

    /**
     * Compares each running service's component class name exactly with serviceClassName. A null
     * context or an empty name logs a message and returns false.
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        if ((context == null) ||

                (TextUtils.isEmpty(serviceClassName)))
        {
            Logger.writeLog("IESUtil.isServiceRunning: parameter is empty");
            return false;
        }

        ActivityManager activityManager = (ActivityManager)context
                .getSystemService("activity");

        // getRunningServices returns at most 500 entries, so a service beyond that cap is reported
        // as not running.
        List runningService = activityManager.getRunningServices(500);
        if ((runningService == null) || (runningService.size() == 0)) {
            return false;
        }

        boolean containsService = false;
        ActivityManager.RunningServiceInfo serviceInfo;
        for (int i = 0; i < runningService.size(); i++)
        {
            serviceInfo = (ActivityManager.RunningServiceInfo)runningService.get(i);
            if (serviceClassName.equals(serviceInfo.service.getClassName())) {
                containsService = true;
                break;
            }
        }
        return containsService;
    }

    /**
     * Upper-case hex without separators; for example, {0x0A, (byte) 0xFF} gives "0AFF". append(0)
     * adds the digit 0 as padding.
     */
    public static String bytesToHexUpper(byte[] data) {
        StringBuffer sb = new StringBuffer(data.length);
        for (int i = 0; i < data.length; i++) {
            String s1 = Integer.toHexString(data[i] & 0xFF);
            if (s1.length() < 2) {
                sb.append(0);
            }
            sb.append(s1.toUpperCase(Locale.getDefault()));
        }
        return sb.toString();
    }

    /**
     * Converts pairs of hex digits, and an odd trailing character is ignored, so "ABC" gives the
     * single byte 0xAB.
     */
    private static byte[] hexToBytes(String hex) {
        int ll = hex.length() / 2;
        byte[] out = new byte[ll];
        char[] working = hex.toCharArray();
        for (int i = 0; i < ll; i++) {
            out[i] = (byte) (IesNetUtil.hexCharToNibble(working[i * 2]) << 4 | IesNetUtil.hexCharToNibble(working[i * 2 + 1]));
        }
        return out;
    }


    /**
     * Only upper-case digits are found. Any other char, including lower-case a-f, gives -1.
     */
    private static byte hexCharToNibble(char ch) {
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    public static String ipFromHex(String hexIpAddr) {
        byte[] bts = IesNetUtil.hexToBytes(hexIpAddr);
        if (bts.length != 4) {
            System.out.println("Not an IPv4 address");
        }
        int ipInt = (bts[3] & 0xFF) << 24 | (bts[2] & 0xFF) << 16 |
                (bts[1] & 0xFF) << 8 | bts[0] & 0xFF;
        return "" + ((ipInt >>> 24) & 0xFF) + '.' + ((ipInt >> 16) & 0xFF) + '.' + ((ipInt >> 8) & 0xFF) + '.' + (ipInt & 0xFF);
    }

    /**
     * Uses the same byte order as ipFromHex, so "0100A8C0" gives 0xC0A80001, which is negative as
     * a signed int.
     */
    public static int hexToIpInt(String hexIpAddr) {
        byte[] bts = IesNetUtil.hexToBytes(hexIpAddr);
        if (bts.length != 4) {
            System.out.println("Not a 4 byte string");
        }
        int ipInt = (bts[3] & 0xFF) << 24 | (bts[2] & 0xFF) << 16 |
                (bts[1] & 0xFF) << 8 | bts[0] & 0xFF;
        return ipInt;
    }

    /**
     * Resolves every address for host, logs each one, and returns the text of the first. Returns
     * null when resolution fails or yields nothing.
     */
    public static String resolveHostIp(String host) {
        InetAddress[] addrs = null;
        String selectIp = null;
        try {
            addrs = InetAddress.getAllByName(host);
        } catch (Exception ex) {
            Logger.saveExceptionToFile(ex);
        }
        if (addrs != null) {
            int index = 0;
            for (InetAddress ia : addrs) {
                // index only marks the first entry; later addresses are logged but not returned.
                if (index == 0) {
                    selectIp = ia.getHostAddress();
                }
                Logger.saveDetailInfo("[DNS]--" + host + ":" + ia.getHostAddress());
                index++;
            }
        }
        if (selectIp == null) {
            Logger.saveDetailInfo("[DNS]:DNS decode error,ip is null.");
        }
        return selectIp;
    }
    /**
     * Hardware address of wlan0, or else of the first other interface that has one; an empty
     * array when none can be read.
     */
    public static byte[] getLocalMac() {
        byte[] found = null;
        try {
            Enumeration<NetworkInterface> intfs = NetworkInterface.getNetworkInterfaces();
            if (intfs != null) {
                // Collections.list copies the enumeration in platform order, and that order
                // decides which non-wlan0 interface is kept as the fallback.
                for (NetworkInterface intf : Collections.list(intfs)) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null || mac.length == 0) {
                        continue;
                    }
                    if ("wlan0".equals(intf.getName())) {
                        return mac;
                    }
                    if (found == null) {
                        found = mac;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.saveExceptionToFile(ex);
        }
        return found == null ? new byte[0] : found;
    }

    /**
     * Upper-case hex bytes joined by ':', e.g. "AA:BB:CC:DD:EE:FF"; "" for null or empty.
     */
    public static String toColonHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            // data[i] & 0xFF gives 0-255, so %02X prints two digits; for example, 0x0A prints as
            // 0A.
            sb.append(String.format(Locale.US, "%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Big-endian unsigned value of 1 to 4 bytes (only the last 4 count when longer); 0 for null or
     * empty.
     */
    public static int bytesToIntValue(byte[] data) {
        if (data == null) {
            return 0;
        }
        int value = 0;
        // Starts at the last four bytes, so for {01, 02, 03, 04, 05} the loop begins at index 1
        // and gives 0x02030405. With four bytes whose first has its high bit set, the result is
        // negative: FF 00 00 00 gives -16777216.
        for (int i = Math.max(0, data.length - 4); i < data.length; i++) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }
}
