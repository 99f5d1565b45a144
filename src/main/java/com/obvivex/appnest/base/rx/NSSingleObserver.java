/*
 * Base class for Single subscribers that logs any error through NSLog by default. Subclasses must
 * supply onSuccess, and since it is disposable it can be cancelled after subscribing.
 */
package com.obvivex.appnest.base.rx;

import com.obvivex.appnest.base.log.NSLog;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * SingleObserver 基类：子类实现 onSuccess，可覆盖 onStart/onError（覆盖 onError 时先调 super 记日志）。
 */
public abstract class NSSingleObserver<T> extends DisposableSingleObserver<T> {

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public abstract void onSuccess(T t);

    @Override
    public void onError(Throwable e) {
        NSLog.e(e);
    }
}
