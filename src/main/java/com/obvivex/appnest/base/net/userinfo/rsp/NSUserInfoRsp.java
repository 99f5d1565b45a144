/*
 * Holds the moments user-info reply under message number 1817, binding the whole reply JSON to
 * NSUserInfoRspInfo.
 */
package com.obvivex.appnest.base.net.userinfo.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.userinfo.bean.NSUserInfoRspInfo;

import org.json.JSONObject;

/**
 * 圈子用户信息 Response (msg 1817)
 */
public class NSUserInfoRsp extends NSBaseResponseMsg<String> {

    private NSUserInfoRspInfo mUserInfoRspInfo;

    public NSUserInfoRsp() {
        setMsgno(1817);
    }

    public NSUserInfoRspInfo getUserInfoRspInfo() {
        return mUserInfoRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj != null) {
            // Skipped on a null reply, so getUserInfoRspInfo stays null; missing count keys parse
            // as 0.
            mUserInfoRspInfo = JSON.parseObject(jObj.toString(), NSUserInfoRspInfo.class);
        }
    }
}
