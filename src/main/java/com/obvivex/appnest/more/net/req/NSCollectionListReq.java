/*
 * Builds the POST for one page of favourites. The keyword and timestamp are written into a JSON
 * body in the constructor. getRequest lets the base class create the request, then attaches the
 * body with caching turned off.
 */
package com.obvivex.appnest.more.net.req;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏列表 Request: favourites matching keyword ("" = all) saved before timestamp (0 = newest).
 */
public class NSCollectionListReq extends NSBaseRequest {

    private JSONObject mBodyContent = new JSONObject();

    public NSCollectionListReq(String keyword, long timestamp) {
        super(EVE_COLLECTION_LIST);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.collection.getcollectionlist";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
        try {
            // A null keyword is sent as "", so a search with no text lists all favourites.
            mBodyContent.put("keyword", keyword == null ? "" : keyword);
            // Start with 0 for the newest page; to get the next page, pass the timestamp from the
            // previous reply.
            mBodyContent.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // The base call must run first, because it creates the mRequest that is cast here.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mBodyContent).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
