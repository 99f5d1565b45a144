/*
 * Downloads the file attached to an IM message block by block and keeps that message's database
 * row in step with the transfer. A task is built either from a message, which fills Progress with
 * size, slice count, names and a ".downloading" temp path, or from an existing Progress. start()
 * moves the status through 0 and 1 and queues the task on the shared pool inside an
 * NSPriorityRunnable. run() works out a resume point from the temp file, and startDown() then
 * fetches each block id in turn through download(), which streams bytes into a RandomAccessFile.
 * Every status change goes through a post* helper that writes status and percent via
 * updateDatabase() and notifies listeners on the UI thread. After the last block, finishDownFile()
 * moves or packs the temp file into its final place and records the local path on the message.
 */
package com.obvivex.appnest.imsdk.net.download;

import android.text.TextUtils;

import com.obvivex.appnest.base.crypto.NSFileCryptoManager;
import com.obvivex.appnest.base.message.bean.NSSendSysNoticeMsgInfo;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.im.R;
import com.obvivex.appnest.imsdk.base.NSImCoreHelperManger;
import com.obvivex.appnest.imsdk.net.download.task.NSPriorityRunnable;
import com.obvivex.appnest.imsdk.net.impl.NSIMCommService;
import com.obvivex.appnest.imsdk.net.model.NSIMGlobal;
import com.obvivex.appnest.imsdk.net.util.NSIMStringUtils;
import com.obvivex.appnest.imsdk.net.util.NSIMUtil;
import com.obvivex.appnest.imsdk.store.content.NSContentParser;
import com.obvivex.appnest.imsdk.store.content.NSDocumentContent;
import com.obvivex.appnest.imsdk.store.content.NSImageContent;
import com.obvivex.appnest.imsdk.store.content.NSSmallvideoContent;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSIMessageSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSSecretIMessageSqlManager;
import com.obvivex.appnest.imsdk.store.manage.NSMessageManger;
import com.obvivex.appnest.net.okgo.OkGo;
import com.obvivex.appnest.net.okgo.exception.HttpException;
import com.obvivex.appnest.net.okgo.exception.OkGoException;
import com.obvivex.appnest.net.okgo.model.Progress;
import com.obvivex.appnest.net.okgo.utils.HttpUtils;
import com.obvivex.appnest.net.okgo.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Implements Runnable so the pool's NSPriorityRunnable can call run(), which does the whole
 * transfer synchronously on that worker thread, including one blocking HTTP call per block.
 */
public class NSDownloadTask implements Runnable {
    /**
     * Size of each read from the response stream and each write to the file, 8 KiB; each chunk is
     * passed to Progress.changeProgress.
     */
    private static final int BUFFER_SIZE = 1024 * 8;
    /**
     * Keyed by each listener's tag, so registering a second listener with the same tag replaces
     * the first.
     */
    public Map<Object, NSDownloadListener> listeners;
    /**
     * Status codes used throughout: 0 initial, 1 waiting, 2 downloading, 3 paused, 4 error, 5
     * finished; pause() and start() change status while download() polls it on the worker thread.
     */
    public Progress progress;
    private ThreadPoolExecutor executor;

    /**
     * Kept so pause() can pull a queued run that has not yet started out of the executor.
     */
    private NSPriorityRunnable priorityRunnable;
    /**
     * Replaced by a freshly loaded copy in updateDatabase and finishDownFile; while it is null,
     * the pause, error, finish and database helpers do nothing.
     */
    private NSIMCommNormalMessage nsimCommNormalMessage;

    /**
     * Only with a non-null message are size, names, paths, status, executor and the listener map
     * filled in; otherwise only progress.tag is set.
     */
    public NSDownloadTask(String tag, NSIMCommNormalMessage nsimCommNormalMessage) {
        HttpUtils.checkNotNull(tag, "tag == null");

        progress = new Progress();
        progress.tag = tag;
        this.nsimCommNormalMessage = nsimCommNormalMessage;

        String filePath = null;
        if (nsimCommNormalMessage != null) {
            // Mime types 18 and 6 are read as small-video content, 2 as image and 3 as document;
            // any other type leaves size, slice count, file name and file id unset.
            if (NSContentParser.getMimeType(this.nsimCommNormalMessage) == 18 || NSContentParser.getMimeType(this.nsimCommNormalMessage) == 6) {
                NSSmallvideoContent smallvideoContent = NSContentParser.getSmallvideo(nsimCommNormalMessage);
                progress.totalSize = smallvideoContent.filesize;
                progress.sliceCount = smallvideoContent.sliceSize;
                progress.fileName = localFileName(smallvideoContent.filename, smallvideoContent.fileId);
                progress.fileid = smallvideoContent.fileId;
            } else if (NSContentParser.getMimeType(this.nsimCommNormalMessage) == 2) {
                NSImageContent imageContent = NSContentParser.getImage(nsimCommNormalMessage);
                progress.totalSize = imageContent.filesize;
                progress.sliceCount = imageContent.slices;
                progress.fileName = localFileName(imageContent.filename, imageContent.fileId);
                progress.fileid = imageContent.fileId;
            } else if (NSContentParser.getMimeType(this.nsimCommNormalMessage) == 3) {
                NSDocumentContent documentContent = NSContentParser.getDocumentContent(this.nsimCommNormalMessage);
                progress.totalSize = documentContent.filesize;
                progress.sliceCount = documentContent.slicenum;
                progress.fileName = localFileName(documentContent.filename, documentContent.fileid);
                progress.fileid = documentContent.fileid;
            }
            // Images go to a per-session receive path named by the file name; every other type
            // goes into the IM file save directory under the message id.
            if (NSContentParser.getMimeType(nsimCommNormalMessage) == 2) {

                filePath = NSIMUtil.getReceiveImageLocalPath(nsimCommNormalMessage.getSessionId(), progress.fileName);
            } else {
                filePath = NSIMUtil.getImFileSavePath() + nsimCommNormalMessage.getMsgid();
            }
            progress.localFilepath = filePath;
            // Bytes are written to the local path plus ".downloading", and finishDownFile later
            // renames or packs that file into place.
            progress.filePath = filePath + ".downloading";
            progress.folder = NSOkDownload.getInstance().getFolder();
            progress.status = 0;
            executor = NSOkDownload.getInstance().getThreadPool().getExecutor();
            listeners = new HashMap<>();
        }
    }

    /**
     * Keeps only the last path component, e.g. "a/b/c.pdf" gives "c.pdf"; if that is empty, "." or
     * "..", it uses the last component of fileId instead, and it returns null when both are
     * missing.
     */
    private static String localFileName(String filename, String fileId) {
        String name = NSIMStringUtils.isEmpty(filename) ? null : new File(filename).getName();
        if (NSIMStringUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = fileId == null ? null : new File(fileId).getName();
        }
        return name;
    }

    /**
     * A task built this way has no message, so updateDatabase and the pause, error and finish
     * helpers skip all their work, while onStart, waiting, loading and onRemove callbacks still
     * fire.
     */
    public NSDownloadTask(Progress progress) {
        HttpUtils.checkNotNull(progress, "progress == null");
        this.progress = progress;
        executor = NSOkDownload.getInstance().getThreadPool().getExecutor();
        listeners = new HashMap<>();
    }

    /** 下载的缓存文件夹，完整路径：folder/filename */
    public NSDownloadTask folder(String folder) {
        // A null or blank folder is ignored and the previous value is kept.
        if (folder != null && !TextUtils.isEmpty(folder.trim())) {
            progress.folder = folder;
        }
        return this;
    }

    /** 下载的缓存文件名称 */
    public NSDownloadTask fileName(String fileName) {
        // A null or blank name is ignored and the previous value is kept.
        if (fileName != null && !TextUtils.isEmpty(fileName.trim())) {
            progress.fileName = fileName;
        }
        return this;
    }

    /** 优先级 */
    public NSDownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    /** 随意存取自己想存的数据 */
    public NSDownloadTask extra1(Serializable extra) {
        progress.extra1 = extra;
        return this;
    }

    /** 随意存取自己想存的数据 */
    public NSDownloadTask extra2(Serializable extra) {
        progress.extra2 = extra;
        return this;
    }

    /** 随意存取自己想存的数据 */
    public NSDownloadTask extra3(Serializable extra) {
        progress.extra3 = extra;
        return this;
    }

    /** 注册下载监听，用于监听下载进度回调 */
    public NSDownloadTask register(NSDownloadListener listener) {
        // A null listener is ignored.
        if (listener != null) listeners.put(listener.tag, listener);
        return this;
    }

    /** 根据 tag 取消注册下载监听 */
    public void unRegister(NSDownloadListener listener) {
        HttpUtils.checkNotNull(listener, "listener == null");
        listeners.remove(listener.tag);
    }

    /** 根据 tag 取消注册下载监听 */
    public void unRegister(String tag) {
        HttpUtils.checkNotNull(tag, "tag == null");
        listeners.remove(tag);
    }

    /** 开始执行下载 */
    public void start() {
        // Only statuses 0, 3 and 4 queue a new run; 1 and 2 mean a run is already queued or
        // active, so nothing happens for them.
        if (progress.status == 0 || progress.status == 3 || progress.status == 4) {
            //0-初始状态，3-手动暂停状态，4-错误状态
            postOnStart(progress);
            postWaiting(progress);
            // A fresh runnable is made each time so that pause() always removes the latest one
            // queued.
            priorityRunnable = new NSPriorityRunnable(progress.priority, this);
            executor.execute(priorityRunnable);
        } else if (progress.status == 5) {
            // For a finished task, a missing temp path is reported as an error instead of
            // re-downloading.
            if (progress.filePath == null) {
                //本地缓存文件路径为空，需要判空处理
                postOnError(progress, new NSStorageException("the file of the task with tag:" + progress.tag + " may be invalid or damaged, please call the method restart() to download again！"));
            } else if (progress.currentSize == progress.totalSize && progress.currentSize > 0) {
                File file = new File(progress.filePath);
                if (file.exists() && progress.currentSize == file.length()) {
                    postOnFinish(progress, false);
                } else {
                    postOnStart(progress);
                    postWaiting(progress);
                    priorityRunnable = new NSPriorityRunnable(progress.priority, this);
                    executor.execute(priorityRunnable);
                }
            }
        }
    }

    /** 重新开始下载，重新下载会移除之前已经下载完成的文件 */
    public void restart() {
        // pause() runs first so that a queued run is dropped and an active loop stops; then the
        // temp file is deleted and the counters are reset, so start() sees status 0.
        pause();
        IOUtils.delFileOrFolder(progress.filePath);
        progress.status = 0;
        progress.currentSize = 0;
        progress.fraction = 0;
        progress.speed = 0;
        start();
    }

    /** 暂停正在下载的任务 */
    public void pause() {
        // Removing has no effect once the runnable has started; the status check below handles
        // that case.
        executor.remove(priorityRunnable);
        // A waiting task is reported paused at once; an active one (2) is only flagged, and
        // download() stops at its next chunk, after which startDown() calls postPause.
        if (progress.status == 1) {
            postPause(progress);
        } else if (progress.status == 2) {
            progress.speed = 0;
            progress.status = 3;
        }
    }

    /** 删除一个任务，不删除下载文件 */
    public void remove() {
        remove(false);
    }

    /** 删除一个任务, isDeleteFile 是否删除文件 */
    public void remove(boolean isDeleteFile) {
        // Stops any queued or active run before the task is dropped from the NSOkDownload registry
        // and the listeners are told.
        pause();
        if (isDeleteFile){
            IOUtils.delFileOrFolder(progress.filePath);
        }
        NSOkDownload.getInstance().removeTask(progress.tag);
        postOnRemove(progress);
    }

    @Override
    public void run() {
        // The resume point comes from the temp file's length on disk, not from the stored
        // progress.
        File diskfile = new File(progress.filePath);
        long diskfileLength = 0;
        long diskfileLengthMB = 0;
        try {
            // A missing or empty temp file is replaced by a fresh empty one, and the download
            // starts from zero.
            if (!diskfile.exists() || diskfile.length()<=0){
                diskfile.delete();
                diskfile.createNewFile();
            }else {
                // Counts whole MiB already on disk; this count becomes the next block id below.
                diskfileLengthMB = diskfile.length() / (1024 * 1024);
                diskfileLength = diskfile.length();

                // A temp file at least as long as the total is not trusted, so the download starts
                // over.
                if (diskfileLength >= progress.totalSize) {
                    diskfile.delete();
                    diskfile.createNewFile();
                    diskfileLengthMB = 0;
                    diskfileLength = 0;
                }else {
                    // Rounds the resume point down to a whole MiB. For example, 3,670,016 bytes on
                    // disk with a total of 10,485,760 gives 3 MiB, so the download resumes at
                    // 3,145,728 with block id 3.
                    diskfileLength = (1024 * 1024) * diskfileLengthMB;
                }
            }

        } catch (IOException e) {
            // The failure is only printed; the code carries on with the values computed so far.
            e.printStackTrace();
        }

        // blockid is the next block that startDown() will request.
        progress.blockid = (int) diskfileLengthMB;
        progress.currentSize = diskfileLength;
        long currentSize = progress.currentSize;
        if (currentSize < 0) {
            postOnError(progress, OkGoException.BREAKPOINT_EXPIRED());
            return;
        }
        // If the resume point already equals the total and the file matches, the task finishes
        // without downloading anything.
        if (currentSize == progress.totalSize && currentSize > 0) {
            File file = new File(progress.filePath);
            if (file.exists() && currentSize == file.length()) {
                postOnFinish(progress, false);
                return;
            } else {
                currentSize = 0;
            }
        }
        // A resume point with no file behind it falls back to a download from zero.
        if (currentSize > 0 && !TextUtils.isEmpty(progress.filePath)) {
            File file = new File(progress.filePath);
            if (!file.exists()) {
                progress.currentSize = 0;
                currentSize = 0;
            }
        }

        File file;
        String fileName = progress.fileName;
        // When no temp path is set, one is built from the folder and file name and stored back on
        // progress.
        if (TextUtils.isEmpty(progress.filePath)) {
            file = new File(progress.folder, fileName);
            progress.filePath = file.getAbsolutePath();
        } else {
            file = new File(progress.filePath);
        }

        if (currentSize > 0 && !file.exists()) {
            postOnError(progress, OkGoException.BREAKPOINT_EXPIRED());
            return;
        }

        // A resume point beyond the total cannot be used, so it is reset to zero.
        if (currentSize > progress.totalSize) {
            progress.currentSize = 0;
            currentSize = 0;
        }

        // A download from zero first deletes whatever file is there, so the new file holds no
        // stale bytes that would spoil the final length check.
        if (currentSize == 0 && file.exists()) {
            IOUtils.delFileOrFolder(file);
        }

        // Final check before the network call: a whole file finishes the task, and a length
        // mismatch is reported as an expired breakpoint.
        if (currentSize == progress.totalSize && currentSize > 0) {
            File file1 = new File(progress.filePath);
            if (file1.exists() && currentSize == file1.length()) {
                postOnFinish(progress, false);
                return;
            } else {
                postOnError(progress, OkGoException.BREAKPOINT_EXPIRED());
                return;
            }
        }
        //开始下载
        RandomAccessFile raf;
        try {
            // Mode "rw" creates the file if it is missing; the seek puts the first block's bytes
            // at the resume offset, and later writes overwrite rather than truncate.
            raf = new RandomAccessFile(file, "rw");
            raf.seek(currentSize);
        } catch (Exception e) {
            postOnError(progress, e);
            return;
        }
        // Runs on this worker thread until every block is written, or the task is paused or fails.
        startDown(raf, file);
    }

    /**
     * Each map entry is set with header(), which replaces any earlier header of the same name; a
     * null map adds no headers.
     */
    private static Request createRequest(String url, Map<String,String> stringStringMap) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (stringStringMap != null){
            for (Map.Entry<String,String> entry : stringStringMap.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    public static Call createCall(OkHttpClient okHttpClient, Request request) {
        return okHttpClient.newCall(request);
    }

    /**
     * Blocks the calling worker thread until the response headers arrive, and throws IOException
     * if the network call fails.
     */
    public static Response executeSynchronous(Call call) throws IOException {
        return call.execute();

    }

    /**
     * Fetches the block named by progress.blockid and then calls itself for the next one with the
     * same RandomAccessFile. Its file pointer sits just after the block it wrote, so blocks are
     * laid end to end; the call depth grows by one per block.
     */
    private void startDown(final RandomAccessFile randomAccessFile, File file) {
        Response response;

        try {
            String url = NSIMCommService.getInstance().getIMServerApiUrl() + "/im/file/download";

            // The file id and block id are sent as query parameters on the IM server's download
            // endpoint.
            url += "?fileid="+progress.fileid+"&blockid="+progress.blockid;
            Map<String ,String> headers = new HashMap<>();
            // File_Acl carries the account id and skey joined by a comma.
            headers.put("File_Acl",NSIMGlobal.getInstance().getmAccountid() + ","+NSIMGlobal.getInstance().getmSkey());
            Request request = createRequest(url, headers);
            Call call = createCall(OkGo.getInstance().getOkDownHttpClient(), request);
            response = executeSynchronous(call);
        } catch (IOException e) {
            postOnError(progress, e);
            return;
        }
        int code = response.code();
        // Only 400, 404 and codes of 500 and up stop the task with NET_ERROR; every other code
        // goes on to read the body.
        if (code == 404 || code >= 500 || code == 400) {
            postOnError(progress, HttpException.NET_ERROR());
            return;
        }
        final ResponseBody body = response.body();
        if (body == null) {
            postOnError(progress, new HttpException("response body is null"));
            return;
        }
        try {
            // Returns at end of stream or as soon as the status leaves 2; the body is closed only
            // after a normal return.
            download(body.byteStream(), randomAccessFile, progress, file);
            response.body().close();
        } catch (IOException e) {
            postOnError(progress, e);
            return;
        }
        // A pause during the read ends here with the paused state reported; the file keeps the
        // bytes written so far.
        if (progress.status == 3) {
            postPause(progress);
            return;
        }
        if (progress.status == 2) {
            // The block ids run from 0 to sliceCount - 1; with sliceCount 4, the check is made
            // after block 3, and the file is then closed and its length compared with the total.
            if (progress.blockid == progress.sliceCount - 1) {
                //下载完成，进行校验
                IOUtils.closeQuietly(randomAccessFile);
                if (file.length() == progress.totalSize) {
                    // true makes finishDownFile rename the fresh temp file into place.
                    postOnFinish(progress, true);
                } else {
                    postOnError(progress, OkGoException.BREAKPOINT_EXPIRED());
                }
            } else {
                // Moves on to the next block id and requests it on the same file handle.
                progress.blockid = ++progress.blockid;
                startDown(randomAccessFile,file);
            }
        } else if (progress.status == 0 || progress.status == 1) {
            // restart() queued a new run while this one was reading, and that run now owns the
            // task, so this one only releases its file handle.
            IOUtils.closeQuietly(randomAccessFile);
            return;
        } else {
            // Any other status ends as an unknown error.
            postOnError(progress, OkGoException.UNKNOWN());
            return;
        }


    }

    /**
     * On null input or output it returns at once and leaves the status unchanged. It sets status 2
     * before the first read, and because the status is checked after each read but before the
     * write, a chunk read after a pause or restart is discarded.
     */
    private void download(InputStream input, RandomAccessFile out, Progress progress, File file) throws IOException {
        if (input == null || out == null) {
            return;
        }
        progress.status = 2;
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        try {
            while (true) {
                int count = in.read(buffer, 0, BUFFER_SIZE);

                if (count == -1) {
                    return;
                }
                if (progress.status != 2) {
                    return;
                }
                out.write(buffer, 0, count);
                // Hands over the chunk size and total with a callback that runs postLoading, which
                // writes the message row and notifies listeners.
                Progress.changeProgress(progress, count, progress.totalSize, new Progress.Action() {
                    @Override
                    public void call(Progress progress) {
                        postLoading(progress);
                    }
                });
            }
        } finally {
            // Both streams are closed even when a read or write throws; the RandomAccessFile stays
            // open for the next block.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(input);
        }
    }

    /**
     * The database write happens on the calling thread, while the callbacks are posted to the UI
     * thread and read the shared Progress object as it is when they run, not as it was when
     * posted.
     */
    private void postOnStart(final Progress progress) {
        progress.speed = 0;
        progress.status = 0;
        updateDatabase(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (NSDownloadListener listener : listeners.values()) {
                    listener.onStart(progress);
                }
            }
        });
    }

    /**
     * Status 1 means queued and waiting for a pool thread; listeners get it through onProgress.
     */
    private void postWaiting(final Progress progress) {
        progress.speed = 0;
        progress.status = 1;
        updateDatabase(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (NSDownloadListener listener : listeners.values()) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    /**
     * The -2 set here is on the object that updateDatabase then replaces with a reloaded row; the
     * stored value comes from that method's mapping of status 3.
     */
    private void postPause(final Progress progress) {
        if (nsimCommNormalMessage != null) {
            progress.speed = 0;
            progress.status = 3;
            nsimCommNormalMessage.setMediadownloadstatus(-2);
            updateDatabase(progress);
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (NSDownloadListener listener : listeners.values()) {
                        listener.onProgress(progress);
                    }
                }
            });
        }
    }

    /**
     * Called for each progress step while bytes are written, so each step costs one database read
     * and one write.
     */
    private void postLoading(final Progress progress) {
        updateDatabase(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (NSDownloadListener listener : listeners.values()) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    /**
     * Listeners get onProgress and then onError, and the task is dropped from NSOkDownload on the
     * UI thread after them. The message is then marked -1 and passed on as a failed receive.
     */
    private void postOnError(final Progress progress, final Throwable throwable) {
        if (nsimCommNormalMessage != null) {
            progress.speed = 0;
            progress.status = 4;
            progress.exception = throwable;
            updateDatabase(progress);
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (NSDownloadListener listener : listeners.values()) {
                        listener.onProgress(progress);
                        listener.onError(progress);
                    }
                    NSOkDownload.getInstance().removeTask(progress.tag);
                }
            });
            //收消息状态置为下载失败
            nsimCommNormalMessage.setMediadownloadstatus(-1);
            NSMessageManger.getInstance().updateMsgAfterRecResult(nsimCommNormalMessage, false);
        }
    }

    /**
     * isNeedRenameFile is true only after a freshly downloaded last block; it gates the renames in
     * the video, image and other branches of finishDownFile, but not the document branch.
     */
    private void postOnFinish(final Progress progress,boolean isNeedRenameFile) {
        if (nsimCommNormalMessage != null) {
            progress.speed = 0;
            progress.fraction = 1;
            progress.status = 5;
            updateDatabase(progress);
            finishDownFile(progress,isNeedRenameFile);
            // If no local path was recorded, the finish turns into an error, and postOnError
            // overwrites the status 5 written just above with 4.
            if (nsimCommNormalMessage.getLocalpath() == null) {
                postOnError(progress, new NSStorageException("the file of the task with tag:" + progress.tag + " could not be stored"));
                return;
            }
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (NSDownloadListener listener : listeners.values()) {
                        listener.onProgress(progress);
                        // onFinish gets the final file at the message's local path, not the temp
                        // path.
                        listener.onFinish(new File(nsimCommNormalMessage.getLocalpath()), progress);
                    }
                    NSOkDownload.getInstance().removeTask(progress.tag);
                }
            });
        }
    }

    /**
     * The listener map is emptied right after the callbacks are posted, so the task keeps no
     * listeners once removed.
     */
    private void postOnRemove(final Progress progress) {
        updateDatabase(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (NSDownloadListener listener : listeners.values()) {
                    listener.onRemove(progress);
                }
            }
        });
        listeners.clear();
    }
    /**
     * Reloads the row by message id from the secret store when primsg is 1 and from the normal
     * store otherwise, then writes the percent and mapped status back. Example: 3,145,728 of
     * 10,485,760 bytes gives 30; a total of 0 gives 0.
     */
    private void updateDatabase(Progress progress){
        if(nsimCommNormalMessage != null){
            //更新数据库
            if (nsimCommNormalMessage.getPrimsg() == 1){
                // If the lookup returns null, the field itself becomes null, and later pause,
                // error and finish helpers skip their work.
                nsimCommNormalMessage = NSSecretIMessageSqlManager.getInstance().getMessageInfoById(nsimCommNormalMessage.getMsgid());
            }else {
                nsimCommNormalMessage = NSIMessageSqlManager.getInstance().getMessageInfoById(nsimCommNormalMessage.getMsgid());
            }
            if(nsimCommNormalMessage != null){
                nsimCommNormalMessage.setProgress(progress.totalSize == 0 ? 0 : progress.currentSize * 100 / progress.totalSize);
                //任务状态：5 完成，0/1/2 下载中，4 失败，3 暂停
                if (progress.status == 5) {
                    nsimCommNormalMessage.setMediadownloadstatus(2);
                } else if ( progress.status == 2 || progress.status == 1 || progress.status == 0) {
                    nsimCommNormalMessage.setMediadownloadstatus(1);
                } else if ( progress.status == 4) {
                    nsimCommNormalMessage.setMediadownloadstatus(-1);
                } else if ( progress.status == 3) {
                    nsimCommNormalMessage.setMediadownloadstatus(-2);
                }
                if (nsimCommNormalMessage.getPrimsg() == 1){
                    NSSecretIMessageSqlManager.getInstance().updateMessage(nsimCommNormalMessage,false);
                }else {
                    NSIMessageSqlManager.getInstance().updateMessage(nsimCommNormalMessage,false);
                }
            }
        }
    }

    /**
     * Works on a freshly loaded copy of the message, sets its download status to 2, moves the temp
     * file per content type, and hands the result to NSMessageManger.
     */
    private void finishDownFile(Progress progress,boolean isNeedRenameFile){
        if(nsimCommNormalMessage != null){
            if (nsimCommNormalMessage.getPrimsg() == 1){
                nsimCommNormalMessage = NSSecretIMessageSqlManager.getInstance().getMessageInfoById(nsimCommNormalMessage.getMsgid());
            }else {
                nsimCommNormalMessage = NSIMessageSqlManager.getInstance().getMessageInfoById(nsimCommNormalMessage.getMsgid());
            }
            String saveDirPath = NSIMUtil.getImFileSavePath();
            nsimCommNormalMessage.setMediadownloadstatus(2);

            //在推送系统提示
            if(nsimCommNormalMessage.getIsgroup() == 0 && NSContentParser.getMimeType(nsimCommNormalMessage) != 6 && NSContentParser.getMimeType(nsimCommNormalMessage) != 18 && NSContentParser.getMimeType(nsimCommNormalMessage) != 2){
                String strNotice = NSIMGlobal.getInstance().getContext().getResources().getString(R.string.im_sdk_message_anotherreceivedfile,progress.fileName,NSIMUtil.FormetFileSize(progress.totalSize));
                NSSendSysNoticeMsgInfo content = new NSSendSysNoticeMsgInfo(nsimCommNormalMessage.getSender(),nsimCommNormalMessage.getSendername(),nsimCommNormalMessage.getIsgroup() == 1, strNotice, false);
                NSImCoreHelperManger.getInstance().sendMessage_Notice(content, true);
            }
            //文件重新命名
            if (NSContentParser.getMimeType(nsimCommNormalMessage) == 18 || NSContentParser.getMimeType(nsimCommNormalMessage) == 6) {
                NSSmallvideoContent smallvideoContent = NSContentParser.getSmallvideo(nsimCommNormalMessage);
                String recordFilePath;
                // The video target is the file name in the save directory, or the file id when the
                // name is empty.
                if (NSIMStringUtils.areNotEmpty(progress.fileName)) {
                    recordFilePath = saveDirPath + "/" + progress.fileName;
                } else {
                    recordFilePath = saveDirPath + "/" + smallvideoContent.fileId;
                }
                // Without a rename the path is still recorded, on the assumption that the file is
                // already there.
                if (isNeedRenameFile == true){
                    File f1 = new File(progress.filePath);
                    if(f1.exists()){
                        f1.renameTo(new File(recordFilePath));
                    }
                }
                nsimCommNormalMessage.setLocalpath(recordFilePath);
            } else {
                if (NSContentParser.getMimeType(nsimCommNormalMessage) == 3) {
                    NSDocumentContent documentContent = NSContentParser.getDocumentContent(nsimCommNormalMessage);
                    String recordFilePath = null;
                    // Encrypted documents are packed from the temp file into the save directory
                    // and the temp file is deleted either way; if packing returns null, the toast
                    // is shown and recordFilePath stays null, so the message ends up with a null
                    // local path here.
                    if (documentContent.encrypt == 1) {
                        File recordFile = NSFileCryptoManager.pack(progress.filePath, saveDirPath, true, progress.fileName, progress.fileName);
                        if (recordFile != null) {
                            recordFilePath = recordFile.getAbsolutePath();
                        } else {
                            NSToast.show(R.string.ns_sdk_handle_encrypt_file_failed);
                        }
                        //删除源文件
                        File delFile = new File(progress.filePath);
                        delFile.delete();
                    } else {
                        // Plain documents get a name that does not clash in the save directory and
                        // the temp file is renamed to it.
                        recordFilePath = handleDuplication(saveDirPath, progress.fileName);
                        File f1 = new File(progress.filePath);
                        if (f1.exists()) {
                            f1.renameTo(new File(recordFilePath));
                        }
                    }
                    // The row is written only when the path changed, using the true flag rather
                    // than the false used by updateDatabase.
                    if (!TextUtils.equals(recordFilePath, nsimCommNormalMessage.getLocalpath())) {
                        nsimCommNormalMessage.setLocalpath(recordFilePath);
                        if (nsimCommNormalMessage.getPrimsg() == 1) {
                            NSSecretIMessageSqlManager.getInstance().updateMessage(nsimCommNormalMessage, true);
                        } else {
                            NSIMessageSqlManager.getInstance().updateMessage(nsimCommNormalMessage, true);
                        }
                    }
                } else if (NSContentParser.getMimeType(nsimCommNormalMessage) == 2) {
                    // Images are renamed to the path chosen in the constructor, which also becomes
                    // the thumbnail path.
                    if (isNeedRenameFile == true && NSIMStringUtils.areNotEmpty(progress.filePath) && new File(progress.filePath).exists()){
                        new File(progress.filePath).renameTo(new File(progress.localFilepath ));
                    }
                    nsimCommNormalMessage.setThumbnaillocalpath(progress.localFilepath);
                    nsimCommNormalMessage.setLocalpath(progress.localFilepath);
                }else {
                    // For other types, a local path is recorded only when a rename was requested.
                    if (isNeedRenameFile == true && NSIMStringUtils.areNotEmpty(progress.filePath)){
                        if(new File(progress.filePath).exists()){
                            new File(progress.filePath).renameTo(new File(progress.localFilepath));
                        }
                        nsimCommNormalMessage.setLocalpath(progress.localFilepath);
                    }
                }
            }
            //保存更新消息
            NSMessageManger.getInstance().updateMsgAfterRecResult(nsimCommNormalMessage, true);
        }
    }

    /**
     * Appends "(n)" before the last dot until no file with that name exists: if "report.pdf"
     * exists, it tries "report(1).pdf", then "report(2).pdf"; "notes" becomes "notes(1)", and
     * ".cfg" becomes "(1).cfg".
     */
    private String handleDuplication(String dirFile, String fileName) {
        File file = new File(dirFile, fileName);
        int i = 0;
        String tempName;
        while (file.exists()) {
            i++;
            int idx = fileName.lastIndexOf(".");
            if (idx == -1) {
                tempName = fileName + "(" + i + ")";
            } else {
                tempName = fileName.substring(0, idx) + "(" + i + ")" + fileName.substring(idx);
            }
            file = new File(dirFile, tempName);
        }
        return file.getAbsolutePath();
    }


    /**
     * Returns this task unchanged for call chaining; nothing is stored here.
     */
    public NSDownloadTask save() {

        return NSDownloadTask.this;
    }

}
