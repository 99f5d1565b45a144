/*
 * Every request path ends in onRequestPermissionsResult. A real system request comes back there
 * through the host, while the already-granted and cancelled-rationale shortcuts build an
 * all-granted or all-denied result and call it directly, with the host as the only receiver.
 * Dispatch splits the permissions into granted and denied lists, notifies PermissionCallbacks
 * receivers, and runs annotated methods only on a full grant. The class keeps no state.
 */
package com.obvivex.appnest.permissionsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.obvivex.appnest.base.log.NSLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限（EasyPermissions 的改写版）：检查、请求（可先说明理由）、结果分发。
 * <p>
 * 宿主在 onRequestPermissionsResult 里调用 {@link #onRequestPermissionsResult}：实现了
 * {@link PermissionCallbacks} 的接收者得到授予/拒绝的列表；请求的权限全部授予时，
 * 接收者上标有 {@link AfterPermissionGranted}(requestCode) 的无参方法被调用。
 */
public class EasyPermissions {

    /**
     * Each non-empty list is delivered separately, so a partial grant calls both methods for the
     * same requestCode.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private EasyPermissions() {
    }

    /**
     * 是否已拥有全部权限；Android 6 以下总为 true。
     */
    public static boolean hasPermissions(Context context, String... perms) {
        // Before Android 6 permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (context == null) {
            return false;
        }
        // A null array counts as nothing to check; an empty array also returns true because the
        // loop never runs.
        if (perms == null) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 由 Fragment 请求权限。已全部拥有时直接按"全部授予"分发（回调 + 注解方法）。
     * rationale 不为空且系统建议说明理由时，先弹框说明，用户确认后再请求；取消则按拒绝分发。
     */
    public static void requestPermissions(@NonNull final Fragment host, String rationale,
                                          final int requestCode, @NonNull final String... perms) {
        // Skips the system dialog entirely, yet callers still get the usual callbacks and
        // annotated methods, as if the user had just granted everything.
        if (hasPermissions(host.getContext(), perms)) {
            notifyAlreadyHasPermissions(host, requestCode, perms);
            return;
        }
        boolean showRationale = false;
        // The rationale is shown when the system suggests it for any one permission in the set,
        // not only when it suggests it for all of them.
        for (String perm : perms) {
            showRationale |= host.shouldShowRequestPermissionRationale(perm);
        }
        // The dialog needs an attached Activity as its Context; without one the request goes out
        // directly and no rationale is shown.
        if (showRationale && rationale != null && rationale.length() > 0 && host.getActivity() != null) {
            showRationaleDialog(host.getActivity(), rationale, new Runnable() {
                @Override
                public void run() {
                    host.requestPermissions(perms, requestCode);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // Cancelling is reported as a denial of every requested permission, so no
                    // annotated method runs.
                    notifyDenied(host, requestCode, perms);
                }
            });
        } else {
            // The answer arrives later in the host's onRequestPermissionsResult, which has to
            // forward it to this class.
            host.requestPermissions(perms, requestCode);
        }
    }

    /**
     * 由 Activity 请求权限，规则同 Fragment 版本。
     */
    public static void requestPermissions(@NonNull final Activity host, String rationale,
                                          final int requestCode, @NonNull final String... perms) {
        if (hasPermissions(host, perms)) {
            notifyAlreadyHasPermissions(host, requestCode, perms);
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(host, perm);
        }
        // There is no attached-Activity check here, because the host itself serves as the dialog
        // Context.
        if (showRationale && rationale != null && rationale.length() > 0) {
            showRationaleDialog(host, rationale, new Runnable() {
                @Override
                public void run() {
                    ActivityCompat.requestPermissions(host, perms, requestCode);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    notifyDenied(host, requestCode, perms);
                }
            });
        } else {
            ActivityCompat.requestPermissions(host, perms, requestCode);
        }
    }

    /**
     * 分发权限请求结果。receivers 通常是发起请求的 Fragment/Activity。
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // Example: permissions [CAMERA, CALL_PHONE] with grantResults [GRANTED] give granted
            // [CAMERA] and denied [CALL_PHONE]. An index with no result, or an empty grantResults,
            // counts as denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Receivers that do not implement PermissionCallbacks are skipped here, but their
        // annotated methods can still run below.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
        // Annotated methods need at least one grant and no denial, so an empty permissions array
        // triggers neither the callbacks nor the annotated methods.
        if (!granted.isEmpty() && denied.isEmpty()) {
            for (Object receiver : receivers) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    /**
     * 是否有权限被永久拒绝（拒绝且勾选了"不再询问"，系统不再弹请求框）。
     * 只对已被拒绝的权限调用才有意义。
     */
    public static boolean somePermissionPermanentlyDenied(@NonNull Fragment host, @NonNull List<String> deniedPerms) {
        // Returns true as soon as one permission in the list qualifies; an empty list gives false.
        for (String perm : deniedPerms) {
            if (permissionPermanentlyDenied(host, perm)) {
                return true;
            }
        }
        return false;
    }

    public static boolean somePermissionPermanentlyDenied(@NonNull Activity host, @NonNull List<String> deniedPerms) {
        for (String perm : deniedPerms) {
            if (permissionPermanentlyDenied(host, perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * shouldShowRequestPermissionRationale is also false for a permission that has never been
     * requested, so this answer holds only for permissions that were already denied.
     */
    public static boolean permissionPermanentlyDenied(@NonNull Fragment host, @NonNull String deniedPerm) {
        return !host.shouldShowRequestPermissionRationale(deniedPerm);
    }

    public static boolean permissionPermanentlyDenied(@NonNull Activity host, @NonNull String deniedPerm) {
        return !ActivityCompat.shouldShowRequestPermissionRationale(host, deniedPerm);
    }

    /**
     * Builds an all-granted result so the shortcut goes through the same dispatch as a real system
     * answer.
     */
    private static void notifyAlreadyHasPermissions(Object host, int requestCode, String[] perms) {
        int[] results = new int[perms.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = PackageManager.PERMISSION_GRANTED;
        }
        onRequestPermissionsResult(requestCode, perms, results, host);
    }

    private static void notifyDenied(Object host, int requestCode, String[] perms) {
        int[] results = new int[perms.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = PackageManager.PERMISSION_DENIED;
        }
        onRequestPermissionsResult(requestCode, perms, results, host);
    }

    private static void showRationaleDialog(Context context, String rationale,
                                            final Runnable onOk, final Runnable onCancel) {
        // Not cancelable, so the back key and touches outside the dialog do not dismiss it; it
        // closes through one of the two buttons.
        new AlertDialog.Builder(context)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOk.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCancel.run();
                    }
                })
                .show();
    }

    /**
     * 调用 receiver（含父类）上 @AfterPermissionGranted(requestCode) 的无参方法。
     */
    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        if (receiver == null) {
            return;
        }
        Class<?> clazz = receiver.getClass();
        // Walks the receiver's class and then its superclasses, subclass first. The walk stops at
        // Object or at the first class whose name starts with "android.", so framework and
        // support-library classes are never scanned.
        while (clazz != null && clazz != Object.class && !clazz.getName().startsWith("android.")) {
            // getDeclaredMethods includes each class's private methods, which is why access is
            // forced before invoking.
            for (Method method : clazz.getDeclaredMethods()) {
                AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
                if (ann == null || ann.value() != requestCode) {
                    continue;
                }
                // A method with parameters cannot be called without arguments, so it is logged and
                // skipped and the rest of the dispatch goes on.
                if (method.getParameterTypes().length > 0) {
                    NSLog.w("@AfterPermissionGranted method must take no arguments: " + method);
                    continue;
                }
                try {
                    if (!method.isAccessible()) {
                        method.setAccessible(true);
                    }
                    method.invoke(receiver);
                } catch (IllegalAccessException e) {
                    NSLog.e(e);
                } catch (InvocationTargetException e) {
                    // InvocationTargetException wraps whatever the annotated method threw. The
                    // cause is logged and the loop continues with the remaining methods.
                    NSLog.e(e.getCause() != null ? e.getCause() : e);
                }
            }
            clazz = clazz.getSuperclass();
        }
    }
}
