package com.obvivex.appnest.base.mvp;

/**
 *
 * mvp 模式中的View
 */
public interface NSBaseView {
}
