/*
 * A TextView that keeps the last endCount characters visible when its last line is ellipsized, by
 * rewriting the text as a prefix, then "...", then that tail. onMeasure does the rewrite after the
 * normal measure pass, so the layout's ellipsis count is already known. Nothing changes until
 * setEndCount gets a positive value.
 */
package com.obvivex.appnest.base.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class NSSymbolTextView extends TextView {

    public NSSymbolTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NSSymbolTextView(Context context) {
        super(context);
    }

    public NSSymbolTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private int endCount = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int lineCount = getLineCount();

        if(lineCount == 0){
            return;
        }
        Layout layout = getLayout();
        if(layout == null){
            return;
        }

        if(endCount <= 0){
            return;
        }

        int lastLineNumber = lineCount - 1;
        int ellipsisCount = layout.getEllipsisCount(lastLineNumber);
        if(ellipsisCount == 0){
            return;
        }
        String beforeEllipsisText = getText().toString();

        final String ellipsis = "...";
        // Needs endCount no greater than the text length, or substring throws.
        String suffix = beforeEllipsisText.substring(beforeEllipsisText.length() - endCount, beforeEllipsisText.length());
        // Treats all lines as one strip: a 300 px wide view with 2 lines gives a 600 px budget for
        // the rebuilt string.
        int measureWidth = getMeasuredWidth() * lineCount;

        float measureText = getPaint().measureText(beforeEllipsisText + ellipsis + suffix);

        // Drops one prefix character per pass until prefix, "..." and tail measure within the
        // budget.
        while (measureText > measureWidth){
            beforeEllipsisText = beforeEllipsisText.substring(0, beforeEllipsisText.length() - 1);

            measureText = getPaint().measureText(beforeEllipsisText + ellipsis + suffix);
        }

        setText(beforeEllipsisText + ellipsis + suffix);
    }

    public int getEndCount() {
        return endCount;
    }

    public void setEndCount(int endCount) {
        this.endCount = endCount;
    }
}
