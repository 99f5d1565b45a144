/*
 * Turns the reply to message 1601 into a list of NSNoticeInfo. It re-parses the org.json object
 * with fastjson, walks the notices array and copies each field by key. The attachments array is
 * stored back as JSON text, as the local table keeps it.
 */
package com.obvivex.appnest.base.net.getnoticelist.rsp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.getnoticelist.bean.NSNoticeInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取公告列表 Response (msg 1601): notices[{noticeid, title, content, source, noticetime, isread,
 * attachments[NSAttachmentInfo]}]; the attachments are kept as JSON text on the notice
 * (attachmentInfoStr), as the local notice table stores them.
 */
public class NSGetNoticeListRsp extends NSBaseResponseMsg<String> {

    /**
     * parseData appends to this list and never clears it, so each new response object starts
     * empty; it is never null.
     */
    private final List<NSNoticeInfo> mNotices = new ArrayList<>();

    public NSGetNoticeListRsp() {
        setMsgno(1601);
    }

    public List<NSNoticeInfo> getNotices() {
        return mNotices;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj == null) {
            return;
        }
        // The org.json object is converted by re-parsing its text, so the item reads below can use
        // fastjson's typed getters.
        com.alibaba.fastjson.JSONObject data = JSON.parseObject(jObj.toString());
        JSONArray notices = data.getJSONArray("notices");
        // A reply without notices leaves the list empty.
        if (notices == null) {
            return;
        }
        for (int i = 0; i < notices.size(); i++) {
            com.alibaba.fastjson.JSONObject item = notices.getJSONObject(i);
            NSNoticeInfo notice = new NSNoticeInfo();
            notice.setNoticeid(item.getString("noticeid"));
            notice.setTitle(item.getString("title"));
            notice.setContent(item.getString("content"));
            notice.setSource(item.getString("source"));
            // getLongValue and getIntValue return 0 for a missing key, so an absent noticetime
            // becomes 0 and an absent isread means unread.
            notice.setNoticetime(item.getLongValue("noticetime"));
            notice.setIsread(item.getIntValue("isread"));
            JSONArray attachments = item.getJSONArray("attachments");
            // The array is re-serialized rather than mapped, so [{"fileid":"a"}] is kept as that
            // text, and a missing array stores null.
            notice.setAttachmentInfoStr(attachments == null ? null : attachments.toJSONString());
            mNotices.add(notice);
        }
    }
}
