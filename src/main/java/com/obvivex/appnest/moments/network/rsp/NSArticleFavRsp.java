/*
 * Response to the favourite-article call; it carries only the base result and uses message number
 * 1814.
 */
package com.obvivex.appnest.moments.network.rsp;

import com.obvivex.appnest.base.net.NSBaseResponseMsg;

/**
 * 收藏文章 Response (msg 1814)
 */
public class NSArticleFavRsp extends NSBaseResponseMsg<String> {

    public NSArticleFavRsp() {
        setMsgno(1814);
    }
}
