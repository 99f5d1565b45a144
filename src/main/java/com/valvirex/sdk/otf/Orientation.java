package com.valvirex.sdk.otf;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 屏幕方向
 */

@Retention(RetentionPolicy.SOURCE)
public @interface Orientation {
    /**
     * 竖屏
     */
    int PORTRAIT = 0;
    /**
     * 横屏正向
     */
    int LANDSCAPE = 3;
    /**
     * 横屏反向
     */
    int REVERSE_LANDSCAPE = 2;
}
