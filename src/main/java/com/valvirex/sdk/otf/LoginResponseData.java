/*
 * Immutable login result holding user and device ids, device type, call number, device URI and
 * display name. ConnectNemoCallback passes it on success and when topology detection finishes. The
 * constructor sets every field once, and nothing afterwards changes them.
 */
package com.valvirex.sdk.otf;

public class LoginResponseData {
    private long userId; // 用户Id
    private long deviceId;//nemo设备Id
    /**
     * The default of 2 never takes effect, because the only constructor always assigns deviceType.
     */
    private int deviceType = 2; // nemo设备类型
    private String callNumber;// nemo设备callNumber
    private String deviceUri;// nemo设备uri
    private String deviceDisplayName; // nemo设备昵称

    public LoginResponseData(long userId, long deviceId, int deviceType, String callNumber, String deviceUri, String deviceDisplayName) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.callNumber = callNumber;
        this.deviceUri = deviceUri;
        this.deviceDisplayName = deviceDisplayName;
    }

    public long getUserId() {
        return userId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getDeviceUri() {
        return deviceUri;
    }

    public String getDeviceDisplayName() {
        return deviceDisplayName;
    }

    @Override
    public String toString() {
        // Includes every field and quotes the text fields, so a null one prints as 'null'.
        return "LoginResponseData{" +
                "userId=" + userId +
                ", deviceId=" + deviceId +
                ", deviceType=" + deviceType +
                ", callNumber='" + callNumber + '\'' +
                ", deviceUri='" + deviceUri + '\'' +
                ", deviceDisplayName='" + deviceDisplayName + '\'' +
                '}';
    }
}
