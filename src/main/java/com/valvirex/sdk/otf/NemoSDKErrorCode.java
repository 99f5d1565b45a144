/*
 * Pairs each numeric error code, running from 0 for success to 11, with a Chinese message.
 * RecordCallback.onFailed takes an int documented against this enum, so callers compare that int
 * with getCode.
 */
package com.valvirex.sdk.otf;

public enum NemoSDKErrorCode {
    SUCCESS(0, "成功"),
    INVALID_PARAM(1, "无效的参数"),
    NETWORK_UNAVAILABLE(2, "网络不可达"),
    WRONG_PASSWORD(3, "密码错误"),
    HOST_ERROR(4, "私有云host设置错误"),
    CONTAINS_SPEC_CHARS(5, "含有被禁止使用的特殊字符"),
    INVALID_APPID(6, "非法的app，未在管理后台认证"),
    RECORD_PERMISSION(7, "没有录制权限"),
    RECORD_STORAGE(8, "空间不足"),
    LOGIN_TOKEN_AUTH_FAIL(9,"鉴权登录失败"),
    LOGIN_ACCOUNT_PASSWORD_NOT_MATCH(10,"账户名密码不匹配"),
    RECORD_STORAGE_NO_ENTERPRISE(11, "云会议室不属于任何企业，无法录制");

    private int code;
    private String msg;

    NemoSDKErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

}
