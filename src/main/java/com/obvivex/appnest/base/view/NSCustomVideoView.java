package com.obvivex.appnest.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that fills the size its layout gives it instead of keeping the video's aspect ratio,
 * so the short-video box has no bars.
 */
public class NSCustomVideoView extends VideoView {

    public NSCustomVideoView(Context context) {
        super(context);
    }

    public NSCustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NSCustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec size for EXACTLY and AT_MOST. Only UNSPECIFIED gives 0, so
        // the view is sized by its parent, never by the video.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
