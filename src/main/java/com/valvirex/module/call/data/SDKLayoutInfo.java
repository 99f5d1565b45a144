/*
 * Describes one participant's video cell: the video size, participant id, remote type, name, id
 * and alias, and the mute, active-speaker, audio-only and content flags. When sent as a Parcelable
 * it does not write its fields one by one. writeToParcel writes the whole object as one
 * Serializable, and CREATOR reads it back the same way. Parcelable and Serializable therefore have
 * to stay implemented together, and every field must stay serializable.
 */
package com.valvirex.module.call.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SDKLayoutInfo implements Parcelable, Serializable {







    /**
     * The fixed serialVersionUID keeps stream compatibility under Java serialization, which the
     * parcel path also uses. Changing it makes streams written with the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = -7637604234490950454L;
    private int videoWidth;
    private int videoHeight;
    private int participantId;
    private int feccOri;
    private String remoteType;
    private String remoteName;
    private String remoteID;
    private String dataSourceID;
    /**
     * These four flags are package-private, unlike the other fields, so classes in this package
     * can read or write them without the accessors.
     */
    boolean isAudioMute;
    boolean isVideoMute;
    boolean isActiveSpeaker;
    boolean isAudioOnly;
    private String layoutVideoState;
    private String remotePicture;
    private boolean isAddOther;
    private String videoMuteReason;

    private boolean isContent;

    private String remoteAlias;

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

    public String getRemoteType() {
        return remoteType;
    }

    public void setRemoteType(String remoteType) {
        this.remoteType = remoteType;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }
    public String getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(String remoteID) {
        this.remoteID = remoteID;
    }

    public String getDataSourceID() {
        return dataSourceID;
    }

    public void setDataSourceID(String dataSourceID) {
        this.dataSourceID = dataSourceID;
    }

    public boolean isAudioMute() {
        return isAudioMute;
    }

    public void setAudioMute(boolean is) {
        this.isAudioMute = is;
    }

    public boolean isVideoMute() {
        return isVideoMute;
    }

    public void setVideoMute(boolean is) {
        this.isVideoMute = is;
    }

    public boolean isActiveSpeaker() {
        return isActiveSpeaker;
    }

    public void setActiveSpeaker(boolean is) {
        this.isActiveSpeaker = is;
    }

    public boolean isAudioOnly() {
        return isAudioOnly;
    }

    public void setAudioOnly(boolean is) {
        this.isAudioOnly = is;
    }

    public String getLayoutVideoState() {
        return layoutVideoState;
    }

    public void setLayoutVideoState(String layoutVideoState) {
        this.layoutVideoState = layoutVideoState;
    }

    public String getRemotePicture() {
        return remotePicture;
    }

    public void setRemotePicture(String remotePicture) {
        this.remotePicture = remotePicture;
    }

    public boolean isAddOther() {
        return isAddOther;
    }

    public void setAddOther(boolean is) {
        this.isAddOther = is;
    }

    public String getVideoMuteReason() {
        return videoMuteReason;
    }

    public void setVideoMuteReason(String videoMuteReason) {
        this.videoMuteReason = videoMuteReason;
    }

    public boolean isContent() {
        return isContent;
    }

    public void setContent(boolean is) {
        isContent = is;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the whole object, so every non-transient field, including fields added later,
        // is carried without changing this method.
        dest.writeSerializable(this);
    }

    public static final Creator<SDKLayoutInfo> CREATOR = new Creator() {
        public SDKLayoutInfo createFromParcel(Parcel in) {
            // The cast is valid only because writeToParcel writes exactly one object of this
            // class.
            return (SDKLayoutInfo) in.readSerializable();
        }
        public SDKLayoutInfo[] newArray(int size) {
            return new SDKLayoutInfo[size];
        }
    };

    public String getRemoteAlias() {
        return remoteAlias;
    }

    public void setRemoteAlias(String remoteAlias) {
        this.remoteAlias = remoteAlias;
    }

}
