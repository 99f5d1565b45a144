/*
 * Parses the channel-list answer: after the base parse, the "channels" array is mapped to
 * NSChannelDetail objects and exposed through getChannels.
 */
package com.obvivex.appnest.channel.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSChannelDetail;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of getchannellist: channels[{channelid, channelname, contents[NSChannelContent]}].
 */
public class NSGetChannelListRsp extends NSBaseResponseMsg<String> {

    /**
     * Starts empty so getChannels returns a list even before parsing or when the answer has no
     * channel array.
     */
    private List<NSChannelDetail> mChannels = new ArrayList<>();

    public List<NSChannelDetail> getChannels() {
        return mChannels;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj != null) {
            List<NSChannelDetail> channels = JSON.parseObject(jObj.toString()).getJSONArray("channels") == null ? null
                    : JSON.parseArray(JSON.parseObject(jObj.toString()).getJSONArray("channels").toJSONString(), NSChannelDetail.class);
            // A missing array leaves the previous list in place instead of setting it to null.
            if (channels != null) {
                mChannels = channels;
            }
        }
    }
}
