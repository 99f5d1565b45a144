/*
 * Reports whether a network is connected and names its kind as a short string, reading the legacy
 * NetworkInfo of the active network. getNetwork maps the connectivity type, and for cellular links
 * the radio subtype, onto the string constants. getActiveNetworkInfo turns a null context, a
 * missing service or a missing permission into null. Both callers treat that null as no network.
 */
package com.obvivex.appnest.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态。
 */
public class NSNetworkUtil {

    public static final String NETWORK_NONE = "none";
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_2G = "2g";
    public static final String NETWORK_3G = "3g";
    public static final String NETWORK_4G = "4g";
    public static final String NETWORK_5G = "5g";
    public static final String NETWORK_MOBILE = "mobile";
    public static final String NETWORK_ETHERNET = "ethernet";

    private NSNetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is still connecting counts as unavailable, just like having no
        // network.
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型："wifi"、"2g"、"3g"、"4g"、"5g"、"mobile"（未知的移动网络）、"ethernet"，无网络时 "none"。
     */
    public static String getNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                return mobileGeneration(info.getSubtype());
            // Any other connectivity type, such as Bluetooth or VPN, is reported with the generic
            // "mobile" label.
            default:
                return NETWORK_MOBILE;
        }
    }

    /**
     * 同 {@link #getNetwork(Context)}（登录时上报的网络类型）。
     */
    public static String getCurrentNetwork(Context context) {
        return getNetwork(context);
    }

    /**
     * Groups TelephonyManager radio technologies by generation. For example, NETWORK_TYPE_HSPAP
     * gives "3g" and LTE gives "4g". Subtypes not listed here, including unknown (0), give
     * "mobile".
     */
    private static String mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, which carries cellular service over Wi-Fi, is grouped with LTE here.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_4G;
            // NR is the 5G radio technology.
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            default:
                return NETWORK_MOBILE;
        }
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }
}
