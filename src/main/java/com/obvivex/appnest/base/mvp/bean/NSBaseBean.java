package com.obvivex.appnest.base.mvp.bean;

/**
 *
 * bean的基类
 */
public class NSBaseBean {
}
