/*
 * Stand-in for ImageSelector (com.donkingliang:ImageSelector, JitPack; not in the Maven registry).
 */
package com.donkingliang.imageselector.entry;

import java.io.Serializable;

/** One media item of the device gallery. */
public class Image implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    private long time;
    private String name;
    private String mimeType;
    private long size;

    public Image(String path, long time, String name, String mimeType, long size) {
        this.path = path;
        this.time = time;
        this.name = name;
        this.mimeType = mimeType;
        this.size = size;
    }

    public String getPath() { return path; }
    public long getTime() { return time; }
    public String getName() { return name; }
    public String getMimeType() { return mimeType; }
    public long getSize() { return size; }
}
