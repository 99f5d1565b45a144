package com.obvivex.appnest.net.okgo.model;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Progress of one upload or download. Listeners are told at most every {@link #REFRESH_TIME} ms,
 * and always when the transfer reaches its total size.
 */
public class Progress implements Serializable {

    private static final long serialVersionUID = 6353658567594109891L;

    /** Minimum interval between two progress notifications, in ms. */
    public static final long REFRESH_TIME = 300;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    /** File the bytes are written to (may be a temporary ".downloading" file). */
    public String filePath;
    public String fileName;
    /** 0..1 */
    public float fraction;
    /** -1 when unknown. */
    public long totalSize;
    public long currentSize;
    /** Bytes per second, averaged over the last notifications. */
    public transient long speed;
    public int status;
    public int priority;
    public long date;
    public Throwable exception;

    public Serializable extra1;
    public Serializable extra2;
    public Serializable extra3;

    /** Server file id of a block-wise transfer. */
    public String fileid;
    /** Final local path once the transfer is done. */
    public String localFilepath;
    /** Index of the block being transferred. */
    public int blockid;
    /** Number of blocks of the file. */
    public int sliceCount;

    /**
     * Transient fields are reset when deserialized, so speedBuffer can come back null. bufferSpeed
     * creates it again when needed.
     */
    private transient long tempSize;
    private transient long lastRefreshTime;
    private transient List<Long> speedBuffer;

    public Progress() {
        // The monotonic clock is used for refresh timing so wall-clock changes cannot stall or
        // burst notifications. date uses wall time.
        lastRefreshTime = SystemClock.elapsedRealtime();
        totalSize = -1;
        priority = 0;
        date = System.currentTimeMillis();
        speedBuffer = new ArrayList<>();
    }

    public static Progress changeProgress(Progress progress, long writeSize, Action action) {
        // Keeps whatever totalSize the progress already holds, -1 if it was never set.
        return changeProgress(progress, writeSize, progress.totalSize, action);
    }

    /**
     * Adds writeSize bytes to the progress; fraction and speed are recomputed and the action is
     * called when the refresh interval has passed or the transfer is complete.
     */
    public static Progress changeProgress(final Progress progress, long writeSize, long totalSize, final Action action) {
        progress.totalSize = totalSize;
        progress.currentSize += writeSize;
        progress.tempSize += writeSize;

        long currentTime = SystemClock.elapsedRealtime();
        boolean isNotify = (currentTime - progress.lastRefreshTime) >= REFRESH_TIME;
        // The equality forces a final notification when the last bytes arrive inside the interval.
        // With totalSize -1 it never matches.
        if (isNotify || progress.currentSize == totalSize) {
            long diffTime = currentTime - progress.lastRefreshTime;
            // Avoids dividing by zero when completion lands in the same millisecond as the
            // previous refresh.
            if (diffTime <= 0) {
                diffTime = 1;
            }
            // An unknown or zero total leaves fraction at 0. Example: 300 of 1200 bytes gives
            // 0.25.
            progress.fraction = totalSize > 0 ? progress.currentSize * 1.0f / totalSize : 0;
            // tempSize counts the bytes since the last notification. Example: 60000 bytes over 300
            // ms gives 200000 B/s before smoothing.
            progress.speed = progress.bufferSpeed(progress.tempSize * 1000 / diffTime);
            progress.lastRefreshTime = currentTime;
            progress.tempSize = 0;
            if (action != null) {
                action.call(progress);
            }
        }
        return progress;
    }

    /** Average of the last 10 speed samples, to smooth the figure shown. */
    private long bufferSpeed(long speed) {
        if (speedBuffer == null) {
            speedBuffer = new ArrayList<>();
        }
        speedBuffer.add(speed);
        // Keeps a sliding window of 10 samples by dropping the oldest one.
        if (speedBuffer.size() > 10) {
            speedBuffer.remove(0);
        }
        long sum = 0;
        for (long s : speedBuffer) {
            sum += s;
        }
        return sum / speedBuffer.size();
    }

    /**
     * Copies only the size, speed and timing state. Tag, status, paths and block fields stay as
     * they are.
     */
    public void from(Progress progress) {
        totalSize = progress.totalSize;
        currentSize = progress.currentSize;
        fraction = progress.fraction;
        speed = progress.speed;
        lastRefreshTime = progress.lastRefreshTime;
        tempSize = progress.tempSize;
    }

    public interface Action {
        void call(Progress progress);
    }

    @Override
    public String toString() {
        return "Progress{fraction=" + fraction + ", totalSize=" + totalSize + ", currentSize=" + currentSize
                + ", speed=" + speed + ", status=" + status + ", priority=" + priority + ", folder=" + folder
                + ", filePath=" + filePath + ", fileName=" + fileName + ", tag=" + tag + ", url=" + url + '}';
    }
}
