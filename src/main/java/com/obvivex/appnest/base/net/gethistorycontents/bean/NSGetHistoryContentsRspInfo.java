package com.obvivex.appnest.base.net.gethistorycontents.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSChannelDetail;

import java.io.Serializable;

/**
 * Payload of gethistorycontents: hasmore 1 when older contents remain, and the channel with the
 * page of contents, newest first.
 */
public class NSGetHistoryContentsRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An int flag, not a boolean: 1 means more pages exist. It is 0 when the reply leaves it out.
     */
    @JSONField(name = "hasmore")
    private int hasmore;
    @JSONField(name = "channeldetail")
    private NSChannelDetail channeldetail;

    public int getHasmore() {
        return hasmore;
    }

    public void setHasmore(int hasmore) {
        this.hasmore = hasmore;
    }

    public NSChannelDetail getChanneldetail() {
        return channeldetail;
    }

    public void setChanneldetail(NSChannelDetail channeldetail) {
        this.channeldetail = channeldetail;
    }
}
