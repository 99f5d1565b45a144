package com.obvivex.appnest.base.net.login.req;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;

/**
 * 下载广告图片 Request.
 * GET of the url; NSHttpHandler saves the body as saveDir/fileName and answers with that file.
 */
public class NSDownloadAdImgReqEvent extends NSBaseRequest {

    /**
     * url is used as given and is not joined to getBaseUrl, so it must be the full address of the
     * image.
     */
    public NSDownloadAdImgReqEvent(String url, String saveDir, String fileName) {
        super(EVE_DOWNLOAD_AD_IMAGE);
        mUrl = url;
        downloadPath = saveDir;
        downloadFileName = fileName;
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.DOWNLOAD;
    }
}
