package com.obvivex.appnest.base.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Small round avatar of the title bar: an {@link NSPortraitLayout} whose text size, text colour
 * and circle colour are given together with the data.
 */
public class NSCirclePortraitLayout extends NSPortraitLayout {

    public NSCirclePortraitLayout(Context context) {
        super(context);
    }

    public NSCirclePortraitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NSCirclePortraitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param textSizeSp size of the name text in sp
     * @param textColor  colour of the name text
     * @param bgColor    colour of the circle behind the name
     */
    public void setData(int textSizeSp, int textColor, int bgColor, String shortName, String name, String photoUrl) {
        setFont(textSizeSp, textColor);
        setBackgroundColor(bgColor);
        setData(shortName, name, photoUrl);
    }
}
