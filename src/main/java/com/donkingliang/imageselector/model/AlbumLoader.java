/*
 * Contract for drawing an image path or album file into an ImageView at a given size.
 */
package com.donkingliang.imageselector.model;

import android.widget.ImageView;

public interface AlbumLoader {

    void loadImage(ImageView iv, String imagePath, int width, int height);

    void loadAlbumFile(ImageView iv, AlbumFile albumFile, int width, int height);
}
