/*
 * Builds the POST call for one page of feedback history. The constructor fills an org.json body
 * with the page size and start index. getRequest then attaches that body with caching off.
 */
package com.obvivex.appnest.base.net.givefeedback.req;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈历史 Request: pagesize items from the 1-based fromindex
 */
public class NSFeedbackHistoryReq extends NSBaseRequest {

    /**
     * Built once in the constructor and reused by every getRequest call.
     */
    private JSONObject mBodyContent = new JSONObject();

    public NSFeedbackHistoryReq(int pageSize, int fromIndex) {
        // Shares its event code with NSGiveFeedbackReq.
        super(EVE_GIVEFEEDBACK);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.basic.getfeedbackhistory";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
        // put declares the checked JSONException; if it is thrown, the trace is printed and the
        // key is left out. For example, a page size of 20 from index 1 gives
        // {"pagesize":20,"fromindex":1}, and the next page starts at fromindex 21.
        try {
            mBodyContent.put("pagesize", pageSize);
            mBodyContent.put("fromindex", fromIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        super.getRequest();
        ((PostRequest) mRequest).upJson(mBodyContent).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
