/*
 * Lists the ids of the notices the user has read, sent as {"noticeids":[...]}. fastjson omits the
 * key when the list is null, so the body becomes {}.
 */
package com.obvivex.appnest.base.net.checknotice.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Body of checknotice: the notices the user has read.
 */
public class NSCheckNoticeReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "noticeids")
    private List<String> noticeids;

    public List<String> getNoticeids() {
        return noticeids;
    }

    public void setNoticeids(List<String> noticeids) {
        this.noticeids = noticeids;
    }
}
