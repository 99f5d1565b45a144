package com.obvivex.appnest.pwd.common;

/**
 * desc：接收App返回登陆页面消息Event
 */

public class NSToLoginPageEvent {
}
