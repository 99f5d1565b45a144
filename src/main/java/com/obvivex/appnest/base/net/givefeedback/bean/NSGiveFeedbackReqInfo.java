package com.obvivex.appnest.base.net.givefeedback.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

import java.io.Serializable;

/**
 * Body of the feedback request: the text and the ids of the uploaded pictures / log archive.
 */
public class NSGiveFeedbackReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "content")
    private String content;
    /**
     * Only ids travel in this body; the files themselves are uploaded before this request.
     */
    @JSONField(name = "fileids")
    private List<String> fileIds;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getFileIds() {
        return fileIds;
    }

    public void setFileIds(List<String> fileIds) {
        this.fileIds = fileIds;
    }
}
