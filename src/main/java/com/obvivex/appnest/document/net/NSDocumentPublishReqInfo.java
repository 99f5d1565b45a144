package com.obvivex.appnest.document.net;

/**
 * 发布文件请求体
 */
public class NSDocumentPublishReqInfo {
    /**
     * The id of a finished upload, per the publish request's rule.
     */
    public String fileid;
    /** 1 公共文件，2 个人文件 */
    public int type;
    public String folderid;
    /** IM 文件 JSON 的 base64（聊天文件转存） */
    public String im_file;
    /** 1 = 转存 */
    public int transfer;
}
