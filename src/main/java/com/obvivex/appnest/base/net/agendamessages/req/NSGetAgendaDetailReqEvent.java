/*
 * Builds the POST request that asks the client endpoint for one agenda's details by its id.
 * NSGetAgendaDetailRsp parses the answer.
 */
package com.obvivex.appnest.base.net.agendamessages.req;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取日程细节 Request, body {"agendaid": id}
 */
public class NSGetAgendaDetailReqEvent extends NSBaseRequest {

    private JSONObject mBodyContent;

    public NSGetAgendaDetailReqEvent(String agendaid) {
        super(EVE_AGENDADETAIL);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.agenda.getagendadetail";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
        // The body is built once, here in the constructor, so asking for another agenda needs a
        // new request object. A null agendaid makes org.json drop the key, which gives {}.
        mBodyContent = new JSONObject();
        try {
            mBodyContent.put("agendaid", agendaid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Lets the base class build mRequest first. The fixed body and NO_CACHE are then added to
        // it as a PostRequest, which matches the POST httpMethod.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mBodyContent).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
