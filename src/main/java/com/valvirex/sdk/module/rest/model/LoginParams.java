/*
 * Holds the credentials and CPU and device details for a password login, moves between components
 * as an Android Parcelable, and turns itself into the JSON body of a login request. The seven
 * fields go into the Parcel in a fixed order that the Parcel constructor reads back by delegating
 * to the main constructor.
 */
package com.valvirex.sdk.module.rest.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SystemProperties;

import com.valvirex.util.JsonUtil;

public class LoginParams implements Parcelable {

    /**
     * The name is spelled indentity throughout, in getters, setters and toString, so renaming it
     * means changing all of them.
     */
    private String indentity;

    private String password;

    private int cpuFreq;

    private int cpuCoreCount;

    private String cpuName;

    private String deviceSn;

    /**
     * The three deviceType values defined here; the setters and constructors accept any int.
     */
    public final static int SOFT_DEVICE = 1;

    public final static int HARD_DEVICE = 2;

    public final static int BROWSER_DEVICE = 3;

    /**
     * Both constructors assign deviceType, so this initializer's value never survives
     * construction.
     */
    private int deviceType = SOFT_DEVICE;

    public LoginParams(String user, String password, int cpuFreq, int cpuCoreCount, String cpuName,
            String sn, int deviceType) {
        this.indentity = user;
        this.password = password;
        this.cpuFreq = cpuFreq;
        this.cpuCoreCount = cpuCoreCount;
        this.cpuName = cpuName;
        this.deviceSn = sn;
        this.deviceType = deviceType;
    }

    /**
     * Java evaluates arguments left to right, so the reads run string, string, int, int, string,
     * string, int, matching the write order in writeToParcel and the constructor's parameter
     * order.
     */
    public LoginParams(Parcel in) {
        this(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readString(),
                in.readString(), in.readInt());
    }

    public String getIndentity() {
        return indentity;
    }

    public void setIndentity(String indentity) {
        this.indentity = indentity;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getCpuFreq() {
        return cpuFreq;
    }

    public void setCpuFreq(int cpuFreq) {
        this.cpuFreq = cpuFreq;
    }

    public int getCpuCoreCount() {
        return cpuCoreCount;
    }

    public void setCpuCoreCount(int cpuCoreCount) {
        this.cpuCoreCount = cpuCoreCount;
    }

    public String getCpuName() {
        return cpuName;
    }

    public void setCpuName(String cpuName) {
        this.cpuName = cpuName;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(indentity);
        dest.writeString(password);
        dest.writeInt(cpuFreq);
        dest.writeInt(cpuCoreCount);
        dest.writeString(cpuName);
        dest.writeString(deviceSn);
        dest.writeInt(deviceType);
    }

    /**
     * Android finds this field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<LoginParams> CREATOR = new Parcelable.Creator<LoginParams>() {
        public LoginParams createFromParcel(Parcel in) {
            return new LoginParams(in);
        }

        public LoginParams[] newArray(int size) {
            return new LoginParams[size];
        }
    };

    @Override
    public String toString() {
        // Lists all seven fields, including password.
        StringBuilder builder = new StringBuilder();
        builder.append("LoginParams [indentity=");
        builder.append(indentity);
        builder.append(", password=");
        builder.append(password);
        builder.append(", cpuFreq=");
        builder.append(cpuFreq);
        builder.append(", cpuCoreCount=");
        builder.append(cpuCoreCount);
        builder.append(", cpuName=");
        builder.append(cpuName);
        builder.append(", deviceSn=");
        builder.append(deviceSn);
        builder.append(", deviceType=");
        builder.append(deviceType);
        builder.append("]");
        return builder.toString();
    }

	/**
	 * Builds a LoginRequest from the account, password, serial, CPU frequency, core count, CPU
	 * name and device type, then serializes it with JsonUtil. The device display name and the
	 * model both come from the system property ro.product.model, not from any field, so two
	 * devices of the same model send the same display name.
	 */
	public String getLoginRequestJson() {
		LoginRequest loginRequest = new LoginRequest();
		String model = SystemProperties.get("ro.product.model");
		loginRequest.setAccount(getIndentity());
		loginRequest.setPassword(getPassword());
		loginRequest.setDeviceSn(getDeviceSn());
		loginRequest.setFreq(getCpuFreq());
		loginRequest.setCores(getCpuCoreCount());
		loginRequest.setCpu(getCpuName());
		loginRequest.setDeviceDisplayName(model);
		loginRequest.setDeviceType(getDeviceType());
		loginRequest.setModel(model);
		return JsonUtil.toJson(loginRequest);
	}
}
