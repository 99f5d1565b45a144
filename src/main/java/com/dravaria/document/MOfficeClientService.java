/*
 * A bound Android service that hands every binding client the same binder, an
 * OfficeServiceClientImpl built once in the constructor. The lifecycle callbacks only log, tagging
 * each line with this instance's hash code so that separate service instances can be told apart.
 */
package com.dravaria.document;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import cn.wps.moffice.client.OfficeServiceClient;

/**
 * WPS文档信任对象类。
 *
 */
public class MOfficeClientService extends Service {
    private static String TAG = MOfficeClientService.class.getSimpleName();
    public static final String ACTION = "com.dravaria.client.OfficeServiceClient";
    /**
     * This binder is created once per service instance and returned unchanged from every onBind
     * call.
     */
    public final OfficeServiceClient.Stub mBinder;
    private final Handler mHandler = new Handler();
    private final Intent mWakeIntent = new Intent(ACTION);

    public MOfficeClientService() {
        mBinder = new OfficeServiceClientImpl(this);
    }

    public void onCreate() {
        Log.i(TAG, "onCreate(): " + this.hashCode());
    }

    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind(): " + this.hashCode() + ", " + intent.toString());
        return this.mBinder;
    }

    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind(): " + this.hashCode() + ", " + intent.toString());
        // The inherited Service.onUnbind returns false, so onRebind is not requested.
        return super.onUnbind(intent);
    }

    public void onStart(Intent intent, int startId) {
        Log.i(TAG, "onStart(): " + this.hashCode());
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy(): " + this.hashCode());
    }
}
