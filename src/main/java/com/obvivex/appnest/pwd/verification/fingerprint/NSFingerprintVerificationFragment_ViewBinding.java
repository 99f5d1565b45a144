/*
 * Binds the fingerprint screen's views to its fragment. The profile image is found as a required,
 * typed field, and the fingerprint icon and close button get debounced listeners that call
 * onTitleClicked and onClosePageClicked. unbind clears the fragment reference, the field and both
 * listeners.
 */
package com.obvivex.appnest.pwd.verification.fingerprint;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.pwd.R;

public class NSFingerprintVerificationFragment_ViewBinding implements Unbinder {
    private NSFingerprintVerificationFragment target;

    private View view2;
    private View view3;

    public NSFingerprintVerificationFragment_ViewBinding(final NSFingerprintVerificationFragment target, View source) {
        this.target = target;

        View view = source;
        // findRequiredViewAsType throws if the id is missing or has another type; the quoted text
        // names the field in that error.
        target.mProfileImage = Utils.findRequiredViewAsType(view, R.id.profile_image, "field 'mProfileImage'", NSPortraitLayout.class);
        view2 = Utils.findRequiredView(view, R.id.fingerprint_icon, "method 'onTitleClicked'");
        // DebouncingOnClickListener drops rapid repeat taps, so one tap runs checkFingerprint only
        // once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTitleClicked();
            }
        });
        view3 = Utils.findRequiredView(view, R.id.close_page, "method 'onClosePageClicked'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClosePageClicked();
            }
        });
    }

    @Override
    public void unbind() {
        NSFingerprintVerificationFragment target = this.target;
        // A second unbind call fails here, because target was nulled by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mProfileImage = null;

        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
    }
}
