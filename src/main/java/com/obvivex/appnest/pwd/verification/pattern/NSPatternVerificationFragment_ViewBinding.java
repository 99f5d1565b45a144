/*
 * Binds the pattern screen's views to its fragment. The profile image, title and pattern lock view
 * are found as required, typed fields, and the close button gets a debounced listener that calls
 * onClosePageClicked. unbind drops the fragment reference, nulls all three fields and removes the
 * listener.
 */
package com.obvivex.appnest.pwd.verification.pattern;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.pwd.R;
import com.obvivex.appnest.pwd.view.NSPatternLockView;

public class NSPatternVerificationFragment_ViewBinding implements Unbinder {
    private NSPatternVerificationFragment target;

    private View view2;

    public NSPatternVerificationFragment_ViewBinding(final NSPatternVerificationFragment target, View source) {
        this.target = target;

        View view = source;
        // Each lookup throws if the id is absent or of another type, and the message names the
        // field.
        target.mProfileImage = Utils.findRequiredViewAsType(view, R.id.profile_image, "field 'mProfileImage'", NSPortraitLayout.class);
        target.mTitleView = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitleView'", TextView.class);
        target.mCurrentPattern = Utils.findRequiredViewAsType(view, R.id.pattern_lock_view, "field 'mCurrentPattern'", NSPatternLockView.class);
        view2 = Utils.findRequiredView(view, R.id.close_page, "method 'onClosePageClicked'");
        // Debouncing stops rapid repeat taps from calling toLoginPage twice.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClosePageClicked();
            }
        });
    }

    @Override
    public void unbind() {
        NSPatternVerificationFragment target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mProfileImage = null;
        target.mTitleView = null;
        target.mCurrentPattern = null;

        view2.setOnClickListener(null);
        view2 = null;
    }
}
