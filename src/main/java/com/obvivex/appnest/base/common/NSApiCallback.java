/*
 * Callback contract: onSuccess receives a typed result, onFailure an error message.
 */
package com.obvivex.appnest.base.common;

public interface NSApiCallback<T> {
    void onSuccess(T result);

    void onFailure(String ErrorMsg);
}
