package com.obvivex.appnest.openplatform;

/**
 * 通用定义
 */
public interface NSConstants {
    /**
     * 认证请求action
     */
    String AUTH_INTENT_ACTION = "appnestpro.auth.action";
    /**
     * 认证请求requestcode key
     */
    String AUTH_INTENT_REQUEST_CODE = "appnestpro.auth.requestcode";
    /**
     * 认证请求返回值key
     */
    String AUTH_INTENT_RESULT = "appnestpro.auth.result";
}
