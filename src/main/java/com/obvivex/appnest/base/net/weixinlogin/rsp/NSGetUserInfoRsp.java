/*
 * Holds the parsed reply of the third-party user lookup. After the base class reads the common
 * fields, the whole JSON object is bound to a start-parameter bean.
 */
package com.obvivex.appnest.base.net.weixinlogin.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.mvp.bean.NSH5StartParamInfo;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import org.json.JSONObject;

/**
 * 获取第三方用户信息 Response (msg 2103): userid and deviceid of the user to log in.
 */
public class NSGetUserInfoRsp extends NSBaseResponseMsg<String> {

    private NSH5StartParamInfo mStartParamInfo;

    public NSGetUserInfoRsp() {
        setMsgno(2103);
    }

    public NSH5StartParamInfo getStartParamInfo() {
        return mStartParamInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj != null) {
            // fastjson fills the bean only where the reply's keys match its fields. A null object
            // leaves the bean unset.
            mStartParamInfo = JSON.parseObject(jObj.toString(), NSH5StartParamInfo.class);
        }
    }
}
