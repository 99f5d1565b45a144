package com.obvivex.appnest.base.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

/**
 * One-line search box whose keyboard shows a "search" action key. Screens listen to it with
 * addTextChangedListener / setOnEditorActionListener and place their own clear button next to it.
 */
public class NSSearchEditText extends AppCompatEditText {

    public NSSearchEditText(Context context) {
        super(context);
        init();
    }

    public NSSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NSSearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after super has read the XML attributes, so these three settings override any values
     * given in layout XML.
     */
    private void init() {
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT);
        // A single line with a plain text class makes the keyboard offer the search action key,
        // not a newline.
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Text shown while the box is empty.
     */
    public void setTipString(String tip) {
        setHint(tip);
    }
}
