/*
 * Common abstract parent, so folders and documents share one list and callback type.
 */
package com.obvivex.appnest.document.bean;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;

/**
 * 云盘文件（文件夹或文档）的公共父类
 */
public abstract class NSFile extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;
}
