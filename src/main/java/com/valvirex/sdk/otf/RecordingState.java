/*
 * Lists the recording states from idle through starting, active and stopping to inactive. They are
 * made Parcelable by writing each constant with writeSerializable and reading it back with
 * readSerializable.
 */
package com.valvirex.sdk.otf;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 录制状态
 */

public enum RecordingState implements Parcelable {
    /**
     * 暂未录制, 初始状态
     */
    RECORDING_STATE_IDLE,
    /**
     * 正在开始录制状态
     */
    RECORDING_STATE_STARTING,
    /**
     * 正在录制状态
     */
    RECORDING_STATE_ACTING,
    /**
     * 录制中间停止状态
     */
    RECORDING_STATE_STOPING,
    /**
     * 非活动状态
     */
    RECORDING_STATE_INACT;


    /**
     * createFromParcel and newArray delegate to readState and createStateArray. readState casts
     * the deserialized object back to this enum, which mirrors writeToParcel.
     */
    public static final Creator<RecordingState> CREATOR = new Creator<RecordingState>() {
        public RecordingState createFromParcel(Parcel in) {
            return readState(in);
        }

        public RecordingState[] newArray(int size) {
            return createStateArray(size);
        }

        public RecordingState readState(Parcel in) {
            return (RecordingState) in.readSerializable();
        }

        public RecordingState[] createStateArray(int size) {
            return new RecordingState[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(this);
    }
}
