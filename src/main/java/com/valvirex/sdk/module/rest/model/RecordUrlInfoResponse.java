package com.valvirex.sdk.module.rest.model;

/**
 * Answer of recording/authorization: whether the meeting may be recorded, and where to.
 */
public class RecordUrlInfoResponse {

    /**
     * A primitive field, so it stays false when the answer lacks it and recording is refused.
     */
    private boolean authorize;
    private String recordingUrl;

    public boolean isAuthorize() {
        return authorize;
    }

    public String getRecordingUrl() {
        return recordingUrl;
    }
}
