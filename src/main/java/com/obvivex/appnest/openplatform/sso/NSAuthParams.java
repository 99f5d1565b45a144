/*
 * Carries the three values an outside app puts in its launch URI's query (appkey, appsecret,
 * requestcode), plus an optional packageName taken from an Intent extra. parse builds it from the
 * Intent and returns null unless all three query values are non-empty. The launcher activity then
 * passes it to its fragment inside a Bundle as a Parcelable.
 */
package com.obvivex.appnest.openplatform.sso;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * OAuth鉴权参数对象
 */
public class NSAuthParams implements Parcelable {
    private static final String KEY_APPKEY = "appkey";
    private static final String KEY_APPSECRET = "appsecret";
    private static final String KEY_AUTH_REQUEST_CODE = "requestcode";
    private String appKey, appSecret;
    private String requestCode;
    private String packageName;

    public NSAuthParams(String appKey, String appSecret, String requestCode, String packageName) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.requestCode = requestCode;
        this.packageName = packageName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public static NSAuthParams parse(Intent intent) {
        String appKey = null, appSecret = null, requestCode = null;
        Uri uri = intent.getData();
        // With no data URI the three values stay null, and the check below rejects the Intent.
        if (uri != null) {
            appKey = uri.getQueryParameter(KEY_APPKEY);
            appSecret = uri.getQueryParameter(KEY_APPSECRET);
            requestCode = uri.getQueryParameter(KEY_AUTH_REQUEST_CODE);
        }

        // For example, a URI with appkey and appsecret but no requestcode yields null, as does an
        // empty value for any of them.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(requestCode)) {
            return null;
        }

        // packageName is not checked and may be null.
        String packageName = intent.getStringExtra("packageName");
        return new NSAuthParams(appKey, appSecret, requestCode, packageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads them back; changing one order
        // without the other would swap fields.
        dest.writeString(this.appKey);
        dest.writeString(this.appSecret);
        dest.writeString(this.requestCode);
        dest.writeString(this.packageName);
    }

    protected NSAuthParams(Parcel in) {
        this.appKey = in.readString();
        this.appSecret = in.readString();
        this.requestCode = in.readString();
        this.packageName = in.readString();
    }

    /**
     * Parcelable needs this so that getParcelable on a Bundle can rebuild the object.
     */
    public static final Parcelable.Creator<NSAuthParams> CREATOR = new Parcelable.Creator<NSAuthParams>() {
        @Override
        public NSAuthParams createFromParcel(Parcel source) {
            return new NSAuthParams(source);
        }

        @Override
        public NSAuthParams[] newArray(int size) {
            return new NSAuthParams[size];
        }
    };
}
