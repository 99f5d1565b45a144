/*
 * Carries one page request of a channel's history: the JSON keys channelid, timestamp and size
 * name the channel, the upper time bound and the page length.
 */
package com.obvivex.appnest.base.net.gethistorycontents.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Body of gethistorycontents: up to size contents of the channel older than timestamp (0 = the
 * newest).
 */
public class NSGetHistoryContentsReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "channelid")
    private String channelid;
    /**
     * To page on, send the timestamp of the oldest content already shown, which is the last one
     * since replies come newest first.
     */
    @JSONField(name = "timestamp")
    private long timestamp;
    @JSONField(name = "size")
    private int size;

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
