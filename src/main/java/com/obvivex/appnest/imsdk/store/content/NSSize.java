package com.obvivex.appnest.imsdk.store.content;

/**
 * Width and height of a picture or video frame.
 */
public class NSSize {
    private final int width;
    private final int height;

    /**
     * No range check: zero or negative sizes are kept as given.
     */
    public NSSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
