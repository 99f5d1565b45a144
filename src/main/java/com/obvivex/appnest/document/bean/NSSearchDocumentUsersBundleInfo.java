/*
 * Bundle for the add-admin page: the folder id and the members it already has.
 */
package com.obvivex.appnest.document.bean;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加文件夹管理员页面的参数：文件夹 id 与已有的管理员
 */
public class NSSearchDocumentUsersBundleInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    public String folderId;
    private final ArrayList<NSGetMemberRspInfo> memberInfoList = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so callers fill the bundle by adding to the result.
     */
    public List<NSGetMemberRspInfo> getMemberInfoList() {
        return memberInfoList;
    }
}
