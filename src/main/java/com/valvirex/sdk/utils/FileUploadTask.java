/*
 * Uploads one file as an application/zip POST on a background AsyncTask thread while an optional
 * progress dialog runs on the UI thread. onPreExecute builds the dialog, doInBackground hands the
 * file to upload, and onPostExecute passes the response body to onUploadFinished, which closes the
 * dialog, may delete the file and calls the callback. A non-null result means the request
 * completed and null means an exception was caught.
 */
package com.valvirex.sdk.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.http.HttpConnector;
import android.log.L;
import android.os.AsyncTask;
import android.utils.PrivateCloudUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class FileUploadTask extends AsyncTask<File, String, String> {

    private static final Logger log = Logger.getLogger(FileUploadTask.class.getName());
    /**
     * Cleared after its first call so the result is delivered at most once.
     */
    private FinishedCallback callback;
    private Context context;
    private String url;
    private ProgressDialog progressDialog;
    /**
     * Set by upload from the first argument; the UI-thread methods check it to tell whether the
     * upload has started.
     */
    private File uploadFile;
    private boolean deleteAfterUpload;

    public FileUploadTask(Context context, String url, boolean deleteAfterUpload,FinishedCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
        this.deleteAfterUpload = deleteAfterUpload;
    }

    @Override
    protected String doInBackground(File... params) {
        return upload(params);
    }

    @Override
    protected void onPostExecute(String s) {
        onUploadFinished(s);
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        updateProgress(progress);
    }


    /**
     * Only the first file is used; an empty argument array throws ArrayIndexOutOfBoundsException
     * here, before the try block and its catch.
     */
    protected String upload(File... file) {
        this.uploadFile = file[0];
        // Each call builds its own client with 10 second connect, read and write timeouts.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        /*** private cloud */
        if (PrivateCloudUtils.isPrivateCloudMode()) {
            try {
                SSLContext defaultContext = SSLContext.getInstance("TLSv1.2");
                defaultContext.init(null, null, null);
                SSLContext.setDefault(defaultContext);
                SSLContext sslcontext = SSLContext.getInstance("TLSv1.2");
                X509TrustManager xtm = new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        X509Certificate[] x509Certificates = new X509Certificate[0];
                        return x509Certificates;
                    }
                };

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String result = null;
        try {

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/zip"), uploadFile);
            // Writing the body into memory yields the file's raw bytes, so the whole file is held
            // in memory once before sending.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            BufferedSink sink = Okio.buffer(Okio.sink(byteArrayOutputStream));
            requestBody.writeTo(sink);
            sink.flush();
            byte[] uploadBytes = byteArrayOutputStream.toByteArray();
            // copyOf pads with zero bytes when the file is shorter, so a 40-byte file gives its 40
            // bytes followed by 60 zeros; a longer file is cut to its first 100.
            byte[] firstHundredBytes = Arrays.copyOf(uploadBytes, 100);
            String signedUrl = HttpConnector.signUri(url,firstHundredBytes);

            Request request = new Request.Builder()
                    .url(signedUrl)
                    .post(requestBody)
                    .build();

            // Blocks this background thread until the server answers or a timeout fires.
            Response response = mOkHttpClient.newCall(request).execute();

            result = response.body().string();
            // The status code is only logged, so an error status still returns its body as a
            // non-null result.
            int retCode = response.code();
            L.i("UploadTask", " retCode : " + retCode);
            // Keeps null reserved for the exception path, so an empty body still counts as a
            // completed upload.
            if (result == null) {
                result = "";
            }
        } catch (Exception e1) {
            log.log(Level.SEVERE,"upload file failure with exception."+e1.getMessage(),e1);
            result = null;
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Without a Context no dialog is made, and the later dialog calls are skipped by their
        // context checks.
        if (context != null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在上传");
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // cancel(true) interrupts the background thread and AsyncTask then skips
            // onPostExecute, so this button must dismiss the dialog itself, and the callback is
            // not called.
            progressDialog.setButton(Dialog.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FileUploadTask.this.cancel(true);
                    dialog.dismiss();
                }
            });
            progressDialog.show();
        }
    }

    protected void updateProgress(String... progress) {
        // Expects a whole percentage as text, matching the dialog maximum of 100; non-numeric text
        // throws NumberFormatException.
        int percentum = Integer.parseInt(progress[0]);
        if (context != null && uploadFile != null) {
            progressDialog.setProgress(percentum);
        }
    }

    protected void onUploadFinished(String s) {
        // progressDialog exists only when context was non-null, and uploadFile is set once upload
        // has run.
        if (context != null && uploadFile != null) {
            progressDialog.dismiss();
        }
        // Deletes only after a non-null result, so after an exception the file stays on disk.
        if(deleteAfterUpload && s !=null){
            if(uploadFile!=null && uploadFile.exists()){
                uploadFile.delete();
            }
        }
        if (callback != null) {
            callback.onFinished(s);
            callback = null;
        }
    }
}
