package com.obvivex.appnest.imsdk.net.download;

/**
 * The stored state of a download does not match its file.
 */
public class NSStorageException extends Exception {
    /**
     * Fixed serial version, so serialized instances stay compatible between builds of this class.
     */
    private static final long serialVersionUID = 1L;

    public NSStorageException(String detailMessage) {
        super(detailMessage);
    }
}
