package com.obvivex.appnest.base.popwindow;

/**
 * One row of an {@link NSPopWindow}: its text, its look, and what a tap does. The window is
 * dismissed before the click listener runs; a row without a listener only dismisses.
 */
public class NSPopItemAction {

    /**
     * Normal and Warning rows are grouped together (Warning is drawn in red); Cancel rows are
     * drawn apart, below them.
     */
    public enum PopItemStyle {
        Normal, Warning, Cancel
    }

    public interface OnClickListener {
        void onClick();
    }

    private final String text;
    private final PopItemStyle style;
    private final OnClickListener onClickListener;

    /**
     * Without a listener, a tap on this row only dismisses the window.
     */
    public NSPopItemAction(String text, PopItemStyle style) {
        this(text, style, null);
    }

    public NSPopItemAction(String text, PopItemStyle style, OnClickListener onClickListener) {
        this.text = text;
        // A null style becomes Normal, so getStyle() never returns null and NSPopWindow's style
        // checks need no null test.
        this.style = style == null ? PopItemStyle.Normal : style;
        this.onClickListener = onClickListener;
    }

    public String getText() {
        return text;
    }

    public PopItemStyle getStyle() {
        return style;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
