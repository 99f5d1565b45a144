/*
 * Response holder registered under message number 1211. parseData lets the base class read the
 * shared fields, then maps the same JSON text with fastjson onto an NSGetDepartmentsRspInfo that
 * the getter returns.
 */
package com.obvivex.appnest.contact.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.contact.model.NSGetDepartmentsRspInfo;

import org.json.JSONObject;

/**
 * 获取部门列表应答
 */

public class NSGetDepartmentsRsp extends NSBaseResponseMsg {

    //获取部门列表应答信息
    private NSGetDepartmentsRspInfo mGetDepartmentsRspInfo;


    public NSGetDepartmentsRsp() {
        setMsgno(1211);
    }

    public NSGetDepartmentsRspInfo getDepartmentsRspInfo() {
        return mGetDepartmentsRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        // With null input no mapping happens and the getter keeps returning null, so callers must
        // check it.
        if (jObj != null) {
            mGetDepartmentsRspInfo = JSON.parseObject(jObj.toString(), NSGetDepartmentsRspInfo.class);
        }
    }
}
