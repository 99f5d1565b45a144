/*
 * Describes a requested video layout: a mode string, two update flags and a list of LayoutElement
 * entries, each giving a participant, a size, a priority and a quality. It can pass between
 * Android components as a Parcelable. CREATOR and the Parcel constructor rebuild it by reading the
 * fields in the same order writeToParcel writes them. It is also marked Serializable.
 */
package com.valvirex.sdk.otf;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 用于定制layout的类
 */
public class CustomLayout implements Parcelable, Serializable {
    public static final String MODE_1_N = "1+N";
    @Deprecated
    public static final String MODE_LOCAL_ONLY = "LocalOnly";
    @Deprecated
    public static final String MODE_REMOTE_ONLY = "RemoteOnly";
    @Deprecated
    public static final String MODE_NxM = "NxM";

    /**
     * These priority and quality strings are what the ResolutionRatio presets carry, and
     * setResolutionRatio copies them into a LayoutElement.
     */
    public static final String PRIORITY_HIGH = "kLayoutPriorityHigh";
    public static final String PRIORITY_LOW = "kLayoutPriorityLow";
    public static final String PRIORITY_NORMAL = "kLayoutPriorityNormal";
    public static final String PRIORITY_UNKNOWN = "kLayoutPriorityUnknown";
    public static final String QUALITY_HIGH = "kVideoQualityHigh";
    public static final String QUALITY_NORMAL = "kVideoQualityNormal";
    public static final String QUALITY_BASE = "kVideoQualityBase";
    public static final String QUALITY_UNKNOWN = "kVideoQualityUnknown";


    /**
     * Parcelable factory that hands each parcel to the Parcel constructor.
     */
    public static final Creator<CustomLayout> CREATOR = new Creator<CustomLayout>() {
        public CustomLayout createFromParcel(Parcel in) {
            return new CustomLayout(in);
        }

        public CustomLayout[] newArray(int size) {
            return new CustomLayout[size];
        }
    };
    private boolean immediate;
    private boolean forceUpdate;
    /**
     * 布局模式
     */
    private String layoutMode;
    /**
     * 布局信息数组
     */
    private List<LayoutElement> layoutInfos;

    /**
     * Reads the two flags as bytes, where any non-zero byte means true, then the mode, then the
     * element list. This order must match writeToParcel, or later fields would be read from the
     * wrong place.
     */
    public CustomLayout(Parcel in) {
        immediate = in.readByte() != 0;
        forceUpdate = in.readByte() != 0;
        layoutMode = in.readString();
        // If writeToParcel wrote a null list, Parcel returns null here rather than an empty list.
        layoutInfos = in.createTypedArrayList(LayoutElement.CREATOR);
    }

    /**
     * Flags start false, and the mode and list stay null until their setters are called.
     */
    public CustomLayout() {

    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them, with layoutInfos
     * as a typed LayoutElement list.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (immediate ? 1 : 0));
        out.writeByte((byte) (forceUpdate ? 1 : 0));
        out.writeString(layoutMode);
        out.writeTypedList(layoutInfos);
    }

    public boolean isImmediate() {
        return immediate;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(String layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this layout.
     */
    public List<LayoutElement> getLayoutInfos() {
        return layoutInfos;
    }

    public void setLayoutInfos(List<LayoutElement> layoutInfos) {
        this.layoutInfos = layoutInfos;
    }

    @Override
    public String toString() {
        // Leaves out layoutInfos, so log output shows only the flags and the mode.
        return "CustomLayout{" +
                "immediate=" + immediate +
                ", forceUpdate=" + forceUpdate +
                ", layoutMode='" + layoutMode + '\'' +
                '}';
    }
}
