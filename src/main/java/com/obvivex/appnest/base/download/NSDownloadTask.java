/*
 * Runs one download on NSDownloadManager's pool. start() marks the task DOWNLOADING and queues
 * download(), which streams the response into saveFileFullPath plus TMP_SUFFIX and renames that
 * onto the target once all bytes are in. start(), pause(), stop(), finish() and fail() change the
 * state under the task's lock. Each run carries the generation it was queued with, so a run
 * overtaken by pause(), stop() or a newer start() stops writing and reports nothing. State changes
 * are written to or removed from the download table and posted to the observers.
 */
package com.obvivex.appnest.base.download;

import com.obvivex.appnest.base.db.dao.NSDBDownloadManagerTools;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.net.okgo.OkGo;
import com.obvivex.appnest.net.okgo.model.HttpHeaders;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download of NSDownloadManager: a GET of getDownloadBaseUrl() + fileId, written to
 * saveFileFullPath + ".downloading" and renamed when complete. A paused or failed task resumes
 * from the bytes already on disk with a Range request.
 */
public class NSDownloadTask {

    private static final int BUFFER_SIZE = 1024 * 8;

    /** observers hear of progress at most this often (ms) */
    private static final long PROGRESS_INTERVAL = 300;

    /**
     * NSDownloadManager also checks for this file to rebuild a PAUSE task after a restart.
     */
    static final String TMP_SUFFIX = ".downloading";

    public NSDownloadItemInfo nsDownloadItemInfo;
    public volatile NSDownloadState downloadState;

    /**
     * Set by download() and cancelled by pause() and stop(), which makes a blocked execute() or
     * read throw.
     */
    private volatile Call call;

    /** bumped by every start(), so a run left over from before a pause stops writing */
    private volatile int generation;

    NSDownloadTask(NSDownloadItemInfo nsDownloadItemInfo, NSDownloadState downloadState) {
        this.nsDownloadItemInfo = nsDownloadItemInfo;
        this.downloadState = downloadState;
    }

    /**
     * Queues the download (again). Returns false for a task that is already downloading or
     * complete.
     */
    public boolean start() {
        synchronized (this) {
            // ERROR, PAUSE and STOP can be started again; ERROR and PAUSE then resume from the
            // part file.
            if (downloadState == NSDownloadState.DOWNLOADING || downloadState == NSDownloadState.COMPLETE) {
                return false;
            }
            downloadState = NSDownloadState.DOWNLOADING;
            generation++;
        }
        // The run is bound to this generation, so isActive() ends it once a later start() bumps
        // the counter.
        final int runGeneration = generation;
        NSDownloadManager manager = NSDownloadManager.getInstance();
        manager.addTask(this);
        saveState();
        manager.notifyObservers(this);
        // The result is that of queueing on the pool, not of the download itself.
        return manager.execute(new Runnable() {
            @Override
            public void run() {
                download(runGeneration);
            }
        });
    }

    /**
     * Stops a running download and keeps what is on disk for a later start(). Returns false when
     * the task was not downloading.
     */
    public boolean pause() {
        synchronized (this) {
            if (downloadState != NSDownloadState.DOWNLOADING) {
                return false;
            }
            downloadState = NSDownloadState.PAUSE;
        }
        // Cancelling the call makes the run throw; its catch sees the task inactive and does not
        // report an error.
        cancelCall();
        saveState();
        NSDownloadManager.getInstance().notifyObservers(this);
        return true;
    }

    /**
     * Cancels the download for good: the partial file and the row go, the task leaves the
     * manager, observers see STOP.
     */
    public void stop() {
        synchronized (this) {
            if (downloadState == NSDownloadState.COMPLETE || downloadState == NSDownloadState.STOP) {
                return;
            }
            downloadState = NSDownloadState.STOP;
        }
        cancelCall();
        deleteTmpFile();
        // Zeroed since the part file is gone; a later start() begins at byte zero.
        nsDownloadItemInfo.downloadedSize = 0;
        NSDownloadManager manager = NSDownloadManager.getInstance();
        manager.removeCompleteTask(this);
        NSDBDownloadManagerTools.getInstance().delete(nsDownloadItemInfo);
        manager.notifyObservers(this);
    }

    private boolean isActive(int runGeneration) {
        return downloadState == NSDownloadState.DOWNLOADING && runGeneration == generation;
    }

    /**
     * Runs on the manager's pool.
     */
    private void download(int runGeneration) {
        if (!isActive(runGeneration)) {
            return;
        }
        RandomAccessFile out = null;
        Response response = null;
        try {
            File target = new File(nsDownloadItemInfo.saveFileFullPath);
            File tmp = new File(nsDownloadItemInfo.saveFileFullPath + TMP_SUFFIX);
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // The resume point is the size of the part file: 600 bytes on disk gives Range
            // bytes=600-. A part larger than the known total, say 1200 of 1000, is started over
            // from 0.
            long start = tmp.exists() ? tmp.length() : 0;
            if (nsDownloadItemInfo.totalSize > 0 && start > nsDownloadItemInfo.totalSize) {
                start = 0;
            }

            Request.Builder builder = new Request.Builder()
                    .url(NSDownloadManager.getDownloadBaseUrl() + nsDownloadItemInfo.fileId)
                    .header("User-Agent", "AppNest-Android")
                    .header("Appnest_Version", HttpHeaders.HEAD_KEY_APPNEST_VERSION_VALUE);
            String sessionId = NSAppPreferences.getInstance().getSessionId();
            if (NSStringUtils.areNotEmpty(sessionId)) {
                builder.header("Appnest_Sessionid", sessionId);
            }
            if (start > 0) {
                builder.header("Range", "bytes=" + start + "-");
            }
            call = OkGo.getInstance().getOkDownHttpClient().newCall(builder.build());
            // A pause() that came before call was assigned had nothing to cancel, so the state is
            // checked again before the request goes out.
            if (!isActive(runGeneration)) {
                return;
            }
            response = call.execute();
            int code = response.code();
            ResponseBody body = response.body();

            // With 1000 of 1000 bytes already in the part file the range asks for nothing, the
            // server answers 416, and the file is finished as it is.
            if (code == 416 && start > 0 && start == nsDownloadItemInfo.totalSize) {
                // everything is on disk already
                finish(tmp, target, runGeneration);
                return;
            }
            if (!response.isSuccessful() || body == null) {
                fail(runGeneration);
                return;
            }
            if (code != 206) {
                // the server ignored the range: start over
                start = 0;
            }
            long length = body.contentLength();
            // Content length counts only the bytes sent: resuming at 600 with 400 to come gives
            // 1000. An unknown length (-1) gives 0, which turns off the size check below.
            nsDownloadItemInfo.totalSize = length >= 0 ? start + length : 0;
            nsDownloadItemInfo.downloadedSize = start;

            out = new RandomAccessFile(tmp, "rw");
            // Cuts the part file to the resume point, which empties it when the server sent the
            // whole file from 0.
            out.setLength(start);
            out.seek(start);
            InputStream in = body.byteStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            long lastNotify = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                if (!isActive(runGeneration)) {
                    // paused or stopped: pause()/stop() told the observers
                    return;
                }
                out.write(buffer, 0, count);
                nsDownloadItemInfo.downloadedSize += count;
                long now = System.currentTimeMillis();
                // lastNotify starts at 0, so the first chunk is always reported; after that at
                // most one notice per PROGRESS_INTERVAL.
                if (now - lastNotify >= PROGRESS_INTERVAL) {
                    lastNotify = now;
                    NSDownloadManager.getInstance().notifyObservers(this);
                }
            }
            out.close();
            out = null;
            if (!isActive(runGeneration)) {
                return;
            }
            // A connection that ended early, e.g. 900 of 1000 bytes, is an error; the part file
            // stays for a resume.
            if (nsDownloadItemInfo.totalSize > 0 && nsDownloadItemInfo.downloadedSize != nsDownloadItemInfo.totalSize) {
                fail(runGeneration);
                return;
            }
            nsDownloadItemInfo.totalSize = nsDownloadItemInfo.downloadedSize;
            finish(tmp, target, runGeneration);
        } catch (Exception e) {
            // a cancelled call of pause()/stop() lands here as well
            if (isActive(runGeneration)) {
                e.printStackTrace();
                fail(runGeneration);
            }
        } finally {
            // A newer run may already have set its own call; only this run's call is cleared.
            if (runGeneration == generation) {
                call = null;
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (response != null) {
                response.close();
            }
        }
    }

    private void finish(File tmp, File target, int runGeneration) {
        // File.renameTo does not reliably replace an existing file, so an older copy is deleted
        // first; a failed rename counts as an error.
        if (target.exists()) {
            target.delete();
        }
        if (!tmp.renameTo(target)) {
            fail(runGeneration);
            return;
        }
        nsDownloadItemInfo.downloadedSize = target.length();
        nsDownloadItemInfo.totalSize = target.length();
        // COMPLETE is set only if no pause or stop overtook this run; onTaskComplete then stores
        // or drops the row and tells the observers.
        synchronized (this) {
            if (!isActive(runGeneration)) {
                return;
            }
            downloadState = NSDownloadState.COMPLETE;
        }
        NSDownloadManager.getInstance().onTaskComplete(this);
    }

    private void fail(int runGeneration) {
        synchronized (this) {
            // A run that was paused, stopped or replaced reports nothing; pause() and stop()
            // already told the observers.
            if (!isActive(runGeneration)) {
                return;
            }
            downloadState = NSDownloadState.ERROR;
        }
        saveState();
        NSDownloadManager.getInstance().notifyObservers(this);
    }

    private void cancelCall() {
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    void deleteTmpFile() {
        if (nsDownloadItemInfo.saveFileFullPath != null) {
            File tmp = new File(nsDownloadItemInfo.saveFileFullPath + TMP_SUFFIX);
            if (tmp.exists()) {
                tmp.delete();
            }
        }
    }

    /**
     * Writes the item with the current state to the download table.
     */
    void saveState() {
        // The stored value is the enum ordinal, so the order of NSDownloadState must stay as it is
        // for rows already saved.
        nsDownloadItemInfo.state = downloadState.ordinal();
        NSDBDownloadManagerTools.getInstance().insert(nsDownloadItemInfo, true);
    }

    public enum NSDownloadState {
        DOWNLOADING,
        PAUSE,
        STOP,
        COMPLETE,
        ERROR
    }
}
