package com.obvivex.appnest.base.bean;

import java.io.Serializable;

/**
 * One block of a file being uploaded. sliceKey is the MD5 of the block, sent as its blockmd5.
 */
public class NSFileSliceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String sliceKey;

    /**
     * Leaves sliceKey null. Set it before the block is sent as its blockmd5.
     */
    public NSFileSliceInfo() {
    }

    public NSFileSliceInfo(String sliceKey) {
        this.sliceKey = sliceKey;
    }
}
