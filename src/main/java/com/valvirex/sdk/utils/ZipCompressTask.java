/*
 * Zips the files passed to execute into one output file on a background AsyncTask thread, with a
 * spinner dialog shown while it runs. compressFiles feeds each existing file to a ZipCompressor,
 * closes it in every case, and returns a status string that onZipFinished hands to the callback
 * after dismissing the dialog.
 */
package com.valvirex.sdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

public class ZipCompressTask extends AsyncTask<File, String, String> {

    private static final Logger log = Logger.getLogger(ZipCompressTask.class.getName());

    private Context context;
    /**
     * Cleared after its first call so the status reaches it at most once.
     */
    private FinishedCallback callback;
    private File zipOutput;
    private ProgressDialog progressDialog;

    public ZipCompressTask(Context context, FinishedCallback callback, File zipOutput) {
        this.context = context;
        this.callback = callback;
        this.zipOutput = zipOutput;
    }

    @Override
    protected String doInBackground(File... params) {
        return compressFiles(params);
    }

    @Override
    protected void onPostExecute(String s) {
        onZipFinished(s);
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        onProgress(progress);
    }

    protected String compressFiles(File... zipFiles) {
        ZipCompressor compressor = null;
        // Stays succeed unless the input is empty or an exception is caught; missing files are
        // skipped without changing it, so a run where none exist still reports succeed.
        String result = "succeed";
        if (zipFiles == null || zipFiles.length < 1) {
            log.info("Zip file empty exception.");
            return result = "failure with Zip file empty.";
        }

        try {
            try {
                // Creating the compressor opens nothing; the output file is created on the first
                // addFile.
                compressor = new ZipCompressor(zipOutput);
                for (File file : zipFiles) {
                    if (file.exists()) {
                        log.info("Zip start compress: " + file.getName());
                        compressor.addFile(file);
                    }
                }
            } catch (Exception e) {
                // The first failing file ends the loop, so later files are not added.
                log.info("Zip file failure, exception:"+e);
                result = "failure with Exception.";
            }
        } finally {
            // Closing in finally writes the zip's end records and releases the output file even
            // after a failure.
            if (compressor != null) {
                try {
                    compressor.close();
                } catch (IOException e1) {
                    log.info("Zip file failure, finish err, exception:"+e1);
                }
            }
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (context != null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在压缩");
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    protected void onZipFinished(String s) {
        // Dismiss can throw, for example when the dialog's window is already gone, so the error is
        // only logged and the callback still runs.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                log.info("mProgressDialog.dismiss() error, e: " + e);
            }
        }
        if (callback != null) {
            callback.onFinished(s);
            callback = null;
        }
    }

    protected void onProgress(String... progress) {
        // compression reports no progress; the dialog is indeterminate
    }

}
