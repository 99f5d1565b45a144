package com.obvivex.appnest.document.net;

/**
 * documentSearch 请求体
 */
public class NSDocumentSearchReqInfo {
    /** 2 个人文件，3 共享文件 */
    public int type;
    /**
     * Sent as given. A null keyword is left out of the JSON.
     */
    public String keyword;
}
