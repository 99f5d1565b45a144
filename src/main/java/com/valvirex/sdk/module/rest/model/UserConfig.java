/*
 * Holds media and SDK settings as strings in a mutable bean, each field read and replaced through
 * its own getter and setter with no parsing or validation.
 */
package com.valvirex.sdk.module.rest.model;

public class UserConfig {

    /**
     * Most fields start as the empty string, so their getters return "" rather than null when
     * never set; mediaConfig and RemoteSDKConfig start as the text {}, enableFaceDetect as the
     * text false, and flowControl and enableOpus as null.
     */
    private String embedAEC = "";
    private String audioSource = "";
    private String streamType = "";
    private String captureSampleRate = "";
    private String renderSampleRate = "";
    private String outDRCGain = "";
    private String mediaConfig = "{}";
    private String RemoteSDKConfig = "{}";
    private String flowControl;
    /**
     * Starts null, like flowControl above, so code reading either before a set must handle null,
     * unlike the empty-string fields.
     */
    private String enableOpus;
    /**
     * A boolean flag kept as text; any string can be set, and nothing here checks that it is true
     * or false.
     */
    private String enableFaceDetect = "false";


    public String getEmbedAEC() {
        return embedAEC;
    }

    public void setEmbedAEC(String embedAEC) {
        this.embedAEC = embedAEC;
    }

    public String getAudioSource() {
        return audioSource;
    }

    public void setAudioSource(String audioSource) {
        this.audioSource = audioSource;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getCaptureSampleRate() {
        return captureSampleRate;
    }

    public void setCaptureSampleRate(String captureSampleRate) {
        this.captureSampleRate = captureSampleRate;
    }

    public String getRenderSampleRate() {
        return renderSampleRate;
    }

    public void setRenderSampleRate(String renderSampleRate) {
        this.renderSampleRate = renderSampleRate;
    }

    public String getOutDRCGain() {
        return outDRCGain;
    }

    public void setOutDRCGain(String outDRCGain) {
        this.outDRCGain = outDRCGain;
    }

    public String getMediaConfig() {
        return mediaConfig;
    }

    public void setMediaConfig(String mediaConfig) {
        this.mediaConfig = mediaConfig;
    }

    public String getRemoteSDKConfig() {
        return RemoteSDKConfig;
    }

    public void setRemoteSDKConfig(String remoteSDKConfig) {
        // Java names are case-sensitive, so remoteSDKConfig is the parameter and RemoteSDKConfig
        // the field, and no this prefix is needed.
        RemoteSDKConfig = remoteSDKConfig;
    }

    public String getFlowControl() {
        return flowControl;
    }

    public void setFlowControl(String flowControl) {
        this.flowControl = flowControl;
    }

    public String getEnableOpus() {
        return enableOpus;
    }

    public void setEnableOpus(String enableOpus) {
        this.enableOpus = enableOpus;
    }

    public String getEnableFaceDetect() {
        return enableFaceDetect;
    }

    public void setEnableFaceDetect(String enableFaceDetect) {
        this.enableFaceDetect = enableFaceDetect;
    }

    /**
     * Quotes every value, so an unset flowControl prints as flowControl='null' and a fresh object
     * shows mediaConfig='{}'.
     */
    @Override
    public String toString() {
        return "UserConfig{" +
                "embedAEC='" + embedAEC + '\'' +
                ", audioSource='" + audioSource + '\'' +
                ", streamType='" + streamType + '\'' +
                ", captureSampleRate='" + captureSampleRate + '\'' +
                ", renderSampleRate='" + renderSampleRate + '\'' +
                ", outDRCGain='" + outDRCGain + '\'' +
                ", mediaConfig='" + mediaConfig + '\'' +
                ", RemoteSDKConfig='" + RemoteSDKConfig + '\'' +
                ", flowControl='" + flowControl + '\'' +
                ", enableOpus='" + enableOpus + '\'' +
                ", enableFaceDetect='" + enableFaceDetect + '\'' +
                '}';
    }
}
