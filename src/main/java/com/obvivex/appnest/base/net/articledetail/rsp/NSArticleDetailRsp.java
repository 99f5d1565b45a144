/*
 * Parses the article detail reply into NSArticleDetailRspInfo, which reaches the Handler with what
 * = 1815.
 */
package com.obvivex.appnest.base.net.articledetail.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.articledetail.bean.NSArticleDetailRspInfo;

import org.json.JSONObject;

/**
 * 动态详情 Response (msg 1815)
 */
public class NSArticleDetailRsp extends NSBaseResponseMsg<String> {

    private NSArticleDetailRspInfo mRspInfo;

    public NSArticleDetailRsp() {
        setMsgno(1815);
    }

    public NSArticleDetailRspInfo getArticleDetailRspInfo() {
        return mRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj != null) {
            // The whole reply object is read, so the articledetail key is looked up at the top
            // level beside resultcode. A failed parse leaves getArticleDetailRspInfo null.
            mRspInfo = JSON.parseObject(jObj.toString(), NSArticleDetailRspInfo.class);
        }
    }
}
