/*
 * Holds one page of people found by the administrator search; the list is empty until it is
 * filled.
 */
package com.obvivex.appnest.document.net;

import com.obvivex.appnest.document.bean.NSDocUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹成员搜索结果（一页）
 */
public class NSSearchDocumentUsersRspInfo {
    public List<NSDocUser> docusers = new ArrayList<>();
}
