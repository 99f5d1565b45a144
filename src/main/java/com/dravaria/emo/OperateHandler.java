/*
 * Runs on the handler's thread and turns fetch results into PolicyOperate calls: what 0 reports a
 * successful fetch, what 1 passes a check result of 1, and other codes are ignored.
 */
package com.dravaria.emo;

import android.os.Handler;
import android.os.Message;

final class OperateHandler extends Handler {
    private PolicyOperate operator;

    OperateHandler(PolicyOperate operator) {
        this.operator = operator;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.operator.onFetchSucceeded();
                break;
            case 1:
                this.operator.handleCheckResult(msg.what, 1);
                break;

        }

    }
}
