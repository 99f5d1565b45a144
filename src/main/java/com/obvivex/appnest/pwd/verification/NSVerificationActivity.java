package com.obvivex.appnest.pwd.verification;

import android.os.Bundle;

import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.pwd.R;
import com.obvivex.appnest.pwd.common.NSPatternUtil;
import com.obvivex.appnest.pwd.verification.fingerprint.NSFingerprintVerificationFragment;
import com.obvivex.appnest.pwd.verification.pattern.NSPatternVerificationFragment;

/**
 * 解锁验证页: the pattern page when a pattern is set, else the fingerprint page. It can be left
 * only by passing the check or by going to login (the pages consume the back key).
 */
public class NSVerificationActivity extends NSSwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_pwd_activity_verification);
        // Swiping back would leave the lock page without passing the check.
        setSwipeBackEnable(false);

        // After recreation the restored fragment is reused, so a second root fragment is not
        // loaded on top of it.
        NSSupportFragment fragment = findFragment(NSPatternVerificationFragment.class);
        if (fragment == null) {
            fragment = findFragment(NSFingerprintVerificationFragment.class);
        }
        if (fragment == null) {
            if (NSPatternUtil.isPatternOn(this)) {
                fragment = NSPatternVerificationFragment.newInstance();
            } else {
                fragment = NSFingerprintVerificationFragment.newInstance();
            }
            loadRootFragment(R.id.container, fragment);
        }
    }
}
