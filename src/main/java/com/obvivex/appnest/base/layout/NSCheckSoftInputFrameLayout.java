package com.obvivex.appnest.base.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Page root of the channel content detail page (bound by type in its ViewBinding). No caller in the
 * tree reads the soft keyboard state yet, so it carries only the FrameLayout constructors.
 */
public class NSCheckSoftInputFrameLayout extends FrameLayout {

    public NSCheckSoftInputFrameLayout(Context context) {
        super(context);
    }

    /**
     * This two-argument form is the one used when the layout is inflated from XML. The other two
     * cover creation in code and a default style.
     */
    public NSCheckSoftInputFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NSCheckSoftInputFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
