/*
 * Callback contract for a login flow: success and failure handlers for login and identify-code
 * results, navigation to the main, login and password pages, data setup and the welcome start. T
 * is the payload handed to the four result handlers.
 */
package com.obvivex.appnest.base.mvp.api;

public interface NSBaseDelegate<T> {
    /**
     * 登录成功的处理
     */
    void loginSuccess(T t);
    /**
     * 获取验证码成功的处理
     */
    void getIdentifyCodeSuccess(T t);
    /**
     * 登录失败的处理
     */
    void loginError(T t);

    /**
     * 获取验证码失败的处理
     */
    void getIdentifyCodeError(T t);


    /**
     * 跳转主页面
     */
    void gotoMainPage();

    /**
     * 跳转登录页面
     */
    void gotoLoginPage();

    /**
     * 跳转修改密码页面
     */
    void gotoModifyPasswordPage();


    /**
     * 初始化数据
     */
    void initData();
    /**
     * 启动欢迎页面
     */
    void startWelcome();
}
