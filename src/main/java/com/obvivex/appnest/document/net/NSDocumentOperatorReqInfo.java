/*
 * JSON body of NSDocumentOperatorReqEvent. With fastjson's default settings, fields left null are
 * omitted from the JSON.
 */
package com.obvivex.appnest.document.net;

import java.util.List;

/**
 * documentOperator 请求体
 */
public class NSDocumentOperatorReqInfo {
    /** 1 公共文件，2 个人文件，3 共享文件 */
    public int type;
    /** NSDocConstants.DOCUMENT_ACTION_* */
    public int operatortype;
    public String newname;
    public String destfolderid;
    public List<String> documentids;
    public List<String> folderids;
}
