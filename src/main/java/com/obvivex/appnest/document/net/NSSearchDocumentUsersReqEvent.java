/*
 * Builds paged searches for people who can be made folder administrators. The constructor writes
 * folder id, keyword, page 1 and the page size into one JSON body, which getRequest posts
 * uncached. searchFrom overwrites only the page index, so the same event can fetch a later page if
 * it is called before getRequest.
 */
package com.obvivex.appnest.document.net;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页搜索可设为文件夹管理员的人员
 */
public class NSSearchDocumentUsersReqEvent extends NSBaseRequest {

    /** 每页人数 */
    public static final int PAGE_SIZE = 20;

    private final JSONObject mBodyContent = new JSONObject();

    public NSSearchDocumentUsersReqEvent(String folderId, String keyword) {
        super(13575);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.document.searchdocumentusers";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
        try {
            mBodyContent.put("folderid", folderId);
            // A null keyword is sent as an empty string, so the keyword key is always present in
            // the body.
            mBodyContent.put("keyword", keyword == null ? "" : keyword);
            mBodyContent.put("pageindex", 1);
            mBodyContent.put("pagesize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 从第 pageIndex 页（从 1 开始）查起 */
    public void searchFrom(int pageIndex) {
        try {
            // For example, searchFrom(3) with a page size of 20 asks for entries 41 to 60.
            mBodyContent.put("pageindex", pageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Request getRequest() {
        super.getRequest();
        ((PostRequest) mRequest).upJson(mBodyContent).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
