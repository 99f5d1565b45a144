package com.obvivex.appnest.base.net.sensitivewords.rsp;

import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import java.io.File;

/**
 * 下载敏感词库 Response.
 * The body of the response is the saved file; resultcode 0 once it is saved, -1 on failure.
 */
public class NSDownLoadingSenitivewordsRsp extends NSBaseResponseMsg<File> {

    /**
     * No msgno is set, unlike the JSON replies.
     */
    public NSDownLoadingSenitivewordsRsp() {
    }
}
