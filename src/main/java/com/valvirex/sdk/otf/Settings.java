/*
 * Collects the start-up options for the SDK: an external ID, an optional private-cloud address,
 * log level and switch, debug flag, audio peak meter switch, default camera and the maximum
 * transmit resolution. Both constructors take the external ID, and the two-argument one also sets
 * the private-cloud address. Every field other than the external ID starts with a default and can
 * be changed through its setter before the settings are handed on. isPrivateCloudMode is derived
 * from the stored address rather than kept as a flag of its own.
 */
package com.valvirex.sdk.otf;

import static android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;

import android.log.LogLevel;

/**
 * 设置相关参数
 *
 */
public class Settings {
    /**
     * External ID used for multi-terminal mode; both constructors require it, and it can still be
     * replaced later through setExtID.
     */
    private String extID;
    private boolean debug = false;
    /**
     * Stays null with the one-argument constructor, and that null is what makes isPrivateCloudMode
     * return false.
     */
    private String privateCloudAddress;
    /**
     * Defaults to info level with logging enabled and debug off.
     */
    private LogLevel logLevel = LogLevel.LogLevel_Info;
    private boolean enableLog = true;

    private boolean enableAudioPeakMeter;
    /**
     * Defaults to the front-facing camera ID from the platform camera API.
     */
    private int defaultCameraId = CAMERA_FACING_FRONT;

    /**
     * Holds one of the VideoConfig strings in "width_height" form and defaults to 640x360.
     */
    private String videoMaxResolutionTx = VideoConfig.VD_640x360;


    /**
     * 混合模式，以外部ID初始化
     * @param inExtID 多终端模式下的外部ID，参照OpenAPI
     */
    public Settings(String inExtID) {
        this.extID = inExtID;
    }

    /**
     * 私有云模式，增加私有云模式的地址
     * @param inExtID 多终端模式下的外部ID，参照OpenAPI文档
     * @param inPrivateCloudAddress 私有云地址
     */
    public Settings(String inExtID, String inPrivateCloudAddress) {
        this.extID = inExtID;
        this.privateCloudAddress = inPrivateCloudAddress;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public String getPrivateCloudAddress() {
        return privateCloudAddress;
    }

    public void setPrivateCloudAddress(String privateCloudAddress) {
        this.privateCloudAddress = privateCloudAddress;
    }

    /**
     * Private-cloud mode is on only when an address is set and is not empty, so null and "" both
     * give false, while any non-empty text, such as a single space, gives true.
     */
    public boolean isPrivateCloudMode(){
        if(privateCloudAddress != null && privateCloudAddress.length() > 0){
            return true;
        }
        return false;
    }

    public String getExtID() {
        return extID;
    }

    public void setExtID(String extID) {
        this.extID = extID;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isEnableAudioPeakMeter() {
        return enableAudioPeakMeter;
    }

    public int getDefaultCameraId() {
        return defaultCameraId;
    }

    public void setDefaultCameraId(int defaultCameraId) {
        this.defaultCameraId = defaultCameraId;
    }

    public void setEnableAudioPeakMeter(boolean enableAudioPeakMeter) {
        this.enableAudioPeakMeter = enableAudioPeakMeter;
    }

    /**
     * 设置视频传输的最大分辨率 这里简单的采用字符串匹配的方法，不引入类定义方法
     * @param videoMaxResolutionTx 对应最大编码分辨率
     */
    public void setVideoMaxResolutionTx(String videoMaxResolutionTx) {
        // The value is stored as given, with no check that it matches one of the VideoConfig
        // constants.
        this.videoMaxResolutionTx = videoMaxResolutionTx;
    }

    public String getVideoMaxResolutionTx() {
        return videoMaxResolutionTx;
    }

    @Override
    public String toString() {
        return "Settings{" +
                "extID='" + extID + '\'' +
                ", isDebug=" + debug +
                ", privateCloudAddress='" + privateCloudAddress + '\'' +
                ", logLevel=" + logLevel +
                ", enableLog=" + enableLog +
                ", enableAudioPeakMeter=" + enableAudioPeakMeter +
                ", defaultCameraId=" + defaultCameraId +
                '}';
    }
}
