package com.valvirex.sdk.otf;

public interface MakeCallResponse {

    /**
     * 发起呼叫：发起呼叫成功
     */
    void onCallSuccess();

    /**
     * 发起呼叫：发起呼叫失败
     *
     * @param errCode 错误码
     * @param reason  errCode对应错误信息
     */
    void onCallFail(int errCode, String reason);
}
