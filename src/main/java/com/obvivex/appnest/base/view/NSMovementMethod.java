package com.obvivex.appnest.base.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Link handling for a TextView that is also clickable as a whole: a tap on a link span runs the
 * span, a tap anywhere else in the text runs the given click listener.
 */
public class NSMovementMethod extends LinkMovementMethod {

    private final View.OnClickListener onClickListener;

    public NSMovementMethod(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Moves, cancels and other actions keep LinkMovementMethod's handling.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Both down and up return true, so the down is consumed and the up is delivered here. Only
        // the up runs a click.
        ClickableSpan span = findSpan(widget, buffer, event);
        if (action == MotionEvent.ACTION_UP) {
            if (span != null) {
                span.onClick(widget);
            } else if (onClickListener != null) {
                onClickListener.onClick(widget);
            }
        }
        return true;
    }

    private ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Converts the touch point to layout coordinates by removing padding and adding scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        // Past the end of the line counts as outside the text, not as its last character.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
        // When spans overlap, the first one getSpans returns wins.
        return spans.length > 0 ? spans[0] : null;
    }
}
