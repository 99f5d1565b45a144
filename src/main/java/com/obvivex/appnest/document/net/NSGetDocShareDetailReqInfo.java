/*
 * Serialized whole by fastjson as the JSON body of NSGetDocShareDetailReqEvent.
 */
package com.obvivex.appnest.document.net;

/**
 * 共享详情请求体（文件夹或文档其一）
 */
public class NSGetDocShareDetailReqInfo {
    public String folderid;
    public String documentid;
}
