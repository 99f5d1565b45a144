package com.obvivex.appnest.imsdk.listener;

/**
 * Progress of a media download from the IM server.
 */
public interface NSIMCommDownloadListener {
    /**
     * fileId is passed to both callbacks, so one listener can follow several downloads.
     */
    void onDownloadProcess(String fileId, long done, long total);

    /** code 0 = the file is complete at path. */
    void onDownloadFinished(String fileId, int code, String path);
}
