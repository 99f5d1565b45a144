/*
 * Turns finished uploads into published documents. When the singleton is created, it registers a
 * static upload observer with the upload manager. When a public or personal upload completes, the
 * observer sends a publish request with the file id, the type and the target folder. The reply is
 * passed to the registered publish observers, either as success with a document id or as an error.
 * Paused or failed uploads of those types are reported as errors at once, and callers start the
 * flow with uploadToPublic or uploadToPersonal.
 */
package com.obvivex.appnest.document;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.upload.NSUploadFileObserver;
import com.obvivex.appnest.base.upload.NSUploadItemInfo;
import com.obvivex.appnest.base.upload.NSUploadManager;
import com.obvivex.appnest.base.upload.NSUploadTask;
import com.obvivex.appnest.document.net.NSDocumentPublishReqEvent;
import com.obvivex.appnest.document.net.NSDocumentPublishReqInfo;
import com.obvivex.appnest.document.net.NSDocumentPublishRsp;
import com.obvivex.appnest.net.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布文件管理器，首先需要把文件先上传到公共空间或者个人空间，然后需要发布文件（即将fileid和folderid传给服务器）
 */

public class NSDocumentPublishManager {
    private static NSDocumentPublishManager instance;
    /**
     * There is one shared upload observer; the private constructor adds it, and since getInstance
     * builds the instance only once, it is registered once.
     */
    private static UploadObserver uploadObserver = new UploadObserver();
    private List<NSPublishObserver> observers = new ArrayList<>();

    private NSDocumentPublishManager() {
        NSUploadManager.getInstance().addObserver(uploadObserver);
    }

    public synchronized static NSDocumentPublishManager getInstance() {
        if (instance == null) {
            instance = new NSDocumentPublishManager();
        }
        return instance;
    }

    public synchronized void registerObserver(NSPublishObserver observer) {
        // Null and duplicate observers are skipped, so each observer is called once per event.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(NSPublishObserver observer) {
        observers.remove(observer);
    }

    /**
     * Each call reports to every registered observer: success calls onPublish with the document
     * id, and failure calls onError.
     */
    public void notifyObservers(NSUploadItemInfo uploadItemInfo, String documentId, boolean success) {
        for (NSPublishObserver observer : observers) {
            if (observer != null) {
                if (success) {
                    observer.onPublish(uploadItemInfo, documentId);

                } else {
                    observer.onError(uploadItemInfo);
                }
            }
        }
    }

    /**
     * 上传文件到公共空间，需要发布文件
     */
    public void uploadToPublic(String filePath, String uriid) {
        NSUploadManager.getInstance().uploadFile(filePath, NSDocConstants.DOCUMENT_TYPE_PUBLIC, uriid);
    }

    /**
     * 上传文件到个人空间，需要发布文件
     */
    public void uploadToPersonal(String filePath, String uriid) {
        NSUploadManager.getInstance().uploadFile(filePath, NSDocConstants.DOCUMENT_TYPE_PERSONAL, uriid);
    }

    /**
     * 发布文件
     */
    public synchronized void publishDocument(NSUploadTask nsUploadTask, NSDocumentPublishRsp nsDocumentPublishRsp) {
        // The flag is tested and set under this object's lock. If the upload manager reports
        // COMPLETE for the same task twice, only the first call sends a publish request, and the
        // second returns here.
        if (!nsUploadTask.hasPublished) {
            nsUploadTask.hasPublished = true;
        } else {
            return;
        }
        NSUploadItemInfo nsUploadItemInfo = nsUploadTask.nsUploadItemInfo;
        NSDocumentPublishReqInfo nsDocumentPublishReqInfo = new NSDocumentPublishReqInfo();
        nsDocumentPublishReqInfo.fileid = nsUploadItemInfo.fileid;
        nsDocumentPublishReqInfo.type = nsUploadItemInfo.type;
        // The upload item's param is sent as the target folder id.
        nsDocumentPublishReqInfo.folderid = nsUploadItemInfo.param;
        publishDocument(nsDocumentPublishReqInfo, nsDocumentPublishRsp);
    }

    public void publishDocument(NSDocumentPublishReqInfo nsDocumentPublishReqInfo, NSDocumentPublishRsp nsDocumentPublishRsp) {
        NSDocumentPublishReqEvent nsDocumentPublishReqEvent = new NSDocumentPublishReqEvent(nsDocumentPublishReqInfo);
        NSHttpHandler.getInstance().sendMessage(nsDocumentPublishReqEvent, nsDocumentPublishRsp, null, NSSDKApplication.getApplicationContext());
    }

    private static class UploadObserver implements NSUploadFileObserver {

        @Override
        public void update(final NSUploadTask nsUploadTask) {
            // Uploads of any other type, share included, are ignored here.
            if (nsUploadTask.nsUploadItemInfo.type == NSDocConstants.DOCUMENT_TYPE_PUBLIC || nsUploadTask.nsUploadItemInfo.type == NSDocConstants.DOCUMENT_TYPE_PERSONAL) {
                if (nsUploadTask.uploadState == NSUploadTask.NSUploadState.COMPLETE) {
                    NSDocumentPublishManager.getInstance().publishDocument(nsUploadTask, new NSDocumentPublishRsp() {
                        @Override
                        public void onSuccess(Response response) {
                            // The success flag passed on is the server's isOK result, so a reply
                            // that arrives but reports failure still reaches observers as onError.
                            NSDocumentPublishManager.getInstance().notifyObservers(nsUploadTask.nsUploadItemInfo, getDocumentId(), isOK());

                        }
                    });
                } else if (nsUploadTask.uploadState == NSUploadTask.NSUploadState.PAUSE
                        || nsUploadTask.uploadState == NSUploadTask.NSUploadState.ERROR) {
                    // A paused upload is reported the same way as a failed one, with no document
                    // id. hasPublished is left untouched, so if the task completes later it is
                    // still published.
                    NSDocumentPublishManager.getInstance().notifyObservers(nsUploadTask.nsUploadItemInfo, null, false);
                }
            }
        }
    }

    public interface NSPublishObserver {
        void onPublish(NSUploadItemInfo nsUploadItemInfo, String documentId);

        void onError(NSUploadItemInfo nsUploadItemInfo);

    }
}
