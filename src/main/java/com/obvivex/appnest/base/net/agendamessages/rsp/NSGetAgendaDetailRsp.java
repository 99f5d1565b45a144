/*
 * Parses the agenda detail reply into NSGetAgendaDetailRspInfo, which reaches the caller's Handler
 * with what = 2311.
 */
package com.obvivex.appnest.base.net.agendamessages.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.agendamessages.bean.NSGetAgendaDetailRspInfo;

import org.json.JSONObject;

/**
 * 获取日程细节 Response (msg 2311)
 */
public class NSGetAgendaDetailRsp extends NSBaseResponseMsg<String> {

    public NSGetAgendaDetailRspInfo nsGetAppDetailRspInfo;

    public NSGetAgendaDetailRsp() {
        setMsgno(2311);
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj != null) {
            // fastjson maps the whole reply by the field names agendaInfo and calendarappinfo. A
            // RuntimeException here is caught in init and leaves the info null.
            nsGetAppDetailRspInfo = JSON.parseObject(jObj.toString(), NSGetAgendaDetailRspInfo.class);
        }
    }
}
