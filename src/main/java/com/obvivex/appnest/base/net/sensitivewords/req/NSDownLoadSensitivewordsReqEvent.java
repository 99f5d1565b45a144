package com.obvivex.appnest.base.net.sensitivewords.req;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;

/**
 * 下载敏感词库 Request.
 * GET of the url; NSHttpHandler saves the body as saveDir/fileName and answers with that file.
 */
public class NSDownLoadSensitivewordsReqEvent extends NSBaseRequest {

    /**
     * url is used as given and is not joined to getBaseUrl, so it must be the full address of the
     * word list.
     */
    public NSDownLoadSensitivewordsReqEvent(String url, String saveDir, String fileName) {
        super(EVE_DOWNLOADINGSENSITIVEWORDS);
        mUrl = url;
        downloadPath = saveDir;
        downloadFileName = fileName;
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.DOWNLOAD;
    }
}
