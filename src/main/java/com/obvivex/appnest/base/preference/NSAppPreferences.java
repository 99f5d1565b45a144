/*
 * Holds app-wide settings in one SharedPreferences file named after the package, reached through a
 * lazily created singleton built from the NSSDKApplication context. Most settings have a typed
 * save/get pair bound to a fixed key. The generic saveString, getLong and related methods take any
 * key in the same file. Each save commits synchronously. String getters without a default
 * parameter return "" when unset, so callers test for emptiness rather than null.
 */
package com.obvivex.appnest.base.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvivex.appnest.base.application.NSSDKApplication;

public class NSAppPreferences {
	/**
	 * These strings are the names already written to the file. Renaming one makes values stored
	 * under the old name unreachable.
	 */
	private static final String KEY_HANDSETID = "Appnest_handsetid";
	private static final String KEY_SESSIONID = "Appnest_Sessionid";
	private static final String KEY_SESSIONID_TIMESTAMP = "Appnest_Sessionid_Timestamp";
	private static final String KEY_ECID = "Appnest_ecid";
	private static final String KEY_LOGINID = "Appnest_Loginid";
	private static final String KEY_IMACCOUNT = "Appnest_imaccount";
	private static final String KEY_USERNAME = "Appnest_username";
	private static final String KEY_PASSWORD = "Appnest_password";
	private static final String KEY_SKEY = "Appnest_skey";
	private static final String KEY_SCREEN_SHOT = "screenshotenable";
	private static final String KEY_APPNEST_APK_PATH = "appnestApk";
	private static final String KEY_APPNEST_VERSION = "softversion";
	private static final String KEY_VCARD = "vcard";
	private static final String KEY_SHOW_POLICY = "Appnest_show_policy";
	private static final String KEY_LAST_SHOW_GUIDE_VERSION = "Appnest_last_show_guide_version";
	private static final String KEY_LANGUAGE = "language";
	private static final String KEY_LOGIN_NET_TYPE = "ns_login_net_type_pref";

	/**
	 * The single preference file shared by every accessor below.
	 */
	private SharedPreferences mPref;
	private static NSAppPreferences instance;

	/**
	 * 登录界面域名选择
	 */
	public static final int INTERNET_OFFICE_DOMAIN = 0;
	/**
	 * Value stored through saveOfficeDomainNetType.
	 */
	public static final int JINHONG_OFFICE_DOMAIN = 1;

	public static synchronized NSAppPreferences getInstance() {
		if (instance == null) {
			instance = new NSAppPreferences(NSSDKApplication
					.getApplicationContext());
		}
		return instance;
	}

	private NSAppPreferences(Context context) {
		this.mPref = context
				.getSharedPreferences(context.getPackageName(), 0);
	}

	public void saveLanguage(String language) {
		this.mPref.edit().putString(KEY_LANGUAGE, language).commit();
	}

	public String getLanguage(String defValue) {
		String str = this.mPref.getString(KEY_LANGUAGE, defValue);
		return str;
	}

	public void saveOfficeDomainNetType(Context context, int type) {
		mPref.edit().putInt(KEY_LOGIN_NET_TYPE, type).commit();
	}

	public int getOfficeDomainNetType(Context context){
		// Falls back to 0, which is INTERNET_OFFICE_DOMAIN, when nothing was saved.
		return mPref.getInt(KEY_LOGIN_NET_TYPE,0);
	}


	public void saveHandsetId(String handsetId) {
		this.mPref.edit().putString(KEY_HANDSETID, handsetId).commit();
	}

	public String getHandsetId() {
		String str = this.mPref.getString(KEY_HANDSETID, "");
		return str;
	}

	public void saveEcid(String ecid) {
		this.mPref.edit().putString(KEY_ECID, ecid).commit();
	}

	public String getEcid() {
		String str = this.mPref.getString(KEY_ECID, "");
		return str;
	}


	public void saveSessionId(String sessionId) {
		this.mPref.edit().putString(KEY_SESSIONID, sessionId).commit();
	}

	public void removeSessionId() {
		// Goes through remove, which skips empty keys, though this key is never empty.
		remove(KEY_SESSIONID);
	}

	public String getSessionId() {
		String str = this.mPref.getString(KEY_SESSIONID, "");
		return str;
	}

	public void saveSessionTimestamp(long timestamp) {
		this.mPref.edit().putLong(KEY_SESSIONID_TIMESTAMP, timestamp).commit();
	}

	public long getSessionTimestamp() {
		// 0 means no timestamp has been saved.
		return this.mPref.getLong(KEY_SESSIONID_TIMESTAMP, 0);
	}

	public void saveLoginId(String loginid) {
		this.mPref.edit().putString(KEY_LOGINID, loginid).commit();
	}

	public String getLoginId() {
		String str = this.mPref.getString(KEY_LOGINID, "");
		return str;
	}

	public void saveImAccount(String imAccount) {
		this.mPref.edit().putString(KEY_IMACCOUNT, imAccount).commit();
	}

	public String getImAccount() {
		String str = this.mPref.getString(KEY_IMACCOUNT, "");
		return str;
	}

	
	public void saveUsername(String username) {
		this.mPref.edit().putString(KEY_USERNAME, username).commit();
	}

	
	public String getUsername() {
		String str = this.mPref.getString(KEY_USERNAME, "");
		return str;
	}

	
	public void savePassword(String pwdToken) {
		this.mPref.edit().putString(KEY_PASSWORD, pwdToken).commit();
	}


	public String getPassword() {
		String str = this.mPref.getString(KEY_PASSWORD, "");
		return str;
	}

	public void saveSkey(String skey) {
		this.mPref.edit().putString(KEY_SKEY, skey).commit();
	}

	public String getSkey() {
		String str = this.mPref.getString(KEY_SKEY, "");
		return str;
	}

	public void saveScreenShotEnabled(boolean enable) {
		this.mPref.edit().putBoolean(KEY_SCREEN_SHOT, enable).commit();
	}

	public boolean isScreenShotEnabled() {
		// Defaults to true, so screenshots count as enabled until false is saved explicitly.
		boolean enable = this.mPref.getBoolean(KEY_SCREEN_SHOT, true);
		return enable;
	}

	public void saveVcard(String vcard) {
		this.mPref.edit().putString(KEY_VCARD, vcard).commit();
	}

	public String getVcard() {
		String str = this.mPref.getString(KEY_VCARD, "");
		return str;
	}

	public void saveAppNestAPKPath(String apkPath) {
		this.mPref.edit().putString(KEY_APPNEST_APK_PATH, apkPath).commit();
	}

	public String getAppNestAPKPath(String defValue) {
		// Unlike most string getters here, the fallback comes from the caller.
		String str = this.mPref.getString(KEY_APPNEST_APK_PATH, defValue);
		return str;
	}
	
	public void saveAppVersion(String version) {
		this.mPref.edit().putString(KEY_APPNEST_VERSION, version).commit();
	}

	public String getAppVersion() {
		String str = this.mPref.getString(KEY_APPNEST_VERSION, "");
		return str;
	}

	public void setPolicyEnabled(boolean enabled) {
		this.mPref.edit().putBoolean(KEY_SHOW_POLICY, enabled).commit();
	}

	public boolean isPolicyEnabled() {
		// Defaults to true until false is saved.
		boolean flag = this.mPref.getBoolean(KEY_SHOW_POLICY, true);
		return flag;
	}
	
	public void setLastShowGuideVersion(String version){
		this.mPref.edit().putString(KEY_LAST_SHOW_GUIDE_VERSION,version).commit();
	}
	 
	public String getLastShowGuideVersion(){
		String str = this.mPref.getString(KEY_LAST_SHOW_GUIDE_VERSION, "");
		return str;
	}

	/**
	 * Generic keys share the file with the fixed keys above. Passing a name such as "language"
	 * overwrites that setting.
	 */
	public void saveString(String key, String value) {
		this.mPref.edit().putString(key, value).commit();
	}
	
	public String getString(String key, String defValue) {
		String str = this.mPref.getString(key, defValue);
		return str;
	}

	public void saveLong(String key, long value) {
		this.mPref.edit().putLong(key, value).commit();
	}
	
	/**
	 * Reading a key that was stored with another type throws ClassCastException from
	 * SharedPreferences.
	 */
	public long getLong(String key, long defValue) {
		long i = this.mPref.getLong(key, defValue);
		return i;
	}
	public void saveBoolean(String key, boolean value) {
		this.mPref.edit().putBoolean(key, value).commit();
	}
	
	public boolean getBoolean(String key, boolean defValue) {
		boolean b = this.mPref.getBoolean(key, defValue);
		return b;
	}

	/**
	 * Null or empty keys are ignored without error.
	 */
	public void remove(String key) {
		if (!TextUtils.isEmpty(key))
			this.mPref.edit().remove(key).commit();
	}
}
