/*
 * ButterKnife binding for NSModifyPatternFragment. The constructor finds each view by id under the
 * given root and assigns it to the matching field, and it throws if a view is missing or has the
 * wrong type. unbind nulls those fields again.
 */
package com.obvivex.appnest.pwd.pattern.modify;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.pwd.R;
import com.obvivex.appnest.pwd.view.NSPatternLockView;

@SuppressWarnings("unchecked")
public class NSModifyPatternFragment_ViewBinding implements Unbinder {
    private NSModifyPatternFragment target;

    public NSModifyPatternFragment_ViewBinding(NSModifyPatternFragment target, View source) {
        this.target = target;

        // The quoted field name is used in the error message raised when the id is absent or the
        // type does not match.
        target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
        target.mProfileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'mProfileImage'", NSPortraitLayout.class);
        target.mPatternLockView = Utils.findRequiredViewAsType(source, R.id.pattern_lock_view, "field 'mPatternLockView'", NSPatternLockView.class);
        target.mSubtitleView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitleView'", TextView.class);
    }

    @Override
    public void unbind() {
        NSModifyPatternFragment target = this.target;
        // Because target is cleared on the first call, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nsTitleBar = null;
        target.mProfileImage = null;
        target.mPatternLockView = null;
        target.mSubtitleView = null;
    }
}
