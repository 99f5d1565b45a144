/*
 * Lists far-end camera commands and makes them Parcelable by writing each constant through Java
 * serialization. Enum serialization records only the constant's name, so CREATOR reads back the
 * same constant object.
 */
package com.valvirex.module.call.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发送FECC指令
 */
public enum FECCCommand implements Parcelable {
    FECC_TURN_LEFT, //左转,连续
    FECC_STEP_LEFT, //左转,步进
    FECC_TURN_RIGHT, //右转,连续
    FECC_STEP_RIGHT, //右转,步进
    FECC_TURN_STOP, //转动停止
    TILT_CAMERA_TURN_UP, //倾斜摄像机上转
    TILT_CAMERA_STEP_UP, //步进上摇
    TILT_CAMERA_TURN_DOWN, //倾斜摄像机下转
    TILT_CAMERA_STEP_DOWN, //向下移动摄像机
    TILT_CAMERA_TURN_STOP, //停止倾斜摄像机
    FECC_ZOOM_IN, //摄像机放大
    FECC_ZOOM_OUT, //摄像机缩小
    FECC_STEP_ZOOM_IN, //步进放大摄像机
    FECC_STEP_ZOOM_OUT, //步进缩小摄像机
    FECC_ZOOM_TURN_STOP, //停止摄像机缩放
    FECC_UNKNOWN;

    public void writeToParcel(Parcel out, int flags) {
        // Writes the constant as a Serializable, so the reading side must call readSerializable,
        // as CREATOR does.
        out.writeSerializable(this);
    }

    public static final Parcelable.Creator<FECCCommand> CREATOR = new Parcelable.Creator<FECCCommand>() {
        public FECCCommand createFromParcel(Parcel in) {
            return readCommand(in);
        }

        public FECCCommand[] newArray(int size) {
            return newCommandArray(size);
        }

        public FECCCommand readCommand(Parcel in) {
            // The cast yields the same enum instance that was written, so == comparisons still
            // hold after unparcelling.
            return (FECCCommand) in.readSerializable();
        }

        public FECCCommand[] newCommandArray(int size) {
            return new FECCCommand[size];
        }
    };

    public int describeContents() {
        return 0;
    }

}
