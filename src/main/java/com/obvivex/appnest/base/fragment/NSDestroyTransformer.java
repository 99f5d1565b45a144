package com.obvivex.appnest.base.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Returned by bindToDestroy(): every subscription made through it is registered in the owner's
 * CompositeDisposable, which the owner disposes in onDestroy. A disposed subscription stops
 * quietly (no onError, no onComplete); subscribing after destroy disposes at once.
 */
public class NSDestroyTransformer<T> implements ObservableTransformer<T, T>, SingleTransformer<T, T> {

    private final CompositeDisposable disposables;

    public NSDestroyTransformer(CompositeDisposable disposables) {
        this.disposables = disposables;
    }

    /**
     * Runs at subscribe time, so the subscription is tracked from the start. After onDestroy, add
     * disposes it immediately.
     */
    private final Consumer<Disposable> register = new Consumer<Disposable>() {
        @Override
        public void accept(Disposable disposable) {
            disposables.add(disposable);
        }
    };

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // doOnSubscribe hands over the chain's disposable. Disposing it stops the chain with no
        // further callbacks.
        return upstream.doOnSubscribe(register);
    }

    @Override
    public SingleSource<T> apply(Single<T> upstream) {
        return upstream.doOnSubscribe(register);
    }
}
