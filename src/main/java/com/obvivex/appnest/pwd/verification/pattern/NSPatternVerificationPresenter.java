/*
 * Presenter contract for pattern verification, adding one verification call.
 */
package com.obvivex.appnest.pwd.verification.pattern;

import android.content.Context;

import com.obvivex.appnest.base.mvp.NSBasePresenter;
import com.obvivex.appnest.pwd.view.NSPatternLockView;

import java.util.List;

/**
 * 图案密码验证
 */

public interface NSPatternVerificationPresenter extends NSBasePresenter<NSPatternVerificationView> {
    /**
     * Takes the finished dot list together with the lock view that drew it.
     */
    void verifyPattern(Context context, List<NSPatternLockView.Dot> pattern, NSPatternLockView patternLockView);
}
