/*
 * Stand-in for ImageSelector (com.donkingliang:ImageSelector, JitPack; not in the Maven registry).
 */
package com.donkingliang.imageselector.model;

import java.io.Serializable;

/** One album media file. */
public class AlbumFile implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;
}
