package com.obvivex.appnest.more.net.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the favourites list request: one page of favourites, newest first, and the timestamp
 * to ask the next page with.
 */
public class NSCollectionListRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "collections")
    private List<NSCollectionInfo> collections;
    @JSONField(name = "timestamp")
    private long timestamp;

    public List<NSCollectionInfo> getCollections() {
        return collections;
    }

    public void setCollections(List<NSCollectionInfo> collections) {
        this.collections = collections;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
