/*
 * Source-retained annotation type whose only members are resolution string constants in
 * "width_height" form.
 */
package com.valvirex.sdk.otf;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 定义制定使用分辨率时所用的常量
 */

@Retention(RetentionPolicy.SOURCE)
public @interface VideoConfig {
    String VD_640x360 = "640_360";
    String VD_1280x720 = "1280_720";
}
