/*
 * Adapts an RxJava error stream in the shape retryWhen expects: each upstream error either becomes
 * a delayed timer emission, which makes retryWhen resubscribe, or is re-emitted as an error, which
 * ends the retrying. Retries happen only while the request's "RetryQuest" header is non-empty and
 * the shared counter stays below maxRetries.
 */
package com.valvirex.sdk.module.rest;

import android.http.request.HttpRequest;
import android.log.L;
import android.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {
    /**
     * Counts attempts for the whole life of this instance; only the constructor resets it, so
     * reusing one instance on another stream continues the old count.
     */
    private int retryCount;
    private final int maxRetries;
    private final int delayMillis;

    private HttpRequest request;

    public RetryWithDelay(HttpRequest request, int maxRetries, int delayMillis) {
        this.request = request;
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        retryCount = 0;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> observable) throws Exception {
        return observable.flatMap((Function<Throwable, Observable<?>>) throwable -> {
            throwable.printStackTrace();
            // Only requests carrying a non-empty "RetryQuest" header are retried.
            if (request.getHeaders().containsKey("RetryQuest")) {
                String retryQuest = (String) request.getHeaders().get("RetryQuest");
                L.i("RetryWithDelay", "header retry:" + retryQuest);
                if (StringUtils.isNotEmpty(retryQuest)) {
                    // Pre-increment means maxRetries 3 gives two retries: counts 1 and 2 pass, 3
                    // fails; 0 or 1 gives none.
                    if (++retryCount < maxRetries) {
                        L.i("RetryWithDelay", "retry time= " + retryCount + ", exception=" + throwable.getMessage());
                        // The timer's single emission after delayMillis triggers the
                        // resubscription.
                        return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                    }
                }
            }
            // Reached for a missing or empty header or an exhausted count, passing the original
            // error downstream.
            return Observable.error(throwable);
        });
    }
}
