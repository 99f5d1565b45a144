package com.obvivex.appnest.base.upload;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.model.Progress;
import com.obvivex.appnest.net.okgo.model.Response;
import com.obvivex.appnest.net.okgo.request.UpLoadRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

import java.io.File;

/**
 * Drives one upload of NSUploadManager: one block request at a time, each successful reply sends
 * the next block (same protocol as imsdk NSIMFileUploadTask, against the CAS server).
 */
public class NSUploadTask {

    /** block size of the upload protocol */
    public static final int BLOCK_SIZE = 1024 * 1024;

    /** result code of a block reply: the server already has this file */
    public static final int RESULT_FILE_EXISTS = 1302;

    public NSUploadItemInfo nsUploadItemInfo;
    /**
     * Every callback checks this first. Once it leaves UPLOADING, late replies and progress ticks
     * are ignored.
     */
    public NSUploadState uploadState = NSUploadState.UPLOADING;
    /** set by NSDocumentPublishManager once the uploaded file has been published */
    public boolean hasPublished = false;

    /**
     * The request in flight only. It is cleared on completion or failure, so stop() never cancels
     * a request that has already finished.
     */
    private NSUploadBlockReq currentReqEvent;

    /**
     * Package-private: tasks are created only by NSUploadManager.
     */
    NSUploadTask(NSUploadItemInfo nsUploadItemInfo) {
        this.nsUploadItemInfo = nsUploadItemInfo;
    }

    /**
     * Sent bytes in percent of the file, 0..100; 0 for an empty file.
     */
    public int getProgress() {
        if (nsUploadItemInfo == null || nsUploadItemInfo.totalSize <= 0) {
            return 0;
        }
        // The multiply is done in long. Example: 1,572,864 of 2,621,440 bytes gives 60.
        long progress = nsUploadItemInfo.currentSize * 100 / nsUploadItemInfo.totalSize;
        return (int) Math.max(0, Math.min(100, progress));
    }

    /**
     * Cancels the running block request. The task ends as ERROR: observers are told and it
     * leaves the manager. A task already ended is left alone.
     */
    public void stop() {
        // stop() after COMPLETE or ERROR does nothing, so uploadEnd runs once.
        if (uploadState != NSUploadState.UPLOADING) {
            return;
        }
        if (currentReqEvent != null) {
            currentReqEvent.cancelRequest();
            currentReqEvent = null;
        }
        uploadState = NSUploadState.ERROR;
        NSUploadManager.getInstance().uploadEnd(this);
    }

    /**
     * Sends block uploadBlockNum.
     */
    void sendRequest() {
        if (uploadState != NSUploadState.UPLOADING) {
            return;
        }
        // A new request for every block; it fixes its block index from uploadBlockNum at this
        // moment.
        currentReqEvent = new NSUploadBlockReq(nsUploadItemInfo);
        NSHttpHandler.getInstance().sendMessage(currentReqEvent, new NSBaseResponseMsg() {
            @Override
            public void onError(Response response) {
                super.onError(response);
                fail();
            }

            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // resultcode of the common reply fields
                if (!isOK()) {
                    fail();
                    return;
                }
                onBlockSent(response);
            }

            @Override
            public void uploadProgress(Progress progress) {
                if (uploadState != NSUploadState.UPLOADING) {
                    return;
                }
                // progress.currentSize counts bytes of this block only. Example: block 2 with
                // 300,000 bytes sent gives 2,097,152 + 300,000 = 2,397,152, capped at totalSize.
                nsUploadItemInfo.currentSize = Math.min(nsUploadItemInfo.totalSize,
                        (long) nsUploadItemInfo.uploadBlockNum * BLOCK_SIZE + progress.currentSize);
                NSUploadManager.getInstance().notifyObservers(NSUploadTask.this);
            }
        }, null, NSSDKApplication.getApplicationContext());
    }

    /**
     * A block reply: {"result":0,"msg":"","fileid":"..."}. result 1302 ends the upload at once
     * with the server's fileid; a non-zero result is an error; after the last block the fileid
     * of the reply replaces the client's.
     */
    private void onBlockSent(Response response) {
        if (uploadState != NSUploadState.UPLOADING) {
            return;
        }
        // Stays null when the body is empty or not JSON; the block then counts as sent.
        String fileId = null;
        Object body = response == null ? null : response.body();
        if (body instanceof String && NSStringUtils.areNotEmpty((String) body)) {
            JSONObject json;
            try {
                json = JSON.parseObject((String) body);
            } catch (Exception e) {
                json = null;
            }
            if (json != null) {
                fileId = json.getString("fileid");
                // A missing result counts as 0, which means success.
                int result = json.containsKey("result") ? json.getIntValue("result") : 0;
                // If this reply has no fileid, the upload still completes and keeps the client id.
                if (result == RESULT_FILE_EXISTS) {
                    complete(fileId);
                    return;
                }
                if (result != 0) {
                    fail();
                    return;
                }
            }
        }

        // Advances only after a successful reply. Example: after block 3 of a 2.5 MiB file,
        // currentSize is min(2,621,440, 3,145,728) = 2,621,440.
        nsUploadItemInfo.uploadBlockNum++;
        nsUploadItemInfo.currentSize = Math.min(nsUploadItemInfo.totalSize,
                (long) nsUploadItemInfo.uploadBlockNum * BLOCK_SIZE);
        // Only the fileid of the last reply is used; the fileids of earlier block replies are
        // dropped.
        if (nsUploadItemInfo.uploadBlockNum >= nsUploadItemInfo.blockNum) {
            complete(fileId);
        } else {
            NSUploadManager.getInstance().notifyObservers(this);
            sendRequest();
        }
    }

    private void complete(String fileId) {
        currentReqEvent = null;
        nsUploadItemInfo.currentSize = nsUploadItemInfo.totalSize;
        // Set before uploadEnd, so any progress notice still queued is dropped by the state check
        // in notifyObservers.
        uploadState = NSUploadState.COMPLETE;
        // The row is keyed by the client fileid, so it goes before the server's id replaces it.
        NSUploadManager.getInstance().deleteRecord(nsUploadItemInfo);
        // A null or empty fileid keeps the client UUID.
        if (NSStringUtils.areNotEmpty(fileId)) {
            nsUploadItemInfo.fileid = fileId;
        }
        NSUploadManager.getInstance().uploadEnd(this);
    }

    void fail() {
        // The first end wins; later failures, cancellations or replies change nothing.
        if (uploadState != NSUploadState.UPLOADING) {
            return;
        }
        currentReqEvent = null;
        uploadState = NSUploadState.ERROR;
        NSUploadManager.getInstance().uploadEnd(this);
    }

    public enum NSUploadState {
        UPLOADING,
        PAUSE,
        COMPLETE,
        PUBLISH,
        ERROR
    }

    /**
     * Request for one 1 MiB block of the file: POST {base}/cas/uploadfile?fileid=&filesize=
     * &blockid=&blocksize=&md5code= with the raw block as body (blocksize is the block count,
     * as in the IM protocol). A new instance per block.
     */
    static class NSUploadBlockReq extends NSBaseRequest {

        static final String UPLOADFILE_URL = "/cas/uploadfile";

        private final NSUploadItemInfo itemInfo;
        private final int blockId;

        NSUploadBlockReq(NSUploadItemInfo itemInfo) {
            super(0);
            this.itemInfo = itemInfo;
            // Captured here, so later increments of uploadBlockNum do not change which bytes
            // getRequest reads.
            this.blockId = itemInfo.uploadBlockNum;
            // The file name is URL-encoded because it may hold spaces or non-ASCII characters.
            mUrl = getBaseUrl() + UPLOADFILE_URL
                    + "?fileid=" + itemInfo.fileid + "&filesize=" + itemInfo.totalSize
                    + "&blockid=" + blockId + "&blocksize=" + itemInfo.blockNum
                    + "&md5code=" + itemInfo.fileMD5 + "&filename=" + Uri.encode(new File(itemInfo.filePath).getName());
            httpMethod = NSBaseRequestConstant.HttpRequestMethod.UPLOAD;
        }

        @Override
        public Request getRequest() {
            UpLoadRequest request = (UpLoadRequest) super.getRequest();
            // The offset is blockId × 1 MiB, e.g. block 2 starts at byte 2,097,152.
            byte[] bytes = NSFileUtils.getBlock((long) blockId * BLOCK_SIZE, new File(itemInfo.filePath), BLOCK_SIZE);
            request.setShowProgress(false);
            request.setDoInBackground(true);
            request.upBytes(bytes).cacheMode(CacheMode.NO_CACHE);
            return request;
        }
    }
}
