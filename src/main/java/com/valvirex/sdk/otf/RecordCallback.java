package com.valvirex.sdk.otf;

/**
 * 错误码回调
 */
public interface RecordCallback {

    /**
     * 发起操作成功
     */
    void onSuccess();

    /**
     * 发起操作失败
     *
     * @param errorCode 错误类型 {@link NemoSDKErrorCode}
     */
    void onFailed(int errorCode);
}
