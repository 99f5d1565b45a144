package com.obvivex.appnest.base.listener;

/**
 * 异步结果回调。
 *
 * @param <T> 结果类型
 */
public interface NSResultListener<T> {
    /**
     * Nothing here fixes the calling thread. Each caller decides where onResult runs.
     */
    void onResult(T result);
}
