/*
 * Makes ClickableSpans inside a TextView react to taps by mapping the touch point to a character
 * offset and firing the first span there when the finger lifts.
 */
package com.obvivex.appnest.moments.widget;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class NSLinkTouch implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The view must be a TextView whose layout already exists.
        TextView textView = (TextView) view;
        CharSequence text = textView.getText();
        if (text instanceof Spanned) {
            Spanned spannedText = (Spanned) text;
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Padding is removed and scroll added so x and y match the text layout's own
                // coordinates.
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();

                x += textView.getScrollX();
                y += textView.getScrollY();

                Layout layout = textView.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] clickableSpans = spannedText.getSpans(off, off, ClickableSpan.class);
                if (clickableSpans.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        clickableSpans[0].onClick(textView);
                    }
                    // Down is also consumed so the matching up arrives here; touches elsewhere
                    // return false and stay with the TextView.
                    return true;
                }
            }
        }
        return false;
    }
}
