/*
 * Three factory methods wrap a Callable or Runnable so that it runs on RxJava's io scheduler and
 * delivers its result on the Android main thread. Nothing runs until something subscribes, and
 * each subscription runs the work again.
 */
package com.obvivex.appnest.base.rx;

import com.obvivex.appnest.base.log.NSLog;

import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 把一段后台工作包装成 Rx 源：工作在 io 线程执行，结果在主线程交给观察者。
 */
public class NSRxFactory {

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private NSRxFactory() {
    }

    /**
     * callable 的返回值作为唯一一项发出后结束；返回 null 或抛异常时走 onError。
     */
    public static <T> Observable<T> createObservable(Callable<T> callable) {
        // subscribeOn moves the callable onto an io thread, and observeOn hands its emission and
        // terminal event to the main thread.
        return Observable.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * callable 的返回值作为 onSuccess 的结果；返回 null 或抛异常时走 onError。
     */
    public static <T> Single<T> createSingle(Callable<T> callable) {
        return Single.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 在 io 线程执行 runnable。调用方常以无参 subscribe() 订阅，所以这里先把异常记日志后吞掉，
     * 不让它成为未处理的 Rx 错误。
     */
    public static Completable createCompletable(Runnable runnable) {
        // The order matters: doOnError logs the error before onErrorComplete turns it into a
        // normal completion, and observeOn comes last so the completion reaches the main thread.
        // If the first two were swapped, errors would be swallowed without being logged.
        return Completable.fromRunnable(runnable)
                .subscribeOn(Schedulers.io())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        NSLog.e(throwable);
                    }
                })
                .onErrorComplete()
                .observeOn(AndroidSchedulers.mainThread());
    }
}
