/*
 * Turns the reply to message 1020 into an NSFeedbackHistoryRspInfo, whose feedbackreplies list
 * fastjson fills after the base parse.
 */
package com.obvivex.appnest.base.net.givefeedback.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.givefeedback.bean.NSFeedbackHistoryRspInfo;

import org.json.JSONObject;

/**
 * 反馈历史 Response (msg 1020)
 */
public class NSFeedbackHistoryRsp extends NSBaseResponseMsg<String> {

    private NSFeedbackHistoryRspInfo mRspInfo;

    public NSFeedbackHistoryRsp() {
        setMsgno(1020);
    }

    public NSFeedbackHistoryRspInfo getFeedbackHistoryRspInfo() {
        return mRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        // A null object leaves the info null; a reply without feedbackreplies yields an info whose
        // list is null.
        if (jObj != null) {
            mRspInfo = JSON.parseObject(jObj.toString(), NSFeedbackHistoryRspInfo.class);
        }
    }
}
