/*
 * Receives pattern lock drawing events: start, progress and completion, each with a list of dots,
 * and clearing.
 */
package com.obvivex.appnest.pwd.common;

import com.obvivex.appnest.pwd.view.NSPatternLockView;

import java.util.List;

/**
 * 监听器
 */

public interface NSPatternLockViewListener {

    void onStarted();

    void onProgress(List<NSPatternLockView.Dot> progressPattern);

    void onComplete(List<NSPatternLockView.Dot> pattern);

    void onCleared();

}
