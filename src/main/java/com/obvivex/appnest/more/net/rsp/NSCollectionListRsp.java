/*
 * Parses the favourites list reply. The base class reads the common result first, then fastjson
 * maps the whole JSON object into an NSCollectionListRspInfo that callers read through the getter.
 */
package com.obvivex.appnest.more.net.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.more.net.bean.NSCollectionListRspInfo;

import org.json.JSONObject;

/**
 * 收藏列表 Response
 */
public class NSCollectionListRsp extends NSBaseResponseMsg<String> {

    /**
     * Stays null until parseData receives a non-null object.
     */
    private NSCollectionListRspInfo mRspInfo;

    public NSCollectionListRsp() {
        setMsgno(1021);
    }

    public NSCollectionListRspInfo getCollectionListRspInfo() {
        return mRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj != null) {
            // The whole object is converted to text and parsed again into the typed bean.
            mRspInfo = JSON.parseObject(jObj.toString(), NSCollectionListRspInfo.class);
        }
    }
}
