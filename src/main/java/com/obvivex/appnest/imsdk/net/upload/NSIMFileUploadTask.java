/*
 * Drives the block-by-block upload of one file. Each sendRequest posts the current block, and a
 * good response advances uploadBlockNum and sends the next block. This repeats until all blocks
 * are done or the server reports the file as already present. Results go back through the manager,
 * which notifies observers and removes the task on completion or error. pause and stop cancel the
 * in-flight request, and start resumes from the block index kept in the shared item info.
 */
package com.obvivex.appnest.imsdk.net.upload;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.util.NSJsonUtil;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.imsdk.net.util.NSIMJsonUtil;
import com.obvivex.appnest.imsdk.net.util.NSIMStringUtils;
import com.obvivex.appnest.net.okgo.adapter.Call;
import com.obvivex.appnest.net.okgo.model.Progress;
import com.obvivex.appnest.net.okgo.model.Response;
import com.obvivex.appnest.net.okgo.request.base.Request;

public class NSIMFileUploadTask {

	public NSIMFileUploadItemInfo nsUploadItemInfo;
	public NSIMFileUploadReqEvent currentReqEvent;
	private boolean isFirstFrame;

	public NSIMFileUploadTask(NSIMFileUploadItemInfo nsUploadItemInfo) {
		this.nsUploadItemInfo = nsUploadItemInfo;
	}

	public boolean isFirstFrame() {
		return isFirstFrame;
	}

	public void setFirstFrame(boolean firstFrame) {
		isFirstFrame = firstFrame;
	}

	/**
	 * Acts only while a request is pending. The task is removed, and observers see the ERROR state
	 * through update, not onError.
	 */
	public void stop() {
		if (currentReqEvent != null) {
			currentReqEvent.cancelRequest();
			currentReqEvent = null;
			this.nsUploadItemInfo.uploadState = NSUploadState.ERROR;
			NSIMFileUploadManager.getInstance().removeTask(this);
			NSIMFileUploadManager.getInstance().notifyObservers(this);
		}
	}

	/**
	 * 暂停任务，取消当前请求
	 */
	public void pause() {
		// The task stays listed and keeps its block index, so start can resume from the same
		// block.
		if (currentReqEvent != null) {
			currentReqEvent.cancelRequest();
			currentReqEvent = null;
			this.nsUploadItemInfo.uploadState = NSUploadState.PAUSE;
		}
	}

	public void start() {
		if (nsUploadItemInfo != null) {
			nsUploadItemInfo.uploadState = NSUploadState.UPLOADING;
			// While this task is still listed, the manager finds it by path and queues nothing, so
			// only the request below resumes the upload.
			NSIMFileUploadManager.getInstance().uploadFile(this.nsUploadItemInfo.getMsg(), this.nsUploadItemInfo.getDocumentContent(), this.nsUploadItemInfo.getSmallvideoContent(), this.nsUploadItemInfo.filePath, this.nsUploadItemInfo.fileid, this.nsUploadItemInfo.fileMD5, this.nsUploadItemInfo.encrypt);
			currentReqEvent = new NSIMFileUploadReqEvent(nsUploadItemInfo);
			sendRequest();
		}
	}

	Call call;

	public void sendRequest() {
		// Marks the item as in flight. The callbacks later overwrite this with 5012 or 0.
		nsUploadItemInfo.result = 5200;
		call = NSHttpHandler.getInstance().sendMessage(currentReqEvent, new NSBaseResponseMsg() {
			@Override
			public void onFinish() {

			}

			@Override
			public void onError(Response response) {
				nsUploadItemInfo.result = 5012;
				NSIMFileUploadManager.getInstance().onError(NSIMFileUploadTask.this);
			}

			@Override
			public void onStart(Request request) {

			}

			@Override
			public void onSuccess(Response response) {
				//返回 2XX 请求成功
				setResponse(response);
				// The block index advances only after the body is checked. On the error path it
				// stays at the failed block.
				//可能返回fileid
				String fileId = null;
				// A body that is not a string, or is an empty string, skips all checks and counts
				// as a successful block.
				if (response.body() != null && (response.body() instanceof String)) {
					String resp = (String) response.body();
					if (NSStringUtils.areNotEmpty(resp)) {
						init(resp);
						if (!isOK()) {
							nsUploadItemInfo.result = 5012;
							NSIMFileUploadManager.getInstance().onError(NSIMFileUploadTask.this);
							return;
						} else {
							mDataJson = NSJsonUtil.string2JsonObject(resp);
							if (mDataJson != null) {
								fileId = NSIMJsonUtil.getString(mDataJson, "fileid");
								resultcode = NSJsonUtil.getInt(mDataJson, "result", -1);
								setResultMessage(NSJsonUtil.getString(mDataJson, "msg"));
							}

							// 服务端已存在该文件
							if (resultcode == 1302) {
								nsUploadItemInfo.result = 0;
								nsUploadItemInfo.fileid = fileId;
								NSIMFileUploadManager.getInstance().uploadComplete(NSIMFileUploadTask.this, false);
								return;
							}
						}
					}
				}

				nsUploadItemInfo.uploadBlockNum++;
				// Example with 3 blocks: after block index 2 succeeds, the index becomes 3, which
				// equals blockNum, so the upload completes. Otherwise the next block's event is
				// built and sent.
				if (nsUploadItemInfo.uploadBlockNum >= nsUploadItemInfo.blockNum) {
                    //上传完成
                    nsUploadItemInfo.result = 0;
                    if (fileId != null) {
                        // The id returned with the last block replaces the local one only when it
                        // is non-empty and different.
                        if (NSIMStringUtils.areNotEmpty(fileId) && !nsUploadItemInfo.fileid.equals(fileId)) {
                            nsUploadItemInfo.fileid = fileId;
                        }

                    }
                    NSIMFileUploadManager.getInstance().uploadComplete(NSIMFileUploadTask.this, false);
                } else {
                    currentReqEvent = new NSIMFileUploadReqEvent(nsUploadItemInfo);
                    sendRequest();
                }
			}

			@Override
			public void uploadProgress(Progress progress) {
				// Adds the bytes of earlier blocks, counted as full 1048576-byte blocks. At block
				// 2 with 300000 bytes sent, currentSize is 2 × 1048576 + 300000 = 2397152.
				nsUploadItemInfo.currentSize = progress.currentSize + (long) nsUploadItemInfo.getUploadBlockNum() * 1048576;
				NSIMFileUploadManager.getInstance().notifyObservers(NSIMFileUploadTask.this);
			}
		}, null, NSSDKApplication.getApplicationContext());
	}

	public int getProgress() {
		// currentSize already includes earlier blocks. An empty file reports no progress.
		long length = nsUploadItemInfo.file.length();
		if (length <= 0) {
			return 0;
		}
		// Integer percent, truncated: 2397152 bytes of a 5000000-byte file gives 47.
		return (int) (nsUploadItemInfo.currentSize * 100 / length);
	}

	public enum NSUploadState {
		UPLOADING,
		PAUSE,
		COMPLETE,
		PUBLISH,
		ERROR
	}
}
