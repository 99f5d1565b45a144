/*
 * Holds who a document is shared with, as departments and members; both lists start empty, so a
 * freshly built object has no null list.
 */
package com.obvivex.appnest.document.net;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享详情：共享给的人员与部门
 */
public class NSGetDocShareDetailRspInfo {
    public List<NSDepartmentInfo> departments = new ArrayList<>();
    public List<NSMemberInfo> members = new ArrayList<>();
}
