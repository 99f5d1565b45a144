/*
 * Holds one favourite as fastjson reads it from the list reply. The JSONField names map the
 * server's lowercase keys onto these fields. The content is kept as raw JSON text, and its meaning
 * depends on the type code.
 */
package com.obvivex.appnest.more.net.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One favourite: collectionType 1 image, 2 video, 3 voice, 4 article, 5 contact card, 6 text,
 * 7 location, 8 file, 9 shared link; collectionContent is the JSON of an
 * {@link NSCollectionContent}; timestamp (ms) is when it was saved.
 */
public class NSCollectionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Without these names the lowercase server keys would not match the camel-case fields.
     */
    @JSONField(name = "collectionid")
    private String collectionId;
    @JSONField(name = "collectiontype")
    private int collectionType;
    @JSONField(name = "collectioncontent")
    private String collectionContent;
    @JSONField(name = "fromusername")
    private String fromUsername;
    /**
     * Mapped from the same key name that the list reply uses for its paging value.
     */
    @JSONField(name = "timestamp")
    private long timestamp;

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(int collectionType) {
        this.collectionType = collectionType;
    }

    public String getCollectionContent() {
        return collectionContent;
    }

    public void setCollectionContent(String collectionContent) {
        this.collectionContent = collectionContent;
    }

    public String getFromUsername() {
        return fromUsername;
    }

    public void setFromUsername(String fromUsername) {
        this.fromUsername = fromUsername;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
