/*
 * Holds the state of one file upload: the source file, the server file id, the MD5, the slice
 * list, the block counters and the HTTP client used for its requests. The constructor does all
 * setup at once, reading the file to build slices and, when none is given, its MD5. The task and
 * request classes then read and advance uploadBlockNum and currentSize on this shared object as
 * blocks are sent.
 */
package com.obvivex.appnest.imsdk.net.upload;

import com.obvivex.appnest.base.bean.NSFileSliceInfo;
import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.imsdk.net.util.NSIMStringUtils;
import com.obvivex.appnest.imsdk.store.content.NSDocumentContent;
import com.obvivex.appnest.imsdk.store.content.NSSmallvideoContent;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.net.okgo.OkGo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;

public class NSIMFileUploadItemInfo implements Serializable {
	public static final long serialVersionUID = 536871088L;
	public String fileid;
	public int blockNum;
	public String filePath;
	public String fileMD5;
	public List<NSFileSliceInfo> slices;
	public File file;
	public String fileName;

	public long totalSize;
	public long currentSize;
	public int uploadBlockNum = 0;
	public int needcheck = 0;
	public int encrypt;

	public NSIMFileUploadTask.NSUploadState uploadState = NSIMFileUploadTask.NSUploadState.UPLOADING;
	/**
	 * Status code. It starts at 5201, and the upload task sets it to 5200 when a block is sent,
	 * 5012 on failure and 0 on completion.
	 */
	public int result = 5201;

	private NSIMCommNormalMessage msg;
	private NSDocumentContent documentContent;
	private NSSmallvideoContent smallvideoContent;

	private OkHttpClient okHttpClient;

	public OkHttpClient getOkHttpClient() {
		return okHttpClient;
	}

	public void setOkHttpClient(OkHttpClient okHttpClient) {
		this.okHttpClient = okHttpClient;
	}

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public int getBlockNum() {
		return blockNum;
	}

	public void setBlockNum(int blockNum) {
		this.blockNum = blockNum;
	}

	public int getUploadBlockNum() {
		return uploadBlockNum;
	}

	public void setUploadBlockNum(int uploadBlockNum) {
		this.uploadBlockNum = uploadBlockNum;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileMD5() {
		return fileMD5;
	}

	public void setFileMD5(String fileMD5) {
		this.fileMD5 = fileMD5;
	}

	public NSIMCommNormalMessage getMsg() {
		return msg;
	}

	public void setMsg(NSIMCommNormalMessage msg) {
		this.msg = msg;
	}

	public NSDocumentContent getDocumentContent() {
		return documentContent;
	}

	public void setDocumentContent(NSDocumentContent documentContent) {
		this.documentContent = documentContent;
	}

	public NSSmallvideoContent getSmallvideoContent() {
		return smallvideoContent;
	}

	public void setSmallvideoContent(NSSmallvideoContent smallvideoContent) {
		this.smallvideoContent = smallvideoContent;
	}

	public NSIMFileUploadItemInfo(String filePath, NSIMCommNormalMessage msg, String fileid, String fileMD5, int encrypt) {
		this.filePath = filePath;
		file = new File(filePath);
		// A missing file leaves totalSize at 0, and that 0 is later sent as filesize.
		if (file.exists()) {
			totalSize = file.length();
		}
		if (NSIMStringUtils.areNotEmpty(fileid)) {
			this.fileid = fileid;
		} else {
			// Without a given id, the upload gets a fresh random UUID.
			this.fileid = UUID.randomUUID().toString();
		}

		slices = new ArrayList<NSFileSliceInfo>();
		NSFileUtils.getFileMD5AndSlices(file, slices);
		blockNum = slices.size();

		// Resumes from the block stored in the message only when that block lies strictly inside
		// the slice range. With 4 blocks, a stored 2 starts at block 2, while 0 or 4 start at
		// block 0. msg must be non-null here.
		if (msg.getExtend12() != null && msg.getExtend12() > 0 && msg.getExtend12() < blockNum) {
			uploadBlockNum = msg.getExtend12();
		}

		fileName = file.getName();
		if (NSIMStringUtils.areNotEmpty(fileMD5)) {
			this.fileMD5 = fileMD5;
		} else {
			this.fileMD5 = NSFileUtils.getFileMD5(file);
		}

		this.encrypt = encrypt;
		// Each item gets its own client from OkGo, and every block request of this upload uses it.
		okHttpClient = OkGo.getInstance().creatHttpClient();
	}

	/**
	 * Hook that NSBlockBody calls on a write failure. handleUpdate is called after each chunk, and
	 * handleProgress gets the running offset. All three bodies are empty here.
	 */
	public void handleError(Exception e) {

	}

	public void handleUpdate() {

	}

	public void handleProgress(int bytesReadLength) {

	}
}
