package com.obvivex.appnest.base.rx;

import com.obvivex.appnest.base.log.NSLog;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer 基类：子类实现 onNext，可覆盖 onStart/onError/onComplete（覆盖 onError 时先调 super 记日志）。
 * 本身是 Disposable，可在 onNext 里 dispose() 停止接收。
 */
public abstract class NSObserver<T> extends DisposableObserver<T> {

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public abstract void onNext(T t);

    /**
     * Only logs and never rethrows. An override that skips super loses the log.
     */
    @Override
    public void onError(Throwable e) {
        NSLog.e(e);
    }

    @Override
    public void onComplete() {
    }
}
