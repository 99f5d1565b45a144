/*
 * Static network helpers. createSslConnection opens an HttpsURLConnection that bypasses any proxy
 * and uses a TLS context built from an optional BKS client key store and shared trust managers.
 * getMacAddress and getIpAddress read Wi-Fi details and fall back to fixed values. The trust
 * managers and hostname verifier are built once, when the class loads.
 */
package com.dravaria.sslvpn;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.dravaria.Logger;
import com.dravaria.crypto.TrustStoreManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.conn.util.InetAddressUtils;

final class NetUtil {
	
	/**
	 * Returns null if the TLS context can't be set up or the connection can't be opened. url must
	 * be https, because any other connection type fails the cast with an uncaught
	 * ClassCastException.
	 */
	static HttpsURLConnection createSslConnection(URL url, 
				String sKSfilePath, String sKSpwd) {
		HttpsURLConnection conn = null;
		try {
			Proxy proxy = Proxy.NO_PROXY;
			conn = (HttpsURLConnection) url.openConnection(proxy);
			// 构造秘钥管理者
			KeyManager kmAry[] = null;
			try {
				// A null or empty path means no client certificate. A key store that fails to
				// load, including one given a null password, is only logged, and setup goes on
				// without it.
				if (!TextUtils.isEmpty(sKSfilePath)) {
					KeyManagerFactory kmFactory = KeyManagerFactory.getInstance("X509");
					InputStream in = new FileInputStream(sKSfilePath);
					KeyStore keyStore = KeyStore.getInstance("BKS");
					char[] passphrase = sKSpwd.toCharArray();
					keyStore.load(in, passphrase);
					kmFactory.init(keyStore, passphrase);
					kmAry = kmFactory.getKeyManagers();
				}
			} catch (Exception e) {
				Logger.writeLog("extract certificate error \n" + e.toString());
			}
			
			// Either array may be null here (no key store, or failed trust setup). SSLContext.init
			// then uses the provider's defaults for that part.
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(kmAry, trustManagers, new SecureRandom());
			conn.setHostnameVerifier(hostnameVerifier);
			conn.setSSLSocketFactory(sslcontext.getSocketFactory());
		} catch (KeyManagementException e) {
			Logger.saveExceptionToFile(e);
			return null;
		} catch (NoSuchAlgorithmException e) {
			Logger.saveExceptionToFile(e);
			return null;
		} catch (IOException e) {
			Logger.saveExceptionToFile(e);
			return null;
		}
		return conn;
	}
	
	/**
	 * The MAC is upper-cased with the default locale. Missing Wi-Fi info or an empty MAC yields
	 * the all-zero default.
	 */
	static String getMacAddress(Context ctx) {
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wm.getConnectionInfo();
		String mac = null;
		if (null != wInfo) {
			mac = wInfo.getMacAddress();
		}
		if (TextUtils.isEmpty(mac)) {
			mac = "00:00:00:00:00:00";		// default mac address
		}
		return mac.toUpperCase(Locale.getDefault());
	}
	
	static String getIpAddress(Context ctx) {
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wm.getConnectionInfo();
		int ipInt = 0;
		if (null != wInfo) {
			ipInt = wInfo.getIpAddress();
		}
		// The int holds the first octet in its low byte, so 0x0100A8C0 becomes 192.168.0.1. The
		// unsigned shift keeps the top octet non-negative.
		String ip = (ipInt & 0xFF) + "." +
		         ((ipInt >> 8 ) & 0xFF) + "." +
		         ((ipInt >> 16 ) & 0xFF) + "." +
		         ( ipInt >>> 24 );
		// This string is never empty. Only an unset address (0) falls back to the interface scan,
		// whose empty-string result passes the null check unchanged.
		if (TextUtils.isEmpty(ip) || "0.0.0.0".equals(ip)) {
			ip = getLocalIpAddress();
		}
		return (null == ip ? "0.0.0.0" : ip);
	}
	
	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order. If none is found
	 * or the list can't be read, it returns an empty string.
	 */
	private static String getLocalIpAddress() { 
		try { 
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) { 
				NetworkInterface intf = en.nextElement(); 
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) { 
					InetAddress inetAddress = enumIpAddr.nextElement(); 
					if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
						if (!TextUtils.isEmpty(inetAddress.getHostAddress().toString().trim()))
							return inetAddress.getHostAddress().toString(); 
					} 
				} 
			} 
		} catch (SocketException ex) { 
		} 
		return ""; 
	} 

	private static X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
	private static TrustManager[] trustManagers;
	
	static {
		// If TrustStoreManager can't be built, the exception is only logged and trustManagers
		// stays null.
		try {
			trustManagers = new TrustManager[] { new TrustStoreManager() };
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
	}
}
