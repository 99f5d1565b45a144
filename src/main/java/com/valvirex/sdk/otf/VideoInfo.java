/*
 * Carries the state of one video source in a call, such as names, IDs, mute and content flags,
 * active-speaker status and size, from the call module out to SDK listeners. copyFromSDKLayoutInfo
 * fills all fields in one step from a layout record, and the setters let single fields be adjusted
 * afterwards. Several fields, including the content flag, the far-end camera orientation, the
 * alias and the mute reason, have getters but no setters, so only copyFromSDKLayoutInfo can change
 * them. toString builds a text dump of most fields.
 */
package com.valvirex.sdk.otf;

import android.utils.StringUtils;

import com.valvirex.module.call.data.SDKLayoutInfo;

/**
 * 音视频视频模块与SDK透传的数据对象
 *
 * @see NemoSDKListener#onVideoDataSourceChange(List, boolean)
 */
public class VideoInfo {
    private String dataSourceID;
    private String remoteName;
    /**
     * Has no setter and is written only by copyFromSDKLayoutInfo.
     */
    private int feccOri;
    private int participantId;
    /**
     * Kept apart from participantId: this is a string identifier, while participantId is an int.
     */
    private String remoteID;
    private boolean isContent;
    private boolean isVideoMute;
    private boolean isAudioMute;
    private boolean isAudioOnly;
    private boolean isActiveSpeaker;
    /**
     * Layout state string taken as-is from the layout record, with no parsing or validation here.
     */
    private String layoutVideoState;
    private String videoMuteReason;
    private String remoteAlias;
    /**
     * Frame dimensions in pixels, copied from the layout record or set directly; they are not part
     * of the toString output.
     */
    private int videoWidth;
    private int videoHeight;


    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(String remoteID) {
        this.remoteID = remoteID;
    }


    public void setVideoMute(boolean videoMute) {
        isVideoMute = videoMute;
    }

    public void setAudioMute(boolean audioMute) {
        isAudioMute = audioMute;
    }

    public int getFeccOri() {
        return feccOri;
    }

    public void setAudioOnly(boolean audioOnly) {
        isAudioOnly = audioOnly;
    }

    public boolean isAudioOnly() {
        return isAudioOnly;
    }

    public String getRemoteAlias() {
        return remoteAlias;
    }

    public String getDataSourceID() {
        return dataSourceID;
    }


    public void setDataSourceID(String dataSourceID) {
        this.dataSourceID = dataSourceID;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public int getParticipantId() {
        return participantId;
    }

    public boolean isContent() {
        return isContent;
    }

    public boolean isVideoMute() {
        return isVideoMute;
    }

    public boolean isAudioMute() {
        return isAudioMute;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }


    public String getLayoutVideoState() {
        return layoutVideoState;
    }

    public void setLayoutVideoState(String layoutVideoState) {
        this.layoutVideoState = layoutVideoState;
    }

    public void setActiveSpeaker(boolean isActiveSpeaker) {
        this.isActiveSpeaker = isActiveSpeaker;
    }

    public String getVideoMuteReason() {
        return videoMuteReason;
    }

    public boolean isActiveSpeaker() {
        return isActiveSpeaker;
    }


    /**
     * Overwrites every field of this object from the given record, so values set earlier through
     * setters are lost, and a null argument throws on its first getter call.
     */
    public void copyFromSDKLayoutInfo(SDKLayoutInfo sdkLayoutInfo) {
        this.dataSourceID = sdkLayoutInfo.getDataSourceID();
        this.isContent = sdkLayoutInfo.isContent();
        this.isVideoMute = sdkLayoutInfo.isVideoMute();
        this.isAudioMute = sdkLayoutInfo.isAudioMute();
        this.participantId = sdkLayoutInfo.getParticipantId();
        // The remote name arrives Base64-encoded and is decoded here; a null name or one that
        // fails to decode becomes an empty string, so this field ends up "" instead of null.
        this.remoteName = StringUtils.decodeBase64(sdkLayoutInfo.getRemoteName(), "");
        this.layoutVideoState = sdkLayoutInfo.getLayoutVideoState();
        this.videoMuteReason = sdkLayoutInfo.getVideoMuteReason();
        this.isActiveSpeaker = sdkLayoutInfo.isActiveSpeaker();
        // Far-end camera orientation value, stored as the record supplies it.
        this.feccOri = sdkLayoutInfo.getFeccOri();
        this.remoteID = sdkLayoutInfo.getRemoteID();
        this.isAudioOnly = sdkLayoutInfo.isAudioOnly();
        this.remoteAlias = sdkLayoutInfo.getRemoteAlias();
        this.videoWidth=sdkLayoutInfo.getVideoWidth();
        this.videoHeight=sdkLayoutInfo.getVideoHeight();

    }

    @Override
    public String toString() {
        return "VideoInfo{" +
                "dataSourceID='" + dataSourceID + '\'' +
                ", remoteName='" + remoteName + '\'' +
                ", feccOri=" + feccOri +
                ", participantId=" + participantId +
                ", remoteID='" + remoteID + '\'' +
                ", isContent=" + isContent +
                ", isVideoMute=" + isVideoMute +
                ", isAudioMute=" + isAudioMute +
                ", isAudioOnly=" + isAudioOnly +
                ", isActiveSpeaker=" + isActiveSpeaker +
                ", layoutVideoState='" + layoutVideoState + '\'' +
                ", videoMuteReason='" + videoMuteReason + '\'' +
                ", remoteAlias='" + remoteAlias + '\'' +
                '}';
    }
}
