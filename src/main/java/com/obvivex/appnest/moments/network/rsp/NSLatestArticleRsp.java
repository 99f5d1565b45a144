package com.obvivex.appnest.moments.network.rsp;

import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import org.json.JSONObject;

/**
 * 最新文章 Response (msg 1825): hasnew 1 when the followed circles have articles not yet seen.
 */
public class NSLatestArticleRsp extends NSBaseResponseMsg<String> {

    private boolean hasNew;

    public NSLatestArticleRsp() {
        setMsgno(1825);
    }

    public boolean isHasNew() {
        return hasNew;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj != null) {
            // optInt gives 0 for a missing or non-numeric field, so only the value 1 counts as
            // new.
            hasNew = jObj.optInt("hasnew") == 1;
        }
    }
}
