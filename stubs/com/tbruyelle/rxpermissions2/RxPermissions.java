/*
 * Stand-in for com.github.tbruyelle:rxpermissions 0.10 (JitPack only, not in the registry): the
 * members the video-meeting pages call. request() emits once whether all the given runtime
 * permissions are granted; the ones still missing are asked for through the fragment.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    private static final int REQUEST_CODE = 42;

    private final Fragment fragment;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            List<String> missing = new ArrayList<>();
            if (fragment.getContext() == null) {
                return false;
            }
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(fragment.getContext(), permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty() && fragment.isAdded()) {
                fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            }
            return missing.isEmpty();
        });
    }
}
