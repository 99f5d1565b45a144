/*
 * Retained at runtime so EasyPermissions can find it by reflection. value must equal the request
 * code, and methods that take parameters are skipped.
 */
package com.obvivex.appnest.permissionsdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在无参方法上：请求码为 value 的权限全部授予后，
 * {@link EasyPermissions#onRequestPermissionsResult} 反射调用该方法（可为 private）。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
