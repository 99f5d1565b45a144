package com.obvivex.appnest.base.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Page root that notices the soft keyboard: with adjustResize the root shrinks when the keyboard
 * opens, so a height drop of more than a quarter of the screen counts as "keyboard shown".
 */
public class NSCheckSoftInputFrameLayout extends FrameLayout {

    public interface OnSoftInputChangeListener {
        void onSoftInputChange(boolean shown);
    }

    private OnSoftInputChangeListener listener;
    private boolean softInputShown;

    public NSCheckSoftInputFrameLayout(Context context) {
        super(context);
    }

    public NSCheckSoftInputFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NSCheckSoftInputFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSoftInputChangeListener(OnSoftInputChangeListener listener) {
        this.listener = listener;
    }

    public boolean isSoftInputShown() {
        return softInputShown;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh == 0 || w != oldw) {
            return;
        }
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        boolean shown = softInputShown;
        if (oldh - h > threshold) {
            shown = true;
        } else if (h - oldh > threshold) {
            shown = false;
        }
        if (shown != softInputShown) {
            softInputShown = shown;
            if (listener != null) {
                listener.onSoftInputChange(shown);
            }
        }
    }
}
