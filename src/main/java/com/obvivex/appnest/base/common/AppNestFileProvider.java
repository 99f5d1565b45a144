package com.obvivex.appnest.base.common;

import android.support.v4.content.FileProvider;

/**
 * 权限处理类
 *
 */
public class AppNestFileProvider extends FileProvider {
}
