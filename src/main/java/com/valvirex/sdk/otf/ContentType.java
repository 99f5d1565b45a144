package com.valvirex.sdk.otf;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 请求消息屏幕共享
 */

@Retention(RetentionPolicy.SOURCE)
public @interface ContentType {
    /**
     * 纯视频内容共享，无语音
     */
    int CONTENT_TYPE_SCREEN = 0;
    /**
     * 视频共享,带语音
     */
    int CONTENT_TYPE_SCREEN_WITH_AUDIO = 1;
    /**
     * 图片共享
     */
    int CONTENT_TYPE_PICTURE = 3;

}
