package com.obvivex.appnest.base.net.gettodolist.rsp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.gettodolist.bean.NSToDoInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取待办列表 Response: todos[{todoid, appid, appname, apptype, summary, scheme, createtime,
 * timestamp, isread}].
 */
public class NSGetToDoListRsp extends NSBaseResponseMsg<String> {

    private final List<NSToDoInfo> mToDos = new ArrayList<>();

    public NSGetToDoListRsp() {
        setMsgno(1501);
    }

    public List<NSToDoInfo> getToDos() {
        return mToDos;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj == null) {
            return;
        }
        // Re-parses the text so the item reads can use fastjson's typed getters.
        JSONArray todos = JSON.parseObject(jObj.toString()).getJSONArray("todos");
        if (todos == null) {
            return;
        }
        for (int i = 0; i < todos.size(); i++) {
            com.alibaba.fastjson.JSONObject item = todos.getJSONObject(i);
            NSToDoInfo info = new NSToDoInfo();
            info.setTodoid(item.getString("todoid"));
            info.setAppid(item.getString("appid"));
            info.setAppname(item.getString("appname"));
            info.setApptype(item.getIntValue("apptype"));
            info.setSummary(item.getString("summary"));
            info.setScheme(item.getString("scheme"));
            // A missing createtime becomes 0 through getLongValue; the list then falls back to
            // timestamp.
            info.setCreatetime(item.getLongValue("createtime"));
            info.setTimestamp(item.getLongValue("timestamp"));
            // A missing isread becomes 0, so the item counts as unread.
            info.setIsread(item.getIntValue("isread"));
            mToDos.add(info);
        }
    }
}
