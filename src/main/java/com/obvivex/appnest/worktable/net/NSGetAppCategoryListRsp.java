/*
 * Reads the category list out of a reply. The base class parses the envelope first, then the array
 * is bound to NSAppCategory objects.
 */
package com.obvivex.appnest.worktable.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看应用类型category列表 getAppCategoryList Response (msg 1304): the reply's "appcategorylist".
 */
public class NSGetAppCategoryListRsp extends NSBaseResponseMsg<String> {

    public List<NSAppCategory> categories = new ArrayList<>();

    public NSGetAppCategoryListRsp() {
        setMsgno(1304);
    }

    @Override
    public void parseData(JSONObject data) {
        super.parseData(data);
        // With no reply or no array, categories keeps its earlier value, which is an empty list on
        // a fresh object. For example, {"appcategorylist":[{"appcategoryid":"a","appcount":3}]}
        // gives one category with appcount 3.
        JSONArray list = data == null ? null : data.optJSONArray("appcategorylist");
        if (list != null) {
            categories = JSON.parseArray(list.toString(), NSAppCategory.class);
        }
    }
}
