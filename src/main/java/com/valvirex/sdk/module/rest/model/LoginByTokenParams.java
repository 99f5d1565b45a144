/*
 * Carries the account, auth code and device description for a token login, and moves between
 * components either by Android Parcel or by Java serialization. Callers build it with the
 * no-argument constructor and setters; the Parcel constructor and writeToParcel must stay in the
 * same field order for a round trip to reproduce the object.
 */
package com.valvirex.sdk.module.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LoginByTokenParams implements Parcelable, Serializable {

    private String account;
    private String authCode;
    private String deviceSn;
    private String deviceDisplayName;
    /**
     * A plain int with no range check here; it defaults to 0.
     */
    private int deviceType;
    private String model;
    private String cpu;
    private int cores;
    /**
     * Defaults to 0, like cores, when never set.
     */
    private int freq;
    private String deviceToken;
    private String softVersion;
    private String hardVersion;
    private String packageName;

    /**
     * Leaves every String null and every int 0 until the setters fill them.
     */
    public LoginByTokenParams() {
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them: four strings, an int,
     * two strings, two ints, then four strings. Adding, removing or reordering a field on only one
     * side shifts every later read, so the two methods must change together.
     */
    public LoginByTokenParams(Parcel in) {
        this.account = in.readString();
        this.authCode = in.readString();
        this.deviceSn = in.readString();
        this.deviceDisplayName = in.readString();
        this.deviceType = in.readInt();
        this.model = in.readString();
        this.cpu = in.readString();
        this.cores = in.readInt();
        this.freq = in.readInt();
        this.deviceToken = in.readString();
        this.softVersion = in.readString();
        this.hardVersion = in.readString();
        this.packageName = in.readString();
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceDisplayName() {
        return deviceDisplayName;
    }

    public void setDeviceDisplayName(String deviceDisplayName) {
        this.deviceDisplayName = deviceDisplayName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public int getCores() {
        return cores;
    }

    public void setCores(int cores) {
        this.cores = cores;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getHardVersion() {
        return hardVersion;
    }

    public void setHardVersion(String hardVersion) {
        this.hardVersion = hardVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed; Parcel writes a null marker, and readString then returns null.
        dest.writeString(account);
        dest.writeString(authCode);
        dest.writeString(deviceSn);
        dest.writeString(deviceDisplayName);
        dest.writeInt(deviceType);
        dest.writeString(model);
        dest.writeString(cpu);
        dest.writeInt(cores);
        dest.writeInt(freq);
        dest.writeString(deviceToken);
        dest.writeString(softVersion);
        dest.writeString(hardVersion);
        dest.writeString(packageName);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<LoginByTokenParams> CREATOR = new Parcelable.Creator<LoginByTokenParams>() {
        public LoginByTokenParams createFromParcel(Parcel in) {
            return new LoginByTokenParams(in);
        }

        // Creates an array of nulls; Android uses it when unparcelling arrays of this type.
        public LoginByTokenParams[] newArray(int size) {
            return new LoginByTokenParams[size];
        }
    };

    @Override
    public String toString() {
        // Prints every field, including authCode and deviceToken, as they stand.
        return "LoginByTokenParams{" +
                "account='" + account + '\'' +
                ", authCode='" + authCode + '\'' +
                ", deviceSn='" + deviceSn + '\'' +
                ", deviceDisplayName='" + deviceDisplayName + '\'' +
                ", deviceType=" + deviceType +
                ", model='" + model + '\'' +
                ", cpu='" + cpu + '\'' +
                ", cores=" + cores +
                ", freq=" + freq +
                ", deviceToken='" + deviceToken + '\'' +
                ", softVersion='" + softVersion + '\'' +
                ", hardVersion='" + hardVersion + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
