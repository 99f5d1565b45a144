/*
 * Holds the result of resolving a call URL: the number, its type, display data, a password flag
 * and a device id, filled through setters and printed for logging. The type constants give the
 * string values for numberType.
 */
package com.valvirex.sdk.module.rest.model;

public class CallUrlInfoResponse {

    /**
     * String values for numberType; nothing in this class checks that numberType matches one of
     * them.
     */
    public static final String CALL_URL_INFO_TYPE_UNKNOWN = "UNKNOWN";
    public static final String CALL_URL_INFO_TYPE_NEMO = "NEMO";
    public static final String CALL_URL_INFO_TYPE_VIRTUALNEMO = "VIRTUALNEMO";
    public static final String CALL_URL_INFO_TYPE_CONFERENCE = "CONFERENCE";
    public static final String CALL_URL_INFO_TYPE_APP = "APP";
    public static final String CALL_URL_INFO_TYPE_H323 = "H323";
    public static final String CALL_URL_INFO_TYPE_PSTN = "PSTN";


    private String callUrl;

    private String callNumber;

    private String avatar;

    private String displayName;

    /**
     * A free-form string; the setter accepts any value, including null.
     */
    private String numberType;

    /**
     * Defaults to false when never set.
     */
    private boolean enablePwd;

    /**
     * Stored as a primitive long, so it reads as 0 when never set.
     */
    private long deviceId;

    private String dialNumber;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCallUrl() {
        return callUrl;
    }

    public void setCallUrl(String callUrl) {
        this.callUrl = callUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNumberType() {
        return numberType;
    }

    public void setNumberType(String numberType) {
        this.numberType = numberType;
    }

    /**
     * Autoboxes the primitive, so this never returns null.
     */
    public Long getDeviceId() {
        return deviceId;
    }

    /**
     * Unboxes the argument; passing null throws NullPointerException.
     */
    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isEnablePwd() {
        return enablePwd;
    }

    public void setEnablePwd(boolean enablePwd) {
        this.enablePwd = enablePwd;
    }

    public String getDialNumber() {
        return dialNumber;
    }

    public void setDialNumber(String dialNumber) {
        this.dialNumber = dialNumber;
    }

    @Override
    public String toString() {
        // Output starts with "CallUrlInfoRestData" rather than the class name, which matters when
        // searching logs for it.
        return "CallUrlInfoRestData{" +
                "callUrl='" + callUrl + '\'' +
                ", callNumber='" + callNumber + '\'' +
                ", avatar='" + avatar + '\'' +
                ", displayName='" + displayName + '\'' +
                ", numberType='" + numberType + '\'' +
                ", enablePwd=" + enablePwd +
                ", deviceId=" + deviceId +
                ", dialNumber='" + dialNumber + '\'' +
                '}';
    }

    /**
     * callNumber is read and written only through this pair; toString prints it second.
     */
    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }
}
