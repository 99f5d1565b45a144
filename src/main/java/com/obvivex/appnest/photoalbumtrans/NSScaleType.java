package com.obvivex.appnest.photoalbumtrans;

/**
 * How the viewer scales the picture while it opens from the source thumbnail.
 */
public enum NSScaleType {
    /**
     * Default of NSImageTrans when setScaleType is not called.
     */
    CENTER_CROP,
    FIT_CENTER
}
