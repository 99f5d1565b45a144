/*
 * Holds the settings a device uses for calls. The constructor takes uri, displayName, userId and
 * deviceId from the caller and fills every other defaulted field from the constants at the top.
 * Non-final settings can then be changed through setters. Final fields such as callMode, callRate,
 * enableDba, stunServer, iceRto, iceRc and iceRm keep their constructor values for the object's
 * whole life.
 */
package com.valvirex.module.call.data;

import java.util.ArrayList;
import java.util.Arrays;

public class Provision {

    /**
     * Resolutions are written as width_height text, e.g. "1280_720" for 720p; both directions
     * default to that value.
     */
    public final static String DEFAULT_MAX_RESOLUTION = "1280_720";
    public final static String DEFAULT_MAX_RESOLUTION_RX = "1280_720";
    public final static String RESOLUTION_720P = "1280_720";
    public final static String RESOLUTION_360P = "640_360";
    public final static String RESOLUTION_180P = "320_180";
    public final static int DEFAULT_CALL_RATE = 1024;
    public final static int DEFAULT_FRAME_RATE = 30; // 默认帧率， 30帧
    public final static String CALL_MODE_AUDIO_VIDEO = "AUDIO_VIDEO"; // 默认呼叫模式：音视频
    public final static boolean DEFAULT_ENABLE_ICE = false; // ice穿透
    public final static String DEFAULT_STUN_SERVER = "";
    public final static int DEFAULT_ICE_RTO = 500;
    public final static int DEFAULT_ICE_RC = 5;
    public final static int DEFAULT_ICE_RM = 16;
    public final static boolean DEFAULT_ENABLE_DBA = true; // DBA
    public final static long MIN_KEY_DBA_UP_AND_DOWN = 512000; // DBA上下界
    public final static long MAX_KEY_DBA_UP_AND_DOWN = 10240000; // DBA上下界

    public final String callMode;
    /**
     * deviceType is public and also has a setter, so it can be changed either way; the constructor
     * starts it at "HARD".
     */
    public String deviceType;
    public final String uri;
    public final String displayName;
    public final long userId;
    public final long deviceId;
    public final int deviceSubType;
    public final String serviceNumber; // for server
    public final int feccOri; // for server
    public final String stunServer;
    public final int iceRto;
    public final int iceRc;
    public final int iceRm;
    public final int callRate;
    public final boolean enableDba;
    private int maxFrameRateTx;
    private int maxFrameRateRx;
    private String maxResolutionTx;
    private String maxResolutionRx;
    private boolean enableIce;
    private boolean enableOpus;
    private boolean enableMulti720P;
    private int maxRecvVideo;  // 最大接收人像视频流数量
    public String location; // 地址信息
    private boolean uiNeedRoster; // ui 控制是否需要名册
    /**
     * Starts as the two entries "640_360" then "320_180".
     */
    private ArrayList<String> encoderGroups;
    /**
     * toggleCustomLayout, matrixApplicationServer and securityKey are not set by the constructor,
     * so they read false, null and null until their setters run.
     */
    private boolean toggleCustomLayout; // 是否发送自定义布局
    private String matrixApplicationServer; // 云端矩阵地址
    private String securityKey; // 安全key
    /**
     * Held as text, not a boolean; it starts as "false", and its setter accepts any string.
     */
    private String enableFaceDetect;
    private String mediaConfig; // 媒体配置
    private String RemoteSDKConfig; // 摇控SDK配置

    /**
     * No argument is checked, so a null uri or displayName is stored as it is.
     */
    public Provision(String uri, String displayName, long userId, long deviceId) {
        this.deviceType = "HARD";
        this.deviceSubType = 0;
        this.serviceNumber = "";
        this.feccOri = 0;
        this.callRate = DEFAULT_CALL_RATE;
        this.callMode = CALL_MODE_AUDIO_VIDEO;
        this.maxFrameRateTx = DEFAULT_FRAME_RATE;
        this.maxFrameRateRx = DEFAULT_FRAME_RATE;
        this.maxResolutionTx = DEFAULT_MAX_RESOLUTION;
        this.maxResolutionRx = DEFAULT_MAX_RESOLUTION_RX;
        this.maxRecvVideo = 5;
        // Copies the pair into a new ArrayList so the default can be changed in place;
        // Arrays.asList alone gives a fixed-size list that rejects add and remove.
        this.encoderGroups = new ArrayList<String>(
                Arrays.asList(RESOLUTION_360P, RESOLUTION_180P));
        this.enableDba = DEFAULT_ENABLE_DBA;
        this.enableIce = DEFAULT_ENABLE_ICE;
        this.stunServer = DEFAULT_STUN_SERVER;
        this.iceRto = DEFAULT_ICE_RTO;
        this.iceRc = DEFAULT_ICE_RC;
        this.iceRm = DEFAULT_ICE_RM;
        this.enableMulti720P = false;
        this.enableOpus = false;
        this.uiNeedRoster = true;
        this.location = "";
        this.enableFaceDetect = "false";
        this.mediaConfig = "{}";
        // mediaConfig and RemoteSDKConfig both start as the text "{}", an empty JSON object.
        this.RemoteSDKConfig = "{}";
        this.uri = uri;
        this.displayName = displayName;
        this.userId = userId;
        this.deviceId = deviceId;
    }

    public void setEncoderGroups(ArrayList<String> encoderGroups) {
        // Stores the caller's list itself, not a copy, so later edits by the caller show through.
        this.encoderGroups = encoderGroups;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    // 最大发送帧率
    public int getMaxFrameRateTx() {
        return maxFrameRateTx;
    }

    /**
     * location is public too, so this setter and direct assignment have the same effect.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return this.location;
    }

    public void setMaxFrameRateTx(int maxFrameRateTx) {
        this.maxFrameRateTx = maxFrameRateTx;
    }

    // 最大接收帧率
    public int getMaxFrameRateRx() {
        return maxFrameRateRx;
    }

    public void setMaxFrameRateRx(int maxFrameRateRx) {
        this.maxFrameRateRx = maxFrameRateRx;
    }

    // 本地最大分辨率
    public String getMaxResolutionTx() {
        return maxResolutionTx;
    }

    public void setMaxResolutionTx(String maxResolutionTx) {
        this.maxResolutionTx = maxResolutionTx;
    }

    // 最大接收分辨率
    public String getMaxResolutionRx() {
        return maxResolutionRx;
    }

    public void setMaxResolutionRx(String maxResolutionRx) {
        this.maxResolutionRx = maxResolutionRx;
    }

    // ice穿透
    public boolean isEnableIce() {
        return enableIce;
    }

    public void setEnableIce(boolean enableIce) {
        this.enableIce = enableIce;
    }

    // 开启opus
    public boolean isEnableOpus() {
        return enableOpus;
    }

    public void setEnableOpus(boolean enableOpus) {
        this.enableOpus = enableOpus;
    }

    // 开启720p
    public boolean isEnableMulti720P() {
        return enableMulti720P;
    }

    public void setEnableMulti720P(boolean enableMulti720P) {
        this.enableMulti720P = enableMulti720P;
    }

    // 最大接收视频流数量
    public int getMaxRecvVideo() {
        return maxRecvVideo;
    }

    public void setMaxRecvVideo(int maxRecvVideo) {
        this.maxRecvVideo = maxRecvVideo;
    }

    public boolean getToggleCustomLayout() {
        return toggleCustomLayout;
    }

    // 是否开启人脸检测
    public String getEnableFaceDetect() {
        return enableFaceDetect;
    }

    public void setEnableFaceDetect(String enableFaceDetect) {
        this.enableFaceDetect = enableFaceDetect;
    }

    public void setToggleCustomLayout(boolean toggleCustomLayout) {
        this.toggleCustomLayout = toggleCustomLayout;
    }

    // 获取matrix地址和key
    public String getMatrixApplicationServer() {
        return matrixApplicationServer;
    }

    public void setMatrixApplicationServer(String matrixApplicationServer) {
        this.matrixApplicationServer = matrixApplicationServer;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public String getRemoteSDKConfig() {
        return RemoteSDKConfig;
    }

    public void setRemoteSDKConfig(String remoteSDKConfig) {
        // The parameter's lower-case r makes it a different name from the field RemoteSDKConfig,
        // so the assignment reaches the field without this.
        RemoteSDKConfig = remoteSDKConfig;
    }

    public String getMediaConfig() {
        return mediaConfig;
    }

    public void setMediaConfig(String mediaConfig) {
        this.mediaConfig = mediaConfig;
    }
}
