/*
 * Keeps string key/value pairs in one fixed SharedPreferences file, opened once when the singleton
 * is first created and shared by all users. Save and remove ignore empty or null keys, and get
 * returns the caller's default for them. Unlike the per-user ad image store, the file name never
 * changes.
 */
package com.obvivex.appnest.base.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public class NSLoadingImagePreferences {

	private static final String FILE_NAME = "loading_image";
	private SharedPreferences mPref;
	private static NSLoadingImagePreferences instance;

	/**
	 * The context from the first call is the one used to open the file.
	 */
	public static synchronized NSLoadingImagePreferences getInstance(Context context) {
		if (instance == null) {
			instance = new NSLoadingImagePreferences(context);
		}
		return instance;
	}

	private NSLoadingImagePreferences(Context context) {
		mPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public void savePreference(String key, String value) {
		if (TextUtils.isEmpty(key))
			return;
		mPref.edit().putString(key, value).commit();
	}

	public String getPreference(String key, String defValue) {
		if (TextUtils.isEmpty(key))
			return defValue;
		return mPref.getString(key, defValue);
	}

	public void removePreference(String key) {
		if (TextUtils.isEmpty(key))
			return;
		mPref.edit().remove(key).commit();
	}

	public Set<String> getPreferenceKeys() {
		Map<String, ?> all = mPref.getAll();
		// Returns null instead of an empty set when nothing is stored.
		if (all == null || all.size() == 0) {
			return null;
		}
		Set<String> keys = all.keySet();
		return keys;
	}
}
