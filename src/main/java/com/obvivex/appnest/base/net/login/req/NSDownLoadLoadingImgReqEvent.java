package com.obvivex.appnest.base.net.login.req;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;

/**
 * 下载启动页图片 Request.
 * GET of the url; NSHttpHandler saves the body as saveDir/fileName and answers with that file.
 */
public class NSDownLoadLoadingImgReqEvent extends NSBaseRequest {

    /**
     * url is used as given and is not joined to getBaseUrl, so it must be the full address of the
     * image.
     */
    public NSDownLoadLoadingImgReqEvent(String url, String saveDir, String fileName) {
        super(EVE_DOWNLOADINGIMAGE);
        mUrl = url;
        downloadPath = saveDir;
        downloadFileName = fileName;
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.DOWNLOAD;
    }
}
