/*
 * Checks drawn patterns when a gesture password is set or changed, and reports each outcome to an
 * NSSetPatternDelegate instead of returning a value. Accepted patterns are turned into strings
 * with NSPatternLockUtils against the given lock view, encrypted with NSKAesUtil and stored
 * through NSPatternUtil.writeData. modifyPattern reads the stored value back and decrypts it for
 * comparison. Crypto exceptions are only logged, and in both save paths the delegate is notified
 * before encryption is tried.
 */
package com.obvivex.appnest.pwd.pattern;

import android.content.Context;

import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSPolicy;
import com.obvivex.appnest.base.util.NSKAesUtil;
import com.obvivex.appnest.pwd.R;
import com.obvivex.appnest.pwd.common.NSPatternUtil;
import com.obvivex.appnest.pwd.util.NSPatternLockUtils;
import com.obvivex.appnest.pwd.view.NSPatternLockView;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 设置手势 数据交互层
 *
 */

public class NSSetPatternInteractor {
    private NSSetPatternDelegate mDelegate;

    /**
     * Counts wrong entries in modifyPattern; it is only ever incremented, so it keeps growing for
     * the life of this instance.
     */
    private int mRetryCount;

    public NSSetPatternInteractor(NSSetPatternDelegate presenter) {
        mDelegate = presenter;
    }

    /**
     * 输入手势时
     *
     * @param context context
     * @param pattern  List<Dot>
     * @param patternLockView pattern
     */
    public void setPattern(Context context, List<NSPatternLockView.Dot> pattern, NSPatternLockView patternLockView) {
        // Fewer than four dots is rejected; for example, a three-dot drawing gets the shortage
        // message and never reaches the confirm step.
        if (pattern.size() < 4) {
            mDelegate.showError(context.getString(R.string.ns_pwd_dots_shortage));
        } else {
            // The accepted pattern is handed on in string form rather than as a Dot list.
            mDelegate.toConfirmSetPatternPage(NSPatternLockUtils.patternToString(patternLockView, pattern));
        }
    }

    /**
     * 第二次确认手势时
     *
     * @param context context
     * @param firstDots  List<Dot> 第一次输入手势时保存的点
     * @param secondDots List<Dot> 第二次输入的手势
     */
    public void confirmSetPattern(Context context, List<NSPatternLockView.Dot> firstDots, List<NSPatternLockView.Dot> secondDots, NSPatternLockView patternLockView) {
        // List.equals compares element by element in order, so the same dots drawn in another
        // sequence do not match; each match relies on Dot's own equals.
        if (firstDots.equals(secondDots)) {
            NSPolicy policy = NSGlobalSet.getInstance().getPolicy();
            // With no policy the type stays 0, which leads to successHide; any other value goes to
            // the main page instead.
            int verificationType = 0;
            if (policy != null) {
                verificationType = policy.getVerificationType();
            }

            if (verificationType == 0) {
                mDelegate.successHide();
            } else {
                // 跳转到应用主页
                mDelegate.toMainPage();
            }

            // The pattern is encrypted only after the delegate call above; if encryption throws,
            // the error is logged and nothing is written.
            String encryptData = null;
            try {
                encryptData = NSKAesUtil.encrypt(NSPatternLockUtils.patternToString(patternLockView, secondDots));
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
                NSLog.e(e.getMessage());
            }
            if (encryptData != null) {
                NSPatternUtil.writeData(context, true, encryptData);
            }
        } else {
            mDelegate.showError(context.getString(R.string.ns_pwd_different_patterns));
        }
    }

    /**
     * 修改手势：确认原始密码
     *
     * @param context context
     * @param dots    List<Dot>
     */
    public void modifyPattern(Context context, List<NSPatternLockView.Dot> dots, NSPatternLockView patternLockView) {
        // A missing stored pattern is reported as an unknown error before any comparison, so it
        // does not count as a retry.
        String originalPattern = NSPatternUtil.getPatternValue(context);
        if (originalPattern == null) {
            mDelegate.showError(context.getString(R.string.ns_pwd_unknown_error));
            return;
        }

        List<NSPatternLockView.Dot> originalDots = null;
        try {
            // The stored value is encrypted, so it is decrypted first and then rebuilt into dots
            // against the same lock view.
            originalPattern = NSKAesUtil.decrypt(originalPattern);
            originalDots = NSPatternLockUtils.stringToPattern(patternLockView, originalPattern);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
            NSLog.e(e.getMessage());
        }
        // A null here means decryption threw or the conversion yielded nothing, and it is reported
        // the same way as a missing pattern.
        if (originalDots == null) {
            mDelegate.showError(context.getString(R.string.ns_pwd_unknown_error));
            return;
        }

        if (originalDots.equals(dots)) {
            String encryptData = null;
            // On a match the view is told first, and then the same pattern is encrypted again and
            // written back.
            mDelegate.successHide();

            try {
                encryptData = NSKAesUtil.encrypt(NSPatternLockUtils.patternToString(patternLockView, dots));
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
                NSLog.e(e.getMessage());
            }

            if (encryptData != null) {
                NSPatternUtil.writeData(context, true, encryptData);
            }
        } else {
            // With the limit of 5, the first wrong try reports 4 tries left; the fifth clears the
            // stored pattern (false, empty string) and sends the user to login instead.
            mRetryCount++;
            if (mRetryCount < 5) {
                mDelegate.showError(context.getString(R.string.ns_pwd_different_patterns_and_retry, 5 - mRetryCount));
            } else {
                NSPatternUtil.writeData(context, false, "");
                mDelegate.toLoginPage();
            }
        }
    }
}
