/*
 * Mutable record of one conference participant. It holds a participant id, a device id, a name and
 * alias, an int feccOri and a weight. It also holds flags for telephone, observer, audio-only,
 * audio and video mute, forced full screen, active speaker, content and forced layout.
 * RosterWrapper collects these records, and listeners receive them through onRosterChange. Every
 * field has a plain getter and setter with no checks.
 */
package com.valvirex.sdk.otf;

/**
 * 终端信息
 */
public class Roster {

    private int participantId;
    private int feccOri;
    /**
     * The device id is a string here, whereas LoginResponseData holds deviceId as a long.
     */
    private String deviceId;
    private String deviceName;
    private String deviceAlias;
    private boolean isTelephone;
    private boolean isObserver;
    private boolean isAudioOnly;
    private boolean isAudioMute;
    private boolean isVideoMute;
    private boolean isForceFullScreen;
    private boolean isActiveSpeaker;
    private boolean isContent;
    private boolean isForceLayout;
    private int weight;   //权重值

    public int getParticipantId() {
        return participantId;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public int getFeccOri() {
        return feccOri;
    }

    public void setFeccOri(int feccOri) {
        this.feccOri = feccOri;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAlias() {
        return deviceAlias;
    }

    public void setDeviceAlias(String deviceAlias) {
        this.deviceAlias = deviceAlias;
    }

    public boolean isTelephone() {
        return isTelephone;
    }

    /**
     * Boolean setters drop the is prefix; for example, setTelephone writes isTelephone, and the
     * others follow the same pattern.
     */
    public void setTelephone(boolean telephone) {
        isTelephone = telephone;
    }

    public boolean isObserver() {
        return isObserver;
    }

    public void setObserver(boolean observer) {
        isObserver = observer;
    }

    public boolean isAudioOnly() {
        return isAudioOnly;
    }

    public void setAudioOnly(boolean audioOnly) {
        isAudioOnly = audioOnly;
    }

    public boolean isAudioMute() {
        return isAudioMute;
    }

    public void setAudioMute(boolean audioMute) {
        isAudioMute = audioMute;
    }

    public boolean isVideoMute() {
        return isVideoMute;
    }

    public void setVideoMute(boolean videoMute) {
        isVideoMute = videoMute;
    }

    public boolean isForceFullScreen() {
        return isForceFullScreen;
    }

    public void setForceFullScreen(boolean forceFullScreen) {
        isForceFullScreen = forceFullScreen;
    }

    public boolean isActiveSpeaker() {
        return isActiveSpeaker;
    }

    public void setActiveSpeaker(boolean activeSpeaker) {
        isActiveSpeaker = activeSpeaker;
    }

    public boolean isContent() {
        return isContent;
    }

    public void setContent(boolean content) {
        isContent = content;
    }

    public boolean isForceLayout() {
        return isForceLayout;
    }

    public void setForceLayout(boolean forceLayout) {
        isForceLayout = forceLayout;
    }

    /**
     * The weight is stored as given; no range is checked, and nothing in this class compares
     * weights.
     */
    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // Lists every field and quotes the three string fields, so a null one prints as 'null'.
        return "Roster{" +
                "participantId=" + participantId +
                ", feccOri=" + feccOri +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceAlias='" + deviceAlias + '\'' +
                ", isTelephone=" + isTelephone +
                ", isObserver=" + isObserver +
                ", isAudioOnly=" + isAudioOnly +
                ", isAudioMute=" + isAudioMute +
                ", isVideoMute=" + isVideoMute +
                ", isForceFullScreen=" + isForceFullScreen +
                ", isActiveSpeaker=" + isActiveSpeaker +
                ", isContent=" + isContent +
                ", isForceLayout=" + isForceLayout +
                ", weight=" + weight +
                '}';
    }
}
