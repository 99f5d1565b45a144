package com.obvivex.appnest.channel.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import org.json.JSONObject;

/**
 * Answer of getcontentstatus, likecontent and commentcontent: the content's state for the user
 * after the request: likecount, commentcount, isliked (1 = the user likes it).
 */
public class NSContentStatusRsp extends NSBaseResponseMsg<String> {

    private int likeCount;
    private int commentCount;
    private int isLiked;

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isLiked() {
        return isLiked == 1;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        // A null jObj leaves all three values at 0, which reads as no likes, no comments and not
        // liked.
        if (jObj != null) {
            // Re-parsed with fastjson for getIntValue, which gives 0 for a missing key, so an
            // absent field reads as 0.
            com.alibaba.fastjson.JSONObject data = JSON.parseObject(jObj.toString());
            likeCount = data.getIntValue("likecount");
            commentCount = data.getIntValue("commentcount");
            isLiked = data.getIntValue("isliked");
        }
    }
}
