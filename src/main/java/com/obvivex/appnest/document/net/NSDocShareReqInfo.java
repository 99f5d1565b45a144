/*
 * JSON body of NSDocShareReqEvent, serialized whole by fastjson.
 */
package com.obvivex.appnest.document.net;

import java.util.List;

/**
 * 共享请求体；useruuids 与 departmentids 都为空表示取消共享
 */
public class NSDocShareReqInfo {
    public List<String> useruuids;
    public List<String> departmentids;
    public List<String> folderids;
    public List<String> documentids;
}
