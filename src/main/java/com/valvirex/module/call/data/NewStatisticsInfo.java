/*
 * Carries a snapshot of channel statistics. people and content each map a key to a list of
 * per-stream maps, and networkInfo holds flat values. The whole object, nested collections
 * included, is parcelled through Java serialization. hasContent reports whether any content stream
 * entry exists, and the KEY_ constants name entries inside the inner maps.
 */
package com.valvirex.module.call.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 获取通道统计
 */
public class NewStatisticsInfo implements Parcelable, Serializable {
    /**
     * The fields are final references, but the maps are stored as passed, so changes the caller
     * makes through its own reference show up here.
     */
    public final Map<String, List<Map<String, Object>>> people;
    public final Map<String, List<Map<String, Object>>> content;
    public final Map<String, Object> networkInfo;

    public NewStatisticsInfo(Map<String, List<Map<String, Object>>> people,
                             Map<String, List<Map<String, Object>>> content, Map<String, Object> networkInfo) {
        this.people = people;
        this.content = content;
        this.networkInfo = networkInfo;
    }

    // people
    public static final String KEY_FRAME_RATE = "frameRate";
    // us
    public final static String KEY_TX_JITTER = "txJitter";
    public final static String KEY_TX_DETECT_BW = "txDetectBw";
    public final static String KEY_RX_DETECT_BW = "rxDetectBw";
    public final static String KEY_ACT_BW = "actBw";
    public final static String KEY_DIS_NAME = "disName";
    public final static String KEY_AUDIO_TX_INFO = "audioTxInfo";
    public final static String KEY_VIDEO_TX_INFO = "videoTxInfo";
    public final static String KEY_AUDIO_RX_INFO = "audioRxInfo";
    public final static String KEY_VIDEO_RX_INFO = "videoRxInfo";
    public final static String RX_LOST = "rxLost";
    public final static String KEY_TX_LOST = "txLost";
    public final static String KEY_RESOLUTION = "resolution";
    public final static String KEY_CODEC_TYPE = "codecType";
    // them
    public final static String KEY_RTT = "rtt";
    public final static String KEY_RX_JITTER = "rxJitter";

    public void writeToParcel(Parcel out, int flags) {
        // Serializes this object and everything it reaches, so every map, list and value inside
        // must be Serializable or the write fails at runtime.
        out.writeSerializable(this);
    }

    public static final Parcelable.Creator<NewStatisticsInfo> CREATOR = new Parcelable.Creator<NewStatisticsInfo>() {
        public NewStatisticsInfo createFromParcel(Parcel in) {
            return readStatisticsInfo(in);
        }

        public NewStatisticsInfo[] newArray(int size) {
            return newStatisticsInfoArray(size);
        }

        public NewStatisticsInfo readStatisticsInfo(Parcel in) {
            // Returns a new object rebuilt by deserialization, not the instance that was written.
            return (NewStatisticsInfo) in.readSerializable();
        }

        public NewStatisticsInfo[] newStatisticsInfoArray(int size) {
            return new NewStatisticsInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Scans content key by key and returns true at the first non-empty list, so {"a": [], "b":
     * [m]} returns true on reaching "b". Null content or an empty map gives false, and a key
     * mapped to null makes isEmpty throw NullPointerException.
     */
    public boolean hasContent() {
        if (content != null) {
            for (String key : content.keySet()) {
                List<Map<String, Object>> list = content.get(key);
                if (!list.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

}
