/*
 * Coordinates the client side of the policy service. login decides, from package name, device and
 * stored configuration, whether to start a PolicyFetchThread, choosing TCP when the VPN service is
 * alive and UDP otherwise. onFetchSucceeded runs the anti-crack and anti-root checks enabled in
 * PolicyConfig. handleCheckResult reports each outcome to the registered PolicyCheckResult
 * listener and closes the VPN tunnel on failures that ask to go offline. The setters write server
 * address, port and user name into PolicyConfig and enable the service for later logins. A single
 * lazily created instance holds the listener and handler.
 */
package com.dravaria.emo;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.IesNetUtil;
import com.dravaria.Logger;
import com.dravaria.sslvpn.SslVpnOperate;

public class PolicyOperate {
	private PolicyCheckResult resultListener = null;
	private static PolicyOperate instance = null;
	private Handler handler;

	/**
	 * Returns the one shared instance, creating it on the first call, so a listener set on it
	 * stays in effect for later calls.
	 */
	public static PolicyOperate getCurrentOperate() {
		if (instance == null) {
			instance = new PolicyOperate();
		}
		return instance;
	}

	/**
	 * The policy has been fetched; runs the checks it asks for.
	 */
	void onFetchSucceeded() {
		checkAppSecurity();
	}

	/**
	 * 根据策略进行防破解、防Root检查，并通知检查结果
	 */
	void checkAppSecurity() {
		// An anti-crack failure returns before the root check, so a device failing both reports
		// only the crack code. Success is reported only when the root check is enabled and passes;
		// with both checks off, no callback is made.
		if (PolicyConfig.getAntiCrack() == 1) {
			Logger.writeLog("[EMO] start check app proof !");
			String certKey = PolicyConfig.getCertKey();
			String pubKey = PolicyClient.getPublicKeyHash(IESSDK.getContext());
			// The certificate key from the policy must equal the app's public key hash exactly,
			// and an empty value on either side counts as a failure.
			if (TextUtils.isEmpty(certKey) || TextUtils.isEmpty(pubKey)
					|| !certKey.equals(pubKey)) {
				Logger.writeLog("[EMO] check anticrack failed. because certKey is null or pubKey is null or certKey and pubKey is not equal! , certKey =  "
						+ certKey + " ,pubkey = " + pubKey);
				handleCheckResult(PolicyCheckResult.EMO_CHECK_ANTICRACK_FAILED,
						PolicyCheckResult.CHECK_ACTION_OFFLINE);
				return;
			}
		}

		if (PolicyConfig.getAntiRoot() == 1) {
			if (PolicyClient.isRooted()) {
				Logger.writeLog("[EMO] emo check antiroot failed !");
				handleCheckResult(PolicyCheckResult.EMO_CHECK_ANTIROOT_FAILED,
						PolicyCheckResult.CHECK_ACTION_OFFLINE);
				return;
			}
			Logger.writeLog("[EMO] emo check antiroot success !");
			handleCheckResult(PolicyCheckResult.EMO_CHECK_RESULT_SUCCESS,
					PolicyCheckResult.CHECK_ACTION_NONE);
		}
	}

	/**
	 * 检查失败时通知结果，并总是下线
	 */
	void reportCheckFailure(int checkResultCode, int checkActionCode) {
		handleCheckResult(checkResultCode,
				PolicyCheckResult.CHECK_ACTION_OFFLINE);
	}

	/**
	 * The listener hears every result, successes included, before any action is taken. The tunnel
	 * is closed only for a non-success code paired with the offline action, so a failure with
	 * CHECK_ACTION_NONE is reported but changes nothing.
	 */
	final void handleCheckResult(int checkResultCode, int checkActionCode) {
		if (resultListener != null) {
			resultListener.emoCallback(checkResultCode, checkActionCode);
		}

		if (checkResultCode != PolicyCheckResult.EMO_CHECK_RESULT_SUCCESS) {
			if (checkActionCode == PolicyCheckResult.CHECK_ACTION_OFFLINE) {
				Logger.writeLog("emo check failure, offline vpn.");
				SslVpnOperate.getCurrentOperate().closeSvpnTunel(
						IESSDK.getContext());
			}
		}
	}

	/**
	 * Each early return leaves no fetch thread started, and only the log records why.
	 */
	public void login(final Context context) {
		String pckgName = context.getPackageName();
		Logger.writeLog("[EMOLogin] current apk name is " + pckgName);

		// iNode 不进行登录
		if ("com.inode".equals(pckgName)) {
			// For this package name, login always returns after logging, whether or not the
			// certificate hash matches.
			String currentpckgMD5 = PolicyClient
					.getPublicKeyHash(context);
			Logger.writeLog("[EMOLogin] current apk md5 is " + currentpckgMD5);

			boolean certificateIsInode = "6f2f1673006684a7bce35393c1c5d5b6"
					.equalsIgnoreCase(currentpckgMD5);
			if (certificateIsInode) {
				Logger.writeLog("[EMOLogin] current apk is iNode.");
			}

			return;
		}

		boolean isDemo = false;

		// 开发用虚拟机（vbox86p 且 IMEI 前缀匹配、末两位为 0-99）不进行登录
		{
			Boolean isAndroidVM = (Build.PRODUCT.equals("vbox86p"));
			if (isAndroidVM) {
				Logger.writeLog("[Developer] Build.PRODUCT:" + Build.PRODUCT);
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = telephonyManager.getDeviceId();
				Logger.writeLog("[Developer] IMEI is:" + imei);
				if (imei != null) {
					if (imei.length() == 15
							&& imei.substring(0, 13).equals("f7e56423b2a1d")) {
						// The last two IMEI characters are read as a number. For example, a suffix
						// of 07 gives 7 and marks the demo environment, while -1 falls outside the
						// range.
						int number = Integer.valueOf(imei.substring(13));
						if (number >= 0 && number < 100) {
							isDemo = true;
						}
					}
				}
			}
		}

		if (isDemo) {
			Logger.writeLog("[EMOLogin] current environment is virtual machine.");
			return;
		} else {
			// 如果EIA需要更新，不进行登录
			if (2 == PolicyConfig.getAssembleEmo()) {
				Logger.writeLog("[EMOLogin] EIA need update, so vpn offline.");
				return;
			}

			// An assemble value of 0 or an unset server IP means no policy service is configured.
			// Any other value besides 2 proceeds to the fetch.
			if (0 == PolicyConfig.getAssembleEmo()
					|| TextUtils.isEmpty(PolicyConfig.getEmoIp())) {
				Logger.writeLog("[EMOLogin] no emo.");
				return;
			} else {
				// A new handler bound to this instance is created on every login that reaches this
				// point and is handed to the fetch thread.
				handler = new OperateHandler(this);
				try {
					// The transport byte given to the thread is 1 for TCP when the VPN service is
					// running and 0 for UDP otherwise. The try covers only this probe and the
					// thread start.
					if (SslVpnOperate.getCurrentOperate().isSvpnServiceAlive(
							context)) {
						Logger.writeLog("[EMOLogin] emo login is tcp.");
						// 1：TCP
						new PolicyFetchThread(handler, (byte) 1).start();

					} else {
						Logger.writeLog("[EMOLogin] emo login is udp.");
						// 0：UDP
						new PolicyFetchThread(handler, (byte) 0).start();
					}
				} catch (Exception e) {
					Logger.saveExceptionToFile(e);
				}
			}
		}
	}

	/**
	 * An empty ip, or a port of zero or below, keeps the stored value. assembleEmo is always set
	 * to 1, so a later login gets past the disabled check.
	 */
	public void setEmoServerInfo(String ip, int port) {
		if (!TextUtils.isEmpty(ip)) {
			PolicyConfig.setEmoIp(ip);
		}
		Logger.writeLog("[EMO] Set Emo Server is " + ip);

		if (port > 0) {
			PolicyConfig.setPort(port);
		}
		Logger.writeLog("[EMO] Set Emo port " + port);
		PolicyConfig.setAssembleEmo(1);
	}

	/**
	 * Follows the same rules as the two-argument form, and an empty user name likewise keeps the
	 * stored one.
	 */
	public void setEmoServerInfo(String ip, int port, String userName) {
		if (!TextUtils.isEmpty(ip)) {
			PolicyConfig.setEmoIp(ip);
		}
		Logger.writeLog("[EMO] Set Emo Server is " + ip);

		if (port > 0) {
			PolicyConfig.setPort(port);
		}
		Logger.writeLog("[EMO] Set Emo port " + port);

		if (!TextUtils.isEmpty(userName)) {
			PolicyConfig.setUserName(userName);
		}
		Logger.writeLog("[EMO] Set Emo username " + userName);
		PolicyConfig.setAssembleEmo(1);
	}

	/**
	 * A null listener is refused with false and leaves any earlier listener in place.
	 */
	public boolean setPolicyCheckResultListener(PolicyCheckResult listener) {
		if (listener == null) {
			return false;
		}

		resultListener = listener;
		return true;
	}

	/**
	 * Tries sources in order: a fixed id on emulator products, the telephony device id when not
	 * blank, the build serial when neither empty nor Build.UNKNOWN, and finally the MAC address of
	 * the local IP.
	 */
	public static String getDeviceId() throws IESException {
		if ("google_sdk".equals(Build.PRODUCT)
				|| "sdk".equals(Build.PRODUCT)) {
			return "2345445k5j5uiy5";
		}

		TelephonyManager tm = (TelephonyManager) IESSDK.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getDeviceId() != null && !"".equals(tm.getDeviceId().trim())) {
			return tm.getDeviceId();
		}

		if (!"".equals(Build.SERIAL)
				&& !(Build.UNKNOWN.equalsIgnoreCase(Build.SERIAL))) {
			return Build.SERIAL;
		}

		return IesNetUtil.getMacAddress(IesNetUtil.getLocalIp());
	}
	
	/**
	 * Native methods; parse uses getEncrptContentByKey to encode the rebuilt configuration before
	 * it is cached.
	 */
	static native String getDecrptContentByKey(String content);
	
	static native String getEncrptContentByKey(String filepath);
	
	static native String getEncrptContent(String content);
}
