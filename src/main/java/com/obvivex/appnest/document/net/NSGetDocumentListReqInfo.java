package com.obvivex.appnest.document.net;

/**
 * getdocuments 请求体
 */
public class NSGetDocumentListReqInfo {
    /** 1 公共文件，2 个人文件，3 共享文件 */
    public int type;
    /** 文件夹 id，空为根目录 */
    public String folderid;
    /** 1 = 只列文件夹 */
    public int onlyfolder;
}
