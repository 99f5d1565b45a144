package com.obvivex.appnest.base.net.login.rsp;

import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import java.io.File;

/**
 * 下载广告图片 Response.
 * The body of the response is the saved file; resultcode 0 once it is saved, -1 on failure.
 */
public class NSDownloadAdImageRsp extends NSBaseResponseMsg<File> {

    /**
     * No msgno is set, unlike the JSON replies of the login package.
     */
    public NSDownloadAdImageRsp() {
    }
}
