/*
 * Stand-in for com.github.tbruyelle:rxpermissions 0.10 (JitPack only, not in the registry): the
 * members the video-meeting pages call. request() emits once whether all the given runtime
 * permissions are granted: at once when they already are, else the user's answer, when the
 * request's result comes back to a headless fragment added to the caller.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private static final int REQUEST_CODE = 42;

    private final Fragment fragment;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Whether the runtime permission is granted already. */
    public boolean isGranted(String permission) {
        return fragment.getContext() != null && ContextCompat.checkSelfPermission(fragment.getContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        List<String> missing = new ArrayList<>();
        if (fragment.getContext() == null || !fragment.isAdded()) {
            return Observable.just(false);
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        ResultFragment asking = new ResultFragment();
        fragment.getChildFragmentManager().beginTransaction().add(asking, ResultFragment.class.getName()).commitNow();
        // This stub asks as soon as request() is called, unlike RxPermissions, which asks only
        // once the returned observable is subscribed to.
        asking.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        return asking.answer;
    }

    /** Receives the permission request's result and emits whether every one was granted. */
    public static class ResultFragment extends Fragment {
        final PublishSubject<Boolean> answer = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            answer.onNext(granted);
            answer.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
