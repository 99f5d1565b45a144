/*
 * EditText for comments that forwards each finished text change to one optional listener. The
 * constructor installs a single TextWatcher whose only working callback is afterTextChanged.
 * setOnTextWatchListener can be called at any time, because the watcher reads the field on each
 * change.
 */
package com.obvivex.appnest.moments.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Comment input that holds emoji spans; reports every change of its text to one listener.
 */
public class NSRichEditText extends EditText {

    public interface OnTextWatchListener {
        void afterTextChanged(Editable s);
    }

    /**
     * At most one listener; setting a new one replaces the old, and null stops forwarding.
     */
    private OnTextWatchListener mOnTextWatchListener;

    public NSRichEditText(Context context) {
        this(context, null);
    }

    public NSRichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The watcher is added during construction, so changes from setText in layout inflation
        // already pass through it, and are dropped while no listener is set.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked on every change because the listener may be set after construction or
                // cleared to null.
                if (mOnTextWatchListener != null) {
                    mOnTextWatchListener.afterTextChanged(s);
                }
            }
        });
    }

    /**
     * The Editable passed on is the live text, so changes the listener makes to it set off the
     * watcher again.
     */
    public void setOnTextWatchListener(OnTextWatchListener listener) {
        mOnTextWatchListener = listener;
    }
}
