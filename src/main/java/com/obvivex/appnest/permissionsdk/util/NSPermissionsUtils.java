/*
 * Merges permission groups into one array without duplicates and passes it to EasyPermissions for
 * a Fragment host. The boolean result tells the caller whether it can continue right away.
 */
package com.obvivex.appnest.permissionsdk.util;

import android.Manifest;
import android.support.v4.app.Fragment;

import com.obvivex.appnest.permissionsdk.EasyPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用权限组与请求入口。
 */
public class NSPermissionsUtils {

    public static final String[] CAMERA = {Manifest.permission.CAMERA};

    public static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] PHONE = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE};

    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private NSPermissionsUtils() {
    }

    /**
     * 请求若干组权限（合并去重）。
     *
     * @return 已全部拥有时为 true（调用方直接继续，不会再回调注解方法）；否则发起请求并返回 false，
     * 授予后由 fragment 上 @AfterPermissionGranted(requestCode) 的方法继续
     */
    public static boolean requestPermission(Fragment fragment, int requestCode, String[]... groups) {
        // A null rationale means no explanation dialog is ever shown before the request.
        return requestPermission(fragment, null, requestCode, groups);
    }

    /**
     * 同上，rationale 不为空时在需要时先向用户说明理由。
     */
    public static boolean requestPermission(Fragment fragment, String rationale, int requestCode, String[]... groups) {
        String[] perms = merge(groups);
        // Checked here as well so that an already granted set returns true without any dispatch;
        // EasyPermissions.requestPermissions would run the annotated method itself.
        if (EasyPermissions.hasPermissions(fragment.getContext(), perms)) {
            return true;
        }
        EasyPermissions.requestPermissions(fragment, rationale, requestCode, perms);
        return false;
    }

    /**
     * Keeps first-seen order and skips null groups and null entries. For example, merge(CAMERA,
     * STORAGE, CAMERA) yields CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE. Input with
     * nothing usable gives an empty array.
     */
    static String[] merge(String[]... groups) {
        List<String> all = new ArrayList<>();
        if (groups != null) {
            for (String[] group : groups) {
                if (group == null) {
                    continue;
                }
                for (String perm : group) {
                    if (perm != null && !all.contains(perm)) {
                        all.add(perm);
                    }
                }
            }
        }
        return all.toArray(new String[0]);
    }
}
