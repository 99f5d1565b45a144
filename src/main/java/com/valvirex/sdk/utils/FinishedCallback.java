/*
 * Callback with one method that reports a task has finished, along with a reason string.
 */
package com.valvirex.sdk.utils;

public interface FinishedCallback {
    void onFinished(String reason);
}
