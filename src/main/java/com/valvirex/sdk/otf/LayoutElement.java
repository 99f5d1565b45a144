/*
 * Describes one participant's tile in a custom layout: a participant id, a width and height, a
 * priority string and a quality string. Fields can be set one at a time, or all but the id at once
 * from a ResolutionRatio preset. The object is parcelled in a fixed field order through
 * writeToParcel and the Parcel constructor, so the two must change together.
 */
package com.valvirex.sdk.otf;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 布局信息
 */
public class LayoutElement implements Parcelable, Serializable {
    public static final Creator<LayoutElement> CREATOR = new Creator<LayoutElement>() {
        public LayoutElement createFromParcel(Parcel in) {
            return new LayoutElement(in);
        }

        public LayoutElement[] newArray(int size) {
            return new LayoutElement[size];
        }
    };
    /**
     * 终端ID
     */
    private int participantId;
    /**
     * 分辨率高宽
     */
    private int width;
    private int height;
    /**
     * 布局优先级
     */
    private String layoutPriority;
    /**
     * 分辨率质量
     */
    private String videoQuality;

    public LayoutElement() {
    }

    /**
     * Reads three ints and then two strings, matching writeToParcel. Changing only one side would
     * shift every field after the change.
     */
    protected LayoutElement(Parcel in) {
        participantId = in.readInt();
        width = in.readInt();
        height = in.readInt();
        layoutPriority = in.readString();
        videoQuality = in.readString();
    }

    /**
     * Copies size, priority and quality from the preset but leaves participantId as it was. For
     * example, RESO_720P_HIGH gives 1280x720 with kLayoutPriorityHigh and kVideoQualityHigh. A
     * null argument throws NullPointerException.
     */
    public void setResolutionRatio(ResolutionRatio resolutionRatio) {
        width = resolutionRatio.width;
        height = resolutionRatio.height;
        layoutPriority = resolutionRatio.layoutPriority;
        videoQuality = resolutionRatio.videoQuality;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes participantId, width, height, priority, then quality, in the order the Parcel
     * constructor reads them.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(participantId);
        out.writeInt(width);
        out.writeInt(height);
        out.writeString(layoutPriority);
        out.writeString(videoQuality);
    }

    public int getParticipantId() {
        return participantId;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * These priority and quality accessors read and write the layoutPriority and videoQuality
     * fields despite their shorter names.
     */
    public String getPriority() {
        return layoutPriority;
    }

    public void setPriority(String layoutPriority) {
        this.layoutPriority = layoutPriority;
    }

    public String getQuality() {
        return videoQuality;
    }

    public void setQuality(String videoQuality) {
        this.videoQuality = videoQuality;
    }
}
