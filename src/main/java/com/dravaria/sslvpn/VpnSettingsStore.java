/*
 * Keeps VPN client settings in one private SharedPreferences file and parses XML replies from the
 * server through a SAX handler. Every getter and setter goes through the static prefs field, so
 * initPrefs (or backupConfig) must run before any of them. Each setter writes one key and commits
 * it at once. Getters return a fixed default when the key is absent. Maps and package sets are
 * flattened into delimited strings on save and split back on load. backupConfig empties the file
 * but carries a few values over, some under "last time" keys.
 */
package com.dravaria.sslvpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dravaria.IESException;
import com.dravaria.Logger;
import com.dravaria.crypto.DesCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class VpnSettingsStore {

	/**
	 * Detail text from the latest parseXml call; it is reset to empty at the start of each call,
	 * so a failed parse leaves "" rather than the previous run's text.
	 */
	private static String parseResult;
	
	static String getParseResult(){
		return parseResult;
	}
	
	/**
	 * Runs the SAX parser with parseHandler as the callback and returns whatever the handler
	 * built. An IESException thrown inside the handler propagates unchanged. Any other failure,
	 * such as malformed XML, an unknown charset name or an I/O error, logs the remaining stream
	 * bytes and becomes IESException(102).
	 */
	static Object parseXml(InputStream inputStream,String contentEncode, XmlResponseHandler parseHandler) throws IESException {
		try {
			parseResult = "";
			
			
			// xml解析
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities from server data
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();

			// With a charset name, an InputStreamReader decodes the bytes and the parser receives
			// characters. Without one, the parser works out the encoding from the raw stream
			// itself.
			if( contentEncode != null && !"".equals(contentEncode) ){
				InputStreamReader in = null;
				InputSource is = null;
				// Decode the stream with the given charset before passing it to the parser
				in = new InputStreamReader(inputStream, contentEncode);
				is = new InputSource(in);
				is.setEncoding(contentEncode);
				parser.parse(is, parseHandler);
			}else{
				parser.parse(inputStream, parseHandler);
			}
			
			// Reached only after a successful parse, so parseResult and the log get the handler's
			// detail text only when the whole document was read.
			parseResult = parseHandler.getDetailInfo();
			Logger.saveDetailInfo(parseResult);
			return parseHandler.getResult();
		}catch( IESException e ){
			throw e;
		} catch (Exception e) {
			// The parser has already consumed part of the stream by this point, so only the bytes
			// it had not yet read are logged.
			logServerData(inputStream);
			throw new IESException(102);
		}
	}
	
	
	
	/**
	 * Drains the stream in 4096-byte chunks into memory and logs it as text in the platform
	 * default charset. An IOException is swallowed so that the caller still throws its
	 * IESException.
	 */
	private static void logServerData(InputStream inputStream){
		try{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			
			int len = 0;
			while (true) {  
				len = inputStream.read(buf, 0, 4096);  
				  
				if (len != -1) {  
					out.write(buf,0,len);
				} else {  
					break;
				}  
			} 
			
			byte[] data = out.toByteArray();
			Logger.saveDetailInfo("parse xml error. server data:" + new String(data));
		}catch(IOException e){
		}
	}
	
	/**
	 * Shared by every accessor below; it stays null until initPrefs or backupConfig assigns it.
	 */
	private static SharedPreferences prefs;
	public static void initPrefs(Context context){
		prefs = context.getSharedPreferences("ies_vpn_config",Context.MODE_PRIVATE);
	}
	
	/**
	 * Resets the preferences for a new session but keeps some data from the previous one. The
	 * values are read into locals first because clear() removes them. Address, uid, version and
	 * logout URL are then written back under their _LASTTIME or _lasttime keys. Cert path, last
	 * user and the logout flag return under their usual keys. Every other key is dropped,
	 * including stored passwords and the cookie.
	 */
	static void backupConfig(Context context){
		if( prefs == null ){
			prefs = context.getSharedPreferences("ies_vpn_config",Context.MODE_PRIVATE);
		}
		
		String tmp = getVpnAddress();
		
		int tmpversion = getVpnVersion();
		String logoutUrl = getLogoutUrl();
		
		String vpnuid = getVpnUid();
		String certPath = getVpnLastCertPath();
		String lastuser = getVpnLastUser();
		
		boolean success = isLogoutSuccess();
		
		// commit() writes synchronously, so the restores below start from an empty file.
		prefs.edit().clear().commit();
		
		setVpnAddressLasttime(tmp);
		prefs.edit().putInt("VPN_VERSION_LASTTIME", tmpversion).commit();
		prefs.edit().putString("V7_URL_LOGOUT_LASTTIME", logoutUrl).commit();
		setVpnUidLasttime(vpnuid);
		setVpnLastCertPath(certPath);
		setVpnLastUser(lastuser);
		setLogoutSuccess(success);
	}
	
	static void setVpnAddress(String address) {
		prefs.edit().putString("vpn_address", address).commit();
	}

	public static String getVpnAddress(){
		return prefs.getString("vpn_address", "");
	}
	
	static void setVpnAddressLasttime(String address) {
		prefs.edit().putString("vpn_address_lasttime", address).commit();
	}

	public static String getVpnAddressLasttime(){
		return prefs.getString("vpn_address_lasttime", "");
	}
	
	public static String getVpnHost() {
		if( prefs == null ){
			return null;
		}
		
		String vpn_address = prefs.getString("vpn_address", "");
		String[] addr = vpn_address.split("\\:");
		if( addr != null && addr.length == 2 ){
			return addr[0];
		}
		
		if( vpn_address == null ){
			vpn_address = "";
		}
		return vpn_address;
	}
	
	/**
	 * True only when the default locale's language display name matches that of Locale.PRC and the
	 * country code equals "cn", ignoring case. For example zh_TW gives false.
	 */
	public static boolean isChineseLocale(){
		String lang =Locale.getDefault().getDisplayLanguage();
		if( lang != null && lang.equalsIgnoreCase(Locale.PRC.getDisplayLanguage())){
			
			return "cn".equalsIgnoreCase(Locale.getDefault().getCountry());
		}
		
		return false;
		
	}
	
	/**
	 * Uses the same split as getVpnHost, so "host:8443" gives 8443. Any other shape, including an
	 * empty address, falls back to 443. A port part that is not numeric makes Integer.valueOf
	 * throw NumberFormatException.
	 */
	public static int getVpnPort(){
		String vpn_address = prefs.getString("vpn_address", "");
		String[] addr = vpn_address.split("\\:");
		if( addr != null && addr.length == 2 ){
			return Integer.valueOf(addr[1]);
		}
		
		return 443;
	}

	static void setVpnUid(String uid) {
		prefs.edit().putString("vpn_uid", uid).commit();
	}

	public static String getVpnUid(){
		return prefs.getString("vpn_uid", "");
	}
	
	static void setVpnUidLasttime(String uid) {
		prefs.edit().putString("vpn_uid_LASTTIME", uid).commit();
	}

	public static String getVpnUidLasttime(){
		return prefs.getString("vpn_uid_LASTTIME", "");
	}
	
	/**
	 * Keeps only the first four characters of longer values; for example "a1b2c3" stores "a1b2".
	 * Values of four characters or fewer, including empty or null ones, are stored as given.
	 */
	static void setSmsMd5(String userMd5) {
		String md5 = "";
		if( !TextUtils.isEmpty(userMd5) && userMd5.length() > 4 ){
			md5 = userMd5.substring(0,4);
		}else{
			md5 = userMd5;
		}
		
		prefs.edit().putString("vpn_sms_md5", md5).commit();
	}
	
	static String getSmsMd5(){
		return prefs.getString("vpn_sms_md5", "");
	}

	/**
	 * Serializes as key<>value pairs joined by ||, in the map's iteration order; for example {a=1,
	 * b=2} becomes "a<>1||b<>2". A null or empty map leaves the stored value untouched rather than
	 * clearing it. Keys and values must be Strings or the casts throw.
	 */
	static void saveResMap(Map resmap) {
		if( resmap != null && resmap.size() > 0 ){
			Set clients = resmap.keySet();
			Iterator it = clients.iterator();
			StringBuffer strbuf = new StringBuffer();
			// <> separates key and value, || separates entries
			
			while( it.hasNext() ){
				String key = (String)it.next();
				String value = (String) resmap.get(key);
				strbuf.append(key).append("<>").append(value).append("||");
			}
			// Removes the trailing "||" left after the last entry. The map held at least one
			// entry, so the length is at least two here.
			strbuf.delete(strbuf.length()-2, strbuf.length());
			prefs.edit().putString("res_map", strbuf.toString()).commit();
		}
	}

	/**
	 * Reverses saveResMap into a new HashMap. Pieces that do not split into exactly two parts are
	 * skipped. For example "a<>" splits to just ["a"] because split drops trailing empty strings,
	 * so that key does not come back.
	 */
	public static Map loadResMap() {
		Map resRuleList = new HashMap();
		String ruleStr = prefs.getString("res_map", "");
		if( !TextUtils.isEmpty(ruleStr) ){
			String[] ruleKeyValues = ruleStr.split("\\|\\|");
			if( ruleKeyValues != null && ruleKeyValues.length > 0 ){
				for( String ruleDetail : ruleKeyValues ){
					String[] keyvalues = ruleDetail.split("\\<\\>");
					if( keyvalues != null && keyvalues.length == 2 ){
						resRuleList.put(keyvalues[0], keyvalues[1]);
					}
				}
			}
		}
		return resRuleList;
	}
	
	/**
	 * Uses the same format and empty-input rule as saveResMap, under the web_res_map key.
	 */
	static void saveWebResMap(Map resmap){
		if( resmap != null && resmap.size() > 0 ){
			Set clients = resmap.keySet();
			Iterator it = clients.iterator();
			StringBuffer strbuf = new StringBuffer();
			// <> separates key and value, || separates entries
			
			while( it.hasNext() ){
				String key = (String)it.next();
				String value = (String) resmap.get(key);
				strbuf.append(key).append("<>").append(value).append("||");
			}
			strbuf.delete(strbuf.length()-2, strbuf.length());
			prefs.edit().putString("web_res_map", strbuf.toString()).commit();
		}
	}

	/**
	 * Uses the same parsing and skipping rules as loadResMap.
	 */
	public static Map loadWebResMap() {
		Map resRuleList = new HashMap();
		String ruleStr = prefs.getString("web_res_map", "");
		if( !TextUtils.isEmpty(ruleStr) ){
			String[] ruleKeyValues = ruleStr.split("\\|\\|");
			if( ruleKeyValues != null && ruleKeyValues.length > 0 ){
				for( String ruleDetail : ruleKeyValues ){
					String[] keyvalues = ruleDetail.split("\\<\\>");
					if( keyvalues != null && keyvalues.length == 2 ){
						resRuleList.put(keyvalues[0], keyvalues[1]);
					}
				}
			}
		}
		return resRuleList;
	}

	static void setSupportDkey(boolean support) {
		prefs.edit().putBoolean("V7_SUPPORT_DKEY", support).commit();
	}

	static boolean isSupportDkey(){
		return prefs.getBoolean("V7_SUPPORT_DKEY", false);
	}

	static void setSupportVldImg(boolean support) {
		prefs.edit().putBoolean("V7_SUPPORT_VLDIMG", support).commit();
	}

	static boolean isSupportVldImg(){
		return prefs.getBoolean("V7_SUPPORT_VLDIMG", false);
	}
	
	static void setVldImgUrl(String url) {
		prefs.edit().putString("V7_URL_VLDIMG", url).commit();
	}

	static String getVldImgUrl(){
		// Falls back to a built-in path when none has been stored; the login, logout and
		// check-online getters below do the same.
		return prefs.getString("V7_URL_VLDIMG", "/_vld/validate.cgi");
	}
	
	static void setLoginUrl(String url) {
		prefs.edit().putString("V7_URL_LOGIN", url).commit();
	}

	static String getLoginUrl(){
		return prefs.getString("V7_URL_LOGIN", "/_xml/login.cgi");
	}

	static void setLogoutUrl(String url) {
		prefs.edit().putString("V7_URL_LOGOUT", url).commit();
	}

	static String getLogoutUrl(){
		return prefs.getString("V7_URL_LOGOUT", "/_xml/logout.cgi");
	}
	
	/**
	 * Reads the key that backupConfig fills, so it returns the logout path saved before the last
	 * reset, with the same default path.
	 */
	static String getLogoutUrlLasttime(){
		return prefs.getString("V7_URL_LOGOUT_LASTTIME","/_xml/logout.cgi");
	}
	
	static void setCheckOnlineUrl(String url) {
		prefs.edit().putString("V7_URL_CHECK_ONLINE", url).commit();
	}

	public static String getCheckOnlineUrl(){
		return prefs.getString("V7_URL_CHECK_ONLINE", "/_xml/checkonline.cgi");
	}
	
	static void setSetCookie(String cookie) {
		prefs.edit().putString("V7_SET_COOKIE", cookie).commit();
	}

	static String getSetCookie(){
		return prefs.getString("V7_SET_COOKIE", "");
	}

	static void setVpnVersion(int version) {
		prefs.edit().putInt("VPN_VERSION", version).commit();
	}

	/**
	 * Returns 0 when never set; backupConfig copies this value to VPN_VERSION_LASTTIME.
	 */
	public static int getVpnVersion(){
		return prefs.getInt("VPN_VERSION", 0);
	}
	
	public static int getVpnVersionLasttime(){
		return prefs.getInt("VPN_VERSION_LASTTIME", 0);
	}

	static void setConnected(boolean isConnect) {
		prefs.edit().putBoolean("V7_IS_CONNECT", isConnect).commit();
	}

	static boolean isConnected(){
		return prefs.getBoolean("V7_IS_CONNECT", false);
	}

	static void setDomain(String domain) {
		prefs.edit().putString("V7_DOMAIN", domain).commit();
	}

	public static String getDomain(){
		return prefs.getString("V7_DOMAIN", "");
	}

	static void setEmoPort(String emo) {
		prefs.edit().putString("EMO_PORT", emo).commit();
	}
	

	static void setMsgPort(String msg) {
		prefs.edit().putString("MSG_PORT", msg).commit();
	}
	

	static void setEmoServerIp(String ip) {
		prefs.edit().putString("EMO_SERVER_IP", ip).commit();
	}

	public static String getEmoServerIp(){
		return prefs.getString("EMO_SERVER_IP", "");
	}
	
	static void setMsgServerIp(String ip) {
		prefs.edit().putString("MSG_SERVER_IP", ip).commit();
	}

	static void setVpnLastUser(String user) {
		prefs.edit().putString("VPN_LAST_USER", user).commit();
	}
	
	static String getVpnLastUser(){
		return prefs.getString("VPN_LAST_USER", "");
	}
	
	
	static void setVpnLastUserPwd(String pwd) {
		// The password goes through DesCipher.encrypt before it is stored, and the getter reverses
		// it with DesCipher.decrypt.
		prefs.edit().putString("VPN_LAST_USER_PWD", DesCipher.encrypt(pwd)).commit();
	}

	/**
	 * An absent or empty value is returned as "" without calling decrypt.
	 */
	static String getVpnLastUserPwd(){
		String pwd = prefs.getString("VPN_LAST_USER_PWD", "");
		if(!TextUtils.isEmpty(pwd)){
			pwd = DesCipher.decrypt(pwd);
		}
		return pwd;
	}
	
	
	static void setVpnLastCertPath(String path){
		prefs.edit().putString("VPN_LAST_CERT_PATH", path).commit();
	}
	
	static String getVpnLastCertPath(){
		return prefs.getString("VPN_LAST_CERT_PATH", "");
	}
	
	static void setVpnLastCertPwd(String pwd){
		prefs.edit().putString("VPN_LAST_CERT_PWD", DesCipher.encrypt(pwd)).commit();
	}
	
	static String getVpnLastCertPwd(){
		String pwd = prefs.getString("VPN_LAST_CERT_PWD", "");
		if(!TextUtils.isEmpty(pwd)){
			pwd = DesCipher.decrypt(pwd);
		}
		return pwd;
	}

	static void setVpnVirtualIp(String ip){
		prefs.edit().putString("VPN_VIRTUAL_IP",ip).commit();
	}
	
	
	static void setVpnVirtualMask(String mask){
		prefs.edit().putString("VPN_VIRTUAL_MASK",mask).commit();
	}
	
	static void setVpnVirtualDns(String dns){
		prefs.edit().putString("VPN_VIRTUAL_DNS",dns).commit();
	}
	
	static void setVpnVirtualGateway(String gateway){
		prefs.edit().putString("VPN_VIRTUAL_GATEWAY",gateway).commit();
	}
	
	/**
	 * Joins package names with "&"; for example {a.b, c.d} becomes "a.b&c.d" in set iteration
	 * order. A null or empty set leaves the previously stored list in place.
	 */
	static void saveAllowApps(Set allowApps){
		if( allowApps != null && !allowApps.isEmpty() ){
			
			StringBuffer strbuf = new StringBuffer();
			Iterator it = allowApps.iterator();
			// package names separated by &
			while( it.hasNext() ){
				String pkgname = (String)it.next();
				strbuf.append(pkgname).append("&");
			}
			// Drops the trailing "&"; the set is non-empty, so at least one character was
			// appended.
			strbuf.delete(strbuf.length()-1, strbuf.length());
			prefs.edit().putString("VPN_ALLOW_APPS", strbuf.toString()).commit();
		}
	}
	
	/**
	 * Splits the stored "&"-joined names in their saved order, and returns an empty list when
	 * nothing is stored.
	 */
	static List getAllowAppsList(){
		String packagestext = prefs.getString("VPN_ALLOW_APPS", "");
		List applist = new ArrayList();
		if( !TextUtils.isEmpty(packagestext) ){
			String[] packages = packagestext.split("\\&");
			for( String pack : packages ){
				applist.add(pack);
			}
			return applist;
		}
		return applist;
	}
	/**
	 * Parses the same way into a HashSet, so duplicates collapse and order is lost.
	 */
	static Set getAllowAppsSet(){
		String packagestext = prefs.getString("VPN_ALLOW_APPS", "");
		Set applist = new HashSet();
		if( !TextUtils.isEmpty(packagestext) ){
			String[] packages = packagestext.split("\\&");
			for( String pack : packages ){
				applist.add(pack);
			}
			return applist;
		}
		return applist;
	}

	/**
	 * Uses the same format and empty-input rule as saveAllowApps, under VPN_DISALLOW_APPS.
	 */
	static void saveDisallowApps(Set disallowApps){
		if( disallowApps != null && !disallowApps.isEmpty() ){
			
			StringBuffer strbuf = new StringBuffer();
			Iterator it = disallowApps.iterator();
			// package names separated by &
			while( it.hasNext() ){
				String pkgname = (String)it.next();
				strbuf.append(pkgname).append("&");
			}
			strbuf.delete(strbuf.length()-1, strbuf.length());
			prefs.edit().putString("VPN_DISALLOW_APPS", strbuf.toString()).commit();
		}
	}
	
	static List getDisallowAppsList(){
		String packagestext = prefs.getString("VPN_DISALLOW_APPS", "");
		List applist = new ArrayList();
		if( !TextUtils.isEmpty(packagestext) ){
			String[] packages = packagestext.split("\\&");
			for( String pack : packages ){
				applist.add(pack);
			}
			return applist;
		}
		return applist;
	}
	static Set getDisallowAppsSet(){
		String packagestext = prefs.getString("VPN_DISALLOW_APPS", "");
		Set applist = new HashSet();
		if( !TextUtils.isEmpty(packagestext) ){
			String[] packages = packagestext.split("\\&");
			for( String pack : packages ){
				applist.add(pack);
			}
			return applist;
		}
		return applist;
	}

	static void setAppAllowType(boolean allow){
		prefs.edit().putBoolean("VPN_APP_ALLOW_TYPE",allow).commit();
	}
	
	/**
	 * Defaults to true when the flag has never been written.
	 */
	static boolean isAppAllowType(){
		return prefs.getBoolean("VPN_APP_ALLOW_TYPE",true);
	}
	
	static void setConfigIpAddr(String configip){
		prefs.edit().putString("VPN_CONFIG_IP_ADDR", configip).commit();
	}
	
	static String getConfigIpAddr(){
		return prefs.getString("VPN_CONFIG_IP_ADDR", "");
	}
	
	
	static void setConfigIpMask(int mask){
		prefs.edit().putInt("VPN_CONFIG_IP_MASK",mask).commit();
	}
	
	static int getConfigIpMask(){
		// Returns 0 when no mask has been stored.
		return prefs.getInt("VPN_CONFIG_IP_MASK", 0);
	}
	
	static void setConfigDnsServer(String dns){
		prefs.edit().putString("VPN_CONFIG_DNS_SERVER", dns).commit();
	}
	
	static String getConfigDnsServer(){
		return prefs.getString("VPN_CONFIG_DNS_SERVER", "");
	}
	
	static void setConfigRoutes(String routes){
		prefs.edit().putString("VPN_CONFIG_ROUTES", routes).commit();
	}
	
	static String getConfigRoutes(){
		return prefs.getString("VPN_CONFIG_ROUTES", "");
	}
	
	static void setConfigRouteForce(boolean force){
		prefs.edit().putBoolean("VPN_CONFIG_ROUTE_FOUCE", force).commit();
	}
	
	static boolean isConfigRouteForce(){
		return prefs.getBoolean("VPN_CONFIG_ROUTE_FOUCE", false);
	}
	
	static void setRoutOneIp(String ip){
		prefs.edit().putString("VPN_ROUTONE_IP",ip).commit();
	}
	
	static String getRoutOneIp(){
		return prefs.getString("VPN_ROUTONE_IP","");
	}
	
	static void setLogoutSuccess(boolean suc){
		prefs.edit().putBoolean("VPN_LOGOUT_SUC",suc).commit();
	}
	
	/**
	 * Defaults to true when never set; backupConfig carries this flag across its reset.
	 */
	public static boolean isLogoutSuccess(){
		return prefs.getBoolean("VPN_LOGOUT_SUC",true);
	}
}
