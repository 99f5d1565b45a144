/*
 * Keeps one shared list of active uploads and runs new ones on a thread pool. uploadFile checks
 * the path and, when no task exists for it, queues a WorkerThread. The worker builds the item info
 * and the first request, lists the task and sends the first block. Tasks report back through
 * uploadComplete, onError and notifyObservers, which forward to the registered observer.
 * Completion and error also drop the task from the list.
 */
package com.obvivex.appnest.imsdk.net.upload;

import android.util.Log;

import com.obvivex.appnest.base.db.dao.NSDBUploadManagerTools;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.imsdk.store.content.NSDocumentContent;
import com.obvivex.appnest.imsdk.store.content.NSSmallvideoContent;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NSIMFileUploadManager {

	/** 单实例 */
	private static NSIMFileUploadManager instance = null;

	/**
	 * 上传任务管理器（线程池）
	 */
	private ThreadPoolExecutor executorPool = null;

	private final int CORE_POOL_SIZE = 3;  //核心线程池数量
	private final int MAX_POOL_SIZE = 5;   //最大线程数
	private final long KEEP_ALIVE_TIME = 10;  //线程保持时间
	private List<NSIMFileUploadloadObserver> observers;

	private int songIndex = 0;

	private List<NSIMFileUploadTask> nsUploadTaskList;

	/**
	 * 单实例不允许构造函数调用
	 */
	private NSIMFileUploadManager() {
		observers = new ArrayList<>();
		//先删除所有本地数据
		NSDBUploadManagerTools.getInstance().deleteAll();
		nsUploadTaskList = new ArrayList<NSIMFileUploadTask>();
		// The queue is unbounded, so the pool never grows past its three core threads. At most
		// three workers run at once, and the rest wait in order.
		executorPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
				KEEP_ALIVE_TIME, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

	}

	public void release(){
		// Calls stop on each task. stop only acts on a task with a request in flight; it cancels
		// that request and reports the task as an error.
		if(nsUploadTaskList!=null&&nsUploadTaskList.size()>0){
			for(NSIMFileUploadTask curTask:nsUploadTaskList){
				if(curTask!=null){
					curTask.stop();
				}

			}
		}
	}

	public static NSIMFileUploadManager getInstance() {
		// Created lazily on first use. That first call also clears the stored upload records
		// through the constructor.
		if (instance == null) {
			instance = new NSIMFileUploadManager();
		}
		return instance;
	}

	public NSIMFileUploadTask getUploadTaskByMessage(NSIMCommNormalMessage msg) {
		if (nsUploadTaskList != null && nsUploadTaskList.size() > 0) {
			for (NSIMFileUploadTask curTask : nsUploadTaskList) {
				// Matches tasks by the id of their stored message. The first match wins, and null
				// means no listed task matches.
				if (curTask != null && curTask.nsUploadItemInfo != null && curTask.nsUploadItemInfo.getMsg() != null && (curTask.nsUploadItemInfo.getMsg().getMsgid() == msg.getMsgid())) {
					return curTask;
				}
			}
		}
		return null;
	}

	public List<NSIMFileUploadTask> getNsUploadTaskList() {
		return nsUploadTaskList;
	}

	/**
	 * 上传数据的入口函数
	 * 所有调用者可以从此函数传参
	 */
	public void uploadFile(NSIMCommNormalMessage normalMessage, NSDocumentContent documentContent, NSSmallvideoContent smallvideoContent, String filepath, String fileid, String filemd5, boolean isFirstFrame) {
		// This overload always uploads unencrypted and passes the first-frame flag through.
		int encrypt = 0;
		if (NSStringUtils.isEmpty(filepath)) {
			return;
		}
		File f = new File(filepath);
		// Missing or zero-length files are ignored without any callback.
		if (!f.exists() || f.length() == 0) {
			return;
		}
		NSIMFileUploadTask task = getTaskByFilePath(filepath);
		goExecute(task, filepath, fileid, filemd5, encrypt, normalMessage, documentContent, smallvideoContent, isFirstFrame);
	}

	/**
	 * Same checks as above, but this overload takes the encrypt flag and never marks the task as a
	 * first frame.
	 */
	public void uploadFile(NSIMCommNormalMessage normalMessage, NSDocumentContent documentContent, NSSmallvideoContent smallvideoContent, String filepath, String fileid, String filemd5, int encrypt) {
		if (NSStringUtils.isEmpty(filepath)) {
			return;
		}
		File f = new File(filepath);
		if (!f.exists() || f.length() == 0) {
			return;
		}
		NSIMFileUploadTask task = getTaskByFilePath(filepath);
		goExecute(task, filepath, fileid, filemd5, encrypt, normalMessage, documentContent, smallvideoContent, false);
	}

	private void goExecute(NSIMFileUploadTask task, String filepath, String fileid, String filemd5, int encrypt, NSIMCommNormalMessage msgInfo, NSDocumentContent documentContent, NSSmallvideoContent smallvideoContent, boolean isFirstFrame) {
		// Nothing is queued when a task for this path already exists, so repeat calls for a file
		// in progress have no effect. The worker checks again because two calls can both pass this
		// test before either task is listed.
		if (task == null) {
			try {
				executorPool.execute(new WorkerThread(filepath, msgInfo, documentContent, smallvideoContent, fileid, filemd5, encrypt, isFirstFrame));
			} catch (Exception e) {
				Log.e("新建任务", e.getMessage());
			}
		}
	}

	public synchronized NSIMFileUploadTask getTaskByFilePath(String filepath) {
		for (NSIMFileUploadTask curTask : nsUploadTaskList) {
			if (curTask.nsUploadItemInfo != null && curTask.nsUploadItemInfo.filePath.equals(filepath)) {
				return curTask;
			}
		}
		return null;
	}

	/**
	 * 任务不再使用，需要从任务列表中删除
	 *
	 * @param curTask
	 */
	public synchronized void removeTask(NSIMFileUploadTask curTask) {
		if (nsUploadTaskList != null && nsUploadTaskList.contains(curTask)) {
			nsUploadTaskList.remove(curTask);
		}
	}

	public void addObserver(NSIMFileUploadloadObserver observer) {
		// Registers only when the list is empty, so at most one observer is held at a time.
		if (observers.size() <= 0) {
			observers.add(observer);
		}

	}

	public void notifyObservers(NSIMFileUploadTask task) {
		for (NSIMFileUploadloadObserver observer : observers) {
			observer.update(task);
		}
	}

	public void removeObserver(NSIMFileUploadloadObserver observer) {
		observers.remove(observer);
	}

	/**
	 * 通知观察者任务已完成，并从任务列表中删除
	 */
	public void uploadComplete(NSIMFileUploadTask task, boolean isFileSliceError) {
		// Observers run before removal, so during the callback the task can still be found by its
		// path.
		for (NSIMFileUploadloadObserver observer : observers) {
			observer.complete(task, isFileSliceError);
		}

		removeTask(task);
	}

	public void onError(NSIMFileUploadTask task) {
		for (NSIMFileUploadloadObserver observer : observers) {
			observer.onError(task);
		}
		removeTask(task);
	}

	public class WorkerThread implements Runnable {
		private String filePath;
		private NSIMCommNormalMessage msg;
		private NSDocumentContent documentContent;
		private NSSmallvideoContent smallvideoContent;
		private String fileId;
		private String filemd5;
		private int encrypt;
		private boolean isFirstFrame;

		public WorkerThread(String filePath, NSIMCommNormalMessage msg, NSDocumentContent documentContent, NSSmallvideoContent smallvideoContent, String fileId, String filemd5, int encrypt, boolean isFirstFrame) {
			this.filePath = filePath;
			this.msg = msg;
			this.filemd5 = filemd5;
			this.encrypt = encrypt;
			this.fileId = fileId;
			this.documentContent = documentContent;
			this.smallvideoContent = smallvideoContent;
			this.isFirstFrame = isFirstFrame;
		}

		/**
		 * 创建上传任务并发送第一个分片请求
		 */
		@Override
		public void run() {
			// Uses the same monitor as getTaskByFilePath and removeTask, so creating and listing a
			// task cannot interleave with another worker for the same path.
			synchronized (NSIMFileUploadManager.this) {
			NSIMFileUploadTask task = getTaskByFilePath(filePath);
			if (task == null) {
				// Builds the slices and the MD5 here, on the pool thread, while holding the
				// manager lock.
				NSIMFileUploadItemInfo nsUploadItemInfo = new NSIMFileUploadItemInfo(filePath, msg, fileId, filemd5, encrypt);
				nsUploadItemInfo.setMsg(msg);
				nsUploadItemInfo.setDocumentContent(documentContent);
				nsUploadItemInfo.setSmallvideoContent(smallvideoContent);
				final NSIMFileUploadReqEvent currentReqEvent = new NSIMFileUploadReqEvent(nsUploadItemInfo);
				task = new NSIMFileUploadTask(nsUploadItemInfo);
				task.setFirstFrame(isFirstFrame);
				// Listed before the first request is sent, so later calls for this path find the
				// task and skip queueing.
				nsUploadTaskList.add(task);
				task.currentReqEvent = currentReqEvent;
				task.sendRequest();
			}
			}
		}

		public String getThreadName() {
			return filePath;
		}

	}

}
