/*
 * Response to the publish-article call, tagged with message number 1812 and read only through the
 * base fields.
 */
package com.obvivex.appnest.moments.network.rsp;

import com.obvivex.appnest.base.net.NSBaseResponseMsg;

/**
 * 发布文章 Response (msg 1812)
 */
public class NSArticlePublishRsp extends NSBaseResponseMsg<String> {

    public NSArticlePublishRsp() {
        setMsgno(1812);
    }
}
