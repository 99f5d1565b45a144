/*
 * Exposes the open-platform operations to other apps through ContentProvider.call, dispatching on
 * the method name and reading arguments from the extras Bundle. Each operation checks its
 * arguments first; getToken, checkAppVersion and getGesturePwdSettings then wait until appInit is
 * set by a sticky EventBus event, while getParams does not wait. The work is delegated to the
 * NSOpenPlatform singleton, and every answer is packed by makeResultBundle under the keys code,
 * msg and result. The query, insert, delete, update and getType overrides only return null or
 * zero.
 */
package com.obvivex.appnest.openplatform;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.event.NSApplicationInitCompleteEvent;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.openplatform.mam.NSCheckVersionResult;
import com.obvivex.appnest.openplatform.sso.NSGetTokenResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NSOpenPlatformProvider extends ContentProvider {

    private static final String METHOD_GET_TOKEN = "getToken";
    private static final String METHOD_CHECK_APP_VERSION = "checkAppVersion";
    private static final String METHOD_GET_PARAMS = "getParams";
    private static final String METHOD_GET_GESTURE_PWD = "getGesturePwdSettings";
    private static final String TAG = "NSOpenPlatformProvider";
    private Context context;
    /**
     * Set once by the init event and never reset; polled by waitingAppInit from the threads that
     * run call.
     */
    private boolean appInit;

    @Override
    public boolean onCreate() {
        Log.i(TAG, "Provider OnCreate");
        context = getContext();
        // Because the subscription is sticky, registering here still delivers an init event posted
        // before this provider was created.
        EventBus.getDefault().register(this);
        return true;
    }

    /**
     * Delivered on the main thread; it only sets the flag that waitingAppInit polls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApplicationInitComplete(NSApplicationInitCompleteEvent event) {
        appInit = true;
        Log.i(TAG, "Init complete");
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_GET_TOKEN.equals(method)) {
            return getToken(extras);
        } else if (METHOD_CHECK_APP_VERSION.equals(method)) {
            return checkAppVersion(extras);
        } else if (METHOD_GET_PARAMS.equals(method)) {
            return getParams();
        } else if (METHOD_GET_GESTURE_PWD.equals(method)) {
            return getGesturePwdSettings(extras);
        } else {
            return makeResultBundle(NSOpenConstants.Code.CODE_METHOD_NOT_SUPPORT, "不支持该方法", null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private Bundle getToken(Bundle extras) {
        Log.i(TAG, "Provider Call: getToken ");
        // extras may be null; missing keys leave the values null so the check below rejects them
        // before any waiting.
        String appKey = extras == null ? null : extras.getString("appkey");
        String secretKey = extras == null ? null : extras.getString("secretkey");
        if (!NSStringUtils.areNotEmpty(appKey, secretKey)) {
            return makeResultBundle(NSOpenConstants.Code.CODE_ERROR, "参数错误", null);
        }
        long start = System.currentTimeMillis();
        if (!waitingAppInit()) {
            return makeResultBundle(NSOpenConstants.Code.CODE_ERROR, "主程序初始化失败.", null);
        }
        NSGetTokenResult result = NSOpenPlatform.getInstance(context).getToken(appKey, secretKey);
        // The whole NSGetTokenResult, code and message included, is serialised by fastjson into
        // result, unlike checkAppVersion, which sends only the app info.
        String jsonStr = result == null ? null : JSON.toJSONString(result);
        Bundle bundle = makeResultBundle(result.getCode(), result.getMsg(), jsonStr);
        // The logged time covers the init wait plus the server round trip.
        Log.i(TAG, "getToken success, time = " + (System.currentTimeMillis() - start));
        return bundle;
    }

    private Bundle checkAppVersion(Bundle extras) {
        Log.i(TAG, "Provider Call: checkAppVersion");
        String appId = extras == null ? null : extras.getString("appid");
        String version = extras == null ? null : extras.getString("version");
        String appKey = extras == null ? null : extras.getString("appkey");
        String secretKey = extras == null ? null : extras.getString("secretkey");
        // All four values must pass, so one empty argument answers CODE_ERROR at once without
        // waiting for init.
        if (!NSStringUtils.areNotEmpty(appId, version, appKey, secretKey)) {
            return makeResultBundle(NSOpenConstants.Code.CODE_ERROR, "参数错误", null);
        }
        long start = System.currentTimeMillis();
        if (!waitingAppInit()) {
            return makeResultBundle(NSOpenConstants.Code.CODE_ERROR, "主程序初始化失败.", null);
        }
        NSCheckVersionResult result = NSOpenPlatform.getInstance(context).checkAppVersion(appId, version, appKey, secretKey);
        // On failure the app info is null, so result is null and the caller sees only code and
        // msg.
        String jsonStr = result.getAppInfo() == null ? null : JSON.toJSONString(result.getAppInfo());
        Bundle bundle = makeResultBundle(result.getCode(), result.getMsg(), jsonStr);
        Log.i(TAG, "checkAppVersion success, time = " + (System.currentTimeMillis() - start));
        return bundle;
    }

    private Bundle getParams() {
        Log.i(TAG, "Provider Call: getParams ");
        try {
            // The JSON object is sent as its string form; an exception from building it becomes
            // CODE_ERROR.
            return makeResultBundle(NSOpenConstants.Code.CODE_SUCCESS, "success", NSOpenPlatform.getInstance(context).getParams().toString());
        } catch (Exception e) {
            e.printStackTrace();
            return makeResultBundle(NSOpenConstants.Code.CODE_ERROR, e.getMessage(), null);
        }
    }

    private Bundle getGesturePwdSettings(Bundle extras) {
        Log.i(TAG, "Provider Call: getGesturePwdSettings ");
        String loginid = extras == null ? null : extras.getString("loginid");
        if (TextUtils.isEmpty(loginid)) {
            return makeResultBundle(NSOpenConstants.Code.CODE_ERROR, "Login id is empty", null);
        }
        if (!waitingAppInit()) {
            return makeResultBundle(NSOpenConstants.Code.CODE_ERROR, "主程序初始化失败.", null);
        }
        // Init is awaited before reading the stored pattern settings, as for the network calls.
        JSONObject settings = NSOpenPlatform.getInstance(context).getGesturePwdSettings(loginid);
        if (settings != null) {
            return makeResultBundle(NSOpenConstants.Code.CODE_SUCCESS, "success", settings.toString());
        } else {
            return makeResultBundle(NSOpenConstants.Code.CODE_ERROR, "No settings found.", null);
        }
    }

    // 等待初始化完成
    private boolean waitingAppInit() {
        // Polls appInit every 100 ms; i starts at 1 and the loop breaks after the sleep made when
        // i reaches 50, so a caller blocks at most about 50 sleeps, roughly 5 seconds. A sleep
        // that throws is logged and repeated without advancing i. The final read of appInit
        // decides the result, so init finishing during the last sleep still counts.
        long start = System.currentTimeMillis();
        for (int i = 1; !appInit; ) {
            try {
                Log.i(TAG, "Not init, sleep a while, " + i);
                Thread.sleep(100);
                if (i < 50) {
                    i++;
                    continue;
                } else {
                    Log.w(TAG, "Wait init timeout. time = " + (System.currentTimeMillis() - start));
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appInit;
    }

    /**
     * 结果包装
     *
     * @param code   错误码
     * @param msg    提示信息
     * @param result json格式提示信息
     * @return Bundle
     */
    private Bundle makeResultBundle(int code, String msg, String result) {
        // Every reply uses these three keys; result is null when an operation has no payload.
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("msg", msg);
        bundle.putString("result", result);
        return bundle;
    }
}
