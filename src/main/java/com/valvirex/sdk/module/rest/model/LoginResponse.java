/*
 * Holds a completed login: ids, user profile and device, a security key, transmit and receive
 * resolution and frame rate, the server URL and a kicked-out prompt. It reaches other components
 * by Parcel, but writeToParcel and CREATOR hand the whole object to Java serialization instead of
 * writing each field, so every field's type must be serializable.
 */
package com.valvirex.sdk.module.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirex.sdk.module.data.UserDevice;
import com.valvirex.sdk.module.data.UserProfile;

import java.io.Serializable;

public class LoginResponse implements Parcelable, Serializable {

	/**
	 * Fixes the serialization stream version; changing it makes previously written data fail to
	 * read back through readSerializable.
	 */
	private static final long serialVersionUID = 52550482602219544L;

	private long id;

    /**
     * writeSerializable also serializes this field and userDevice, so their types must implement
     * Serializable or the write throws NotSerializableException.
     */
    private UserProfile userProfile;

    private UserDevice userDevice;

    private String securityKey;

    private String resolution;

    private String rxResolution;

    /**
     * Frame rates default to 0 when never set.
     */
    private int framerate;

    private int rxFramerate;

    private String serverUrl;

    private String indentity;

    /**
     * A fixed public constant of 1; nothing here assigns it to id.
     */
    public static final long STATIC_ID = 1;

    private String kickedOutPrompt;

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public UserDevice getUserDevice() {
        return userDevice;
    }

    public void setUserDevice(UserDevice userDevice) {
        this.userDevice = userDevice;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    /**
     * Stores the argument in securityKey despite the parameter's spelling.
     */
    public void setSecurityKey(String secrityKey) {
        this.securityKey = secrityKey;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIndentity() {
        return indentity;
    }

    public void setIndentity(String indentity) {
        this.indentity = indentity;
    }

    public String getKickedOutPrompt() {
        return kickedOutPrompt;
    }

    public void setKickedOutPrompt(String kickedOutPrompt) {
        this.kickedOutPrompt = kickedOutPrompt;
    }

    public String getRxResolution() {
        return rxResolution;
    }

    public void setRxResolution(String rxResolution) {
        this.rxResolution = rxResolution;
    }

    public int getFramerate() {
        return framerate;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public int getRxFramerate() {
        return rxFramerate;
    }

    public void setRxFramerate(int rxFramerate) {
        this.rxFramerate = rxFramerate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes this object, including nested userProfile and userDevice, as one value; flags
        // are ignored.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LoginResponse> CREATOR = new Parcelable.Creator<LoginResponse>() {
        public LoginResponse createFromParcel(Parcel in) {
            // Returns a new object built by deserialization, cast back; a stream holding some
            // other type fails with ClassCastException.
            return (LoginResponse) in.readSerializable();
        }

        // Creates an array of nulls for Android's array unparcelling.
        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };

    @Override
    public String toString() {
        // Prints every field, including securityKey, with nested objects shown through their own
        // toString.
        StringBuilder builder = new StringBuilder();
        builder.append("LoginResponse [id=");
        builder.append(id);
        builder.append(", userProfile=");
        builder.append(userProfile);
        builder.append(", userDevice=");
        builder.append(userDevice);
        builder.append(", securityKey=");
        builder.append(securityKey);
        builder.append(", resolution=");
        builder.append(resolution);
        builder.append(", rxResolution=");
        builder.append(rxResolution);
        builder.append(", framerate=");
        builder.append(framerate);
        builder.append(", rxFramerate=");
        builder.append(rxFramerate);
        builder.append(", serverUrl=");
        builder.append(serverUrl);
        builder.append(", indentity=");
        builder.append(indentity);
        builder.append(", kickedOutPrompt=");
        builder.append(kickedOutPrompt);
        builder.append("]");
        return builder.toString();
    }
}
