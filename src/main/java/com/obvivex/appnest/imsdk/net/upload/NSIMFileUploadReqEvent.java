/*
 * Describes the HTTP upload of one block of a file. The constructor fixes the URL and parameters
 * for the item's current block index, and getRequest reads that block from disk and builds the
 * OkGo upload call. A new instance is made for every block because the block index is captured at
 * construction.
 */
package com.obvivex.appnest.imsdk.net.upload;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.imsdk.net.impl.NSIMCommService;
import com.obvivex.appnest.imsdk.net.impl.okhttp.NSIMConstants;
import com.obvivex.appnest.imsdk.net.model.NSIMGlobal;
import com.obvivex.appnest.net.okgo.OkGo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.model.HttpHeaders;
import com.obvivex.appnest.net.okgo.request.UpLoadRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

import java.io.File;

/**
 * 上传请求类 用于上传文件分片
 */
public class NSIMFileUploadReqEvent extends NSBaseRequest {

    public NSIMUploadFileParam appnestParam;
    public NSIMFileUploadItemInfo nsUploadItemInfo;

    public NSIMFileUploadReqEvent(NSIMFileUploadItemInfo nsUploadItemInfo) {
        super(0);
        if (NSIMCommService.getInstance() != null) {
            // The query carries the file id, the total size, the current block index as blockid,
            // the block count as blocksize, the MD5, and the needcheck and encrypt flags.
            mUrl = NSIMCommService.getInstance().getIMServerApiUrl() + NSIMConstants.UPLOADFILE_URL
                    + "?fileid=" + nsUploadItemInfo.fileid + "&filesize=" + nsUploadItemInfo.totalSize + "&blockid="
                    + nsUploadItemInfo.uploadBlockNum + "&blocksize=" + nsUploadItemInfo.blockNum + "&md5code=" + nsUploadItemInfo.getFileMD5()
					+ "&needcheck=" + nsUploadItemInfo.needcheck + "&encrypt=" + nsUploadItemInfo.encrypt;

            this.nsUploadItemInfo = nsUploadItemInfo;
            appnestParam = new NSIMUploadFileParam();

            appnestParam.blockid = nsUploadItemInfo.uploadBlockNum;
            // uploadBlockNum must be below the slice count, or the get call throws.
            appnestParam.blockmd5 = nsUploadItemInfo.slices.get(nsUploadItemInfo.uploadBlockNum).sliceKey;
            appnestParam.fileid = nsUploadItemInfo.fileid;

            httpMethod = NSBaseRequestConstant.HttpRequestMethod.UPLOAD;
        }
    }

    @Override
    public Request getRequest() {
        UpLoadRequest request = OkGo.upload(getUrl()).tag(this);
        request.client(nsUploadItemInfo.getOkHttpClient());
        String acl = NSIMGlobal.getInstance().getmAccountid() + "," + NSIMGlobal.getInstance().getmSkey();
        HttpHeaders headers = new HttpHeaders();
        // The account id and the session key, joined by a comma, go in the File_Acl header.
        headers.put("File_Acl", "" + acl);
        request.headers(headers);
        // Reads up to 1048576 bytes starting at the block index times 1048576, so block 3 starts
        // at offset 3145728. The long cast keeps the offset from overflowing int past block 2047.
        byte[] bytes = NSFileUtils.getBlock((long) nsUploadItemInfo.getUploadBlockNum() * 1048576, new File(nsUploadItemInfo.filePath), 1048576);

        request.setShowProgress(false);
        request.setDoInBackground(true);
        request.upBytes(bytes).cacheMode(CacheMode.NO_CACHE);
        return request;
    }


}
