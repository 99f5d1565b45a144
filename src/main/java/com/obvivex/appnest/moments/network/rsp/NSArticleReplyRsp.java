/*
 * Response to the reply-to-article call, message number 1813, with only base parsing.
 */
package com.obvivex.appnest.moments.network.rsp;

import com.obvivex.appnest.base.net.NSBaseResponseMsg;

/**
 * 回复文章 Response (msg 1813)
 */
public class NSArticleReplyRsp extends NSBaseResponseMsg<String> {

    public NSArticleReplyRsp() {
        setMsgno(1813);
    }
}
