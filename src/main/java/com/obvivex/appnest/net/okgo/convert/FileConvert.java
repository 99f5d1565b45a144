/*
 * Streams an okhttp response body to a file and returns it, resolving the folder and name on the
 * first conversion. Bytes are copied in 8192-byte chunks; when a callback is set, each chunk feeds
 * Progress.changeProgress, whose throttled notifications onProgress posts to the main thread as
 * downloadProgress. Streams and body are closed on success and on failure.
 */
package com.obvivex.appnest.net.okgo.convert;

import android.os.Environment;
import android.text.TextUtils;

import com.obvivex.appnest.net.okgo.callback.Callback;
import com.obvivex.appnest.net.okgo.model.Progress;
import com.obvivex.appnest.net.okgo.utils.HttpUtils;
import com.obvivex.appnest.net.okgo.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * Saves the response body into folder/fileName and returns that file. Without a folder the
 * external storage "download" folder is used; without a name, the last segment of the URL.
 * A partly written file is deleted when the transfer fails.
 */
public class FileConvert implements Converter<File> {

    public static final String DM_TARGET_FOLDER = File.separator + "download" + File.separator;

    /**
     * Filled in by convertResponse when empty, so after one conversion getFolder and getFileName
     * return the resolved values and later conversions reuse them.
     */
    private String folder;
    private String fileName;
    private Callback<File> callback;

    public FileConvert() {
        this(null);
    }

    public FileConvert(String fileName) {
        this(null, fileName);
    }

    public FileConvert(String folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    /** Receives downloadProgress while the body is written. */
    public void setCallback(Callback<File> callback) {
        this.callback = callback;
    }

    public String getFolder() {
        return folder;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String url = response.request().url().toString();
        if (TextUtils.isEmpty(folder)) {
            folder = Environment.getExternalStorageDirectory() + DM_TARGET_FOLDER;
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = HttpUtils.getNetFileName(response, url);
        }

        File dir = new File(folder);
        IOUtils.createFolder(dir);
        File file = new File(dir, fileName);
        // Whatever already exists at the target path is cleared through IOUtils before writing
        // starts.
        IOUtils.delFileOrFolder(file);

        ResponseBody body = response.body();
        if (body == null) {
            // Without a body no file is written and null is returned, even though the folder was
            // already created and the old file cleared.
            return null;
        }
        InputStream bodyStream = null;
        FileOutputStream fileOutputStream = null;
        byte[] buffer = new byte[8192];
        // Set only after the final flush succeeds; the finally block deletes the file while it is
        // still false, so an exception during reading, writing or flushing leaves no partial file.
        boolean done = false;
        try {
            bodyStream = body.byteStream();
            final Progress progress = new Progress();
            // okhttp reports -1 for an unknown length; fraction then stays 0 and the completion
            // notification (currentSize equal to totalSize) never fires, leaving only the timed
            // ones.
            progress.totalSize = body.contentLength();
            progress.fileName = fileName;
            progress.filePath = file.getAbsolutePath();
            progress.folder = folder;
            progress.url = url;
            progress.status = Progress.LOADING;

            fileOutputStream = new FileOutputStream(file);
            int len;
            while ((len = bodyStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
                // Without a callback the progress bookkeeping is skipped entirely.
                if (callback == null) continue;
                Progress.changeProgress(progress, len, new Progress.Action() {
                    @Override
                    public void call(Progress p) {
                        onProgress(p);
                    }
                });
            }
            fileOutputStream.flush();
            done = true;
            return file;
        } finally {
            IOUtils.closeQuietly(bodyStream);
            IOUtils.closeQuietly(fileOutputStream);
            IOUtils.closeQuietly(body);
            if (!done) {
                IOUtils.delFileOrFolder(file);
            }
        }
    }

    private void onProgress(final Progress progress) {
        // Always posted to the main thread; the callback field is read again when the runnable
        // runs.
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.downloadProgress(progress);
                }
            }
        });
    }
}
