package com.obvivex.appnest.base.net.articlelist.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.articlelist.bean.NSArticleListRspInfo;

import org.json.JSONObject;

/**
 * 动态列表 Response (msg 1806). to and userId are set by the sender and carried back to it: to
 * says which page to open with the list, userId whose articles were asked for.
 */
public class NSArticleListRsp extends NSBaseResponseMsg<String> {

    private NSArticleListRspInfo mArticleListRspInfo;
    /**
     * parseData never touches to and userId. Values set before sending survive, because this same
     * instance returns as the handler message's obj.
     */
    private int to;
    private String userId;

    public NSArticleListRsp() {
        setMsgno(1806);
    }

    public NSArticleListRspInfo getArticleListRspInfo() {
        return mArticleListRspInfo;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj != null) {
            // Maps the whole reply. If mapping throws, init catches it and getArticleListRspInfo()
            // returns null.
            mArticleListRspInfo = JSON.parseObject(jObj.toString(), NSArticleListRspInfo.class);
        }
    }
}
