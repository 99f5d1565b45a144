package com.valvirex.sdk.otf;

/**
 * 仅用于帧数据处理的接口
 */
public interface RawFrameCallback {

    /**
     * 收到一帧数据。
     *
     * @param data         frame buffer
     * @param width        width
     * @param height       height
     * @param videoType    video type
     * @param frameSize    size of the data
     * @param orientation  orientation
     */
    void onFrame(byte[] data, int width, int height, int videoType, int frameSize, int orientation);
}
