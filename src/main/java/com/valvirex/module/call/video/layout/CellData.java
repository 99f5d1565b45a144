/*
 * Stores one rectangle as four floats in left, top, right, bottom order and builds an android
 * RectF from them on the first getRect call. Template fills these values between 0 and 1.
 */
package com.valvirex.module.call.video.layout;

import android.graphics.RectF;

/**
 * 布局基本的数据类
 */

public class CellData {

    private final float[] data;
    private RectF rect;

    public CellData(float[] data) {
        // getRect reads indexes 0 to 3, so any other length is rejected here instead of failing
        // later.
        if (data.length != 4) {
            throw new IllegalArgumentException("layout data length should be 4.");
        }
        this.data = data;
    }

    public CellData(float left, float top, float right, float bottom) {
        data = new float[]{left, top, right, bottom};
    }

    public CellData(RectF rect) {
        this(new float[]{rect.left, rect.top, rect.right, rect.bottom});
    }

    public RectF getRect() {
        // The RectF is built once and cached. Changes to the passed array after the first call are
        // not seen, and every caller gets the same RectF, so changing it affects them all.
        if (rect == null) {
            rect = new RectF(data[0], data[1], data[2], data[3]);
        }
        return rect;
    }

}
