/*
 * Checks a drawn pattern against the stored value. The stored string is decrypted, turned into
 * dots for the given view, and compared in order with the drawing. Outcomes go to the delegate,
 * and mRetryCount lives as long as this instance, counting misses since the last match.
 */
package com.obvivex.appnest.pwd.verification;

import android.content.Context;

import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.util.NSKAesUtil;
import com.obvivex.appnest.pwd.R;
import com.obvivex.appnest.pwd.common.NSPatternUtil;
import com.obvivex.appnest.pwd.util.NSPatternLockUtils;
import com.obvivex.appnest.pwd.view.NSPatternLockView;

import java.util.List;

/**
 * 解锁验证 数据交互层: compares a drawn pattern with the stored (encrypted) one. Five misses clear
 * the stored pattern and send the user to login.
 */
public class NSVerificationInteractor {
    private static final int MAX_RETRY = 5;

    private NSVerificationDelegate mDelegate;
    private int mRetryCount;

    public NSVerificationInteractor(NSVerificationDelegate delegate) {
        mDelegate = delegate;
    }

    public void verifyPattern(Context context, List<NSPatternLockView.Dot> dots, NSPatternLockView patternLockView) {
        String storedPattern = NSPatternUtil.getPatternValue(context);
        List<NSPatternLockView.Dot> originalDots = null;
        if (storedPattern != null && storedPattern.length() > 0) {
            try {
                originalDots = NSPatternLockUtils.stringToPattern(patternLockView, NSKAesUtil.decrypt(storedPattern));
            } catch (Exception e) {
                NSLog.e(e.getMessage());
            }
        }
        // A missing, undecryptable or malformed stored value shows a generic error and does not
        // count as a miss.
        if (originalDots == null) {
            mDelegate.showError(context.getString(R.string.ns_pwd_unknown_error));
            return;
        }

        if (originalDots.equals(dots)) {
            mRetryCount = 0;
            mDelegate.successHide();
        } else {
            mRetryCount++;
            // With MAX_RETRY at 5, the first miss reports 4 tries left and the fourth reports 1.
            // The fifth miss writes false and an empty value through NSPatternUtil.writeData and
            // then goes to login.
            if (mRetryCount < MAX_RETRY) {
                mDelegate.showError(context.getString(R.string.ns_pwd_different_patterns_and_retry, MAX_RETRY - mRetryCount));
            } else {
                NSPatternUtil.writeData(context, false, "");
                mDelegate.toLoginPage();
            }
        }
    }
}
