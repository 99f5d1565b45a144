/*
 * Lists the integer result codes 0 to 10 as constants and turns a code into a short Chinese
 * message for display. getTipFromCode is an instance method, so a caller needs an XY_Constant
 * object to use it.
 */
package com.obvivex.appnest.xylink;

public class XY_Constant {
    /**
     * 错误码
     */
    public static final int SUCCESS                 = 0;
    public static final int INVALID_PARAM           = 1;
    public static final int NETWORK_UNAVAILABLE     = 2;
    public static final int WRONG_PASSWORD          = 3;
    public static final int HOST_ERROR              = 4;
    public static final int CONTAINS_SPEC_CHARS     = 5;
    public static final int INVALID_APPID           = 6;
    public static final int RECORD_PERMISSION       = 7;
    public static final int RECORD_STORAGE          = 8;
    public static final int LOGIN_TOKEN_AUTH_FAIL   = 9;
    public static final int LOGIN_ACCOUNT_PASSWORD_NOT_MATCH   = 10;


    public String getTipFromCode(int code) {
        String msg;
        switch (code) {
            // Each known code maps to one fixed message; for example, 3 (WRONG_PASSWORD) yields
            // the wrong-password text.
            case SUCCESS:
                msg = "成功";
                break;
            case INVALID_PARAM:
                msg = "无效的参数";
                break;
            case NETWORK_UNAVAILABLE:
                msg = "网络不可达";
                break;
            case WRONG_PASSWORD:
                msg = "密码错误";
                break;
            case HOST_ERROR:
                msg = "私有云host设置错误";
                break;
            case CONTAINS_SPEC_CHARS:
                msg = "含有被禁止使用的特殊字符";
                break;
            case INVALID_APPID:
                msg = "非法的app，未在管理后台认证";
                break;
            case RECORD_PERMISSION:
                msg = "没有录制权限";
                break;
            case RECORD_STORAGE:
                msg = "空间不足";
                break;
            case LOGIN_TOKEN_AUTH_FAIL:
                msg = "鉴权登录失败";
                break;
            case LOGIN_ACCOUNT_PASSWORD_NOT_MATCH:
                msg = "账户名密码不匹配";
                break;
            default:
                // Codes outside 0 to 10 fall back to the number itself as text, so 42 gives "42"
                // and -1 gives "-1".
                msg = code + "";
                break;
        }
        return msg;
    }
}
