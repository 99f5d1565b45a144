package com.obvivex.appnest.worktable.net;

import com.alibaba.fastjson.annotation.JSONField;
import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.worktable.appmanage.NSApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * getAppList / getAppListByCategory / getAppListForKeyword reply: the applications (JSON key
 * "applist"). Also the window data of the app store page. Never null lists.
 */
public class NSGetApplistRspInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    /**
     * Read from the key "applist". A reply with null there gets an empty list in NSGetApplistRsp.
     */
    @JSONField(name = "applist")
    public List<NSApplicationInfo> applicationInfos = new ArrayList<>();
}
