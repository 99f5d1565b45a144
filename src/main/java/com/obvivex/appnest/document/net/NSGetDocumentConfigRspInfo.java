/*
 * Carries a folder's administrator list as NSDocUser entries and, through its bundle base, also
 * travels as the administrator page's argument, where isDelete is a client-side flag that is never
 * sent by the server.
 */
package com.obvivex.appnest.document.net;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.document.bean.NSDocUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹配置（管理员列表）；也作为管理员页面的参数
 */
public class NSGetDocumentConfigRspInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    /** 客户端标记：删除管理员模式 */
    public boolean isDelete;
    public List<NSDocUser> docusers = new ArrayList<>();
}
