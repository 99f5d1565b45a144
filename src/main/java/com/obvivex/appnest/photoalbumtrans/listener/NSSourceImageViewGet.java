package com.obvivex.appnest.photoalbumtrans.listener;

import android.widget.ImageView;

/**
 * Gives the viewer the thumbnail view of picture index, which it opens from.
 */
public interface NSSourceImageViewGet {
    /**
     * index is a position in the picture list, as for setNowIndex.
     */
    ImageView getImageView(int index);
}
