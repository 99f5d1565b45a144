package com.obvivex.appnest.base.common;

/**
 * 定义了业务基类。
 */

public interface NSBasePresenter {

}
