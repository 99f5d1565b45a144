/*
 * Starts the native SDK layer and routes UI log lines into it. initSdk builds a JSON parameter map
 * holding OS and device details, the SDK version and the log file locations, then passes it to the
 * native bridge under "initSDK". log forwards each message under "uilog", so the native logger
 * must be set up through initSdk first for those lines to reach the configured log file. A single
 * eagerly created instance is shared through getInstance.
 */
package com.valvirex.sdk.utils;

import android.log.ISdkLog;
import android.log.LogLevel;
import android.log.LogSettings;
import android.os.Build;
import android.os.Environment;

import com.valvirex.util.JsonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import vulture.module.call.sdk.CallSdkJni;

/**
 * SDK 模式下 ，log模块的初始化
 *
 */

public class SdkLogger implements ISdkLog{


    /**
     * Created when the class loads; the private constructor stops any other instance from being
     * made.
     */
    private static SdkLogger instance = new SdkLogger();

    private SdkLogger(){

    }

    public static SdkLogger getInstance(){
        return instance;
    }

    public void initSdk(String versionSdk , LogLevel logLevel , boolean enableUserLog){
        CallSdkJni.invokeSdk("initSDK", buildInitParams(versionSdk , logLevel , enableUserLog));
    }

    private String buildInitParams(String versionSdk , LogLevel logLevel , boolean enableUserLog){
        //日志输出初始化
        File folder = Environment.getExternalStoragePublicDirectory(LogSettings.getFolderName());
        // Creates the public log folder if it is missing; the result of mkdirs is not checked.
        if(!folder.exists()){
            folder.mkdirs();
        }
        File fileAbsolute = new File(folder , LogSettings.getFileName());

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("sysType", "SYS_TYPE_ANDROID_SDK");
        map.put("osVersion", Build.VERSION.RELEASE);
        map.put("swVersion", versionSdk);
        // Brand and model are joined with no separator, so brand "Acme" with model "X1" gives
        // "AcmeX1".
        map.put("deviceModel", Build.BRAND + Build.MODEL);
        //日志文件路径配置
        map.put("logPath", fileAbsolute.getAbsolutePath());
        map.put("logLevel", logLevel);
        map.put("enableUserLog", enableUserLog);
        map.put("sdkFolder", folder.getAbsolutePath());

        // The logLevel enum is put into the map as an object, so its JSON form depends on how
        // JsonUtil serializes enums.
        return JsonUtil.toJson(map);
    }

    @Override
    public void log(LogLevel logLevel , String msg) {
        // Sends the level's numeric value and the message as one "value,msg" string, for example
        // "2,hello" when the level value is 2.
        CallSdkJni.invokeSdk("uilog", logLevel.getValue()+","+msg);
    }
}
