/*
 * Presenter contract for the change-pattern screen; modifyPattern takes the completed drawing
 * together with the lock view that produced it.
 */
package com.obvivex.appnest.pwd.pattern.modify;

import android.content.Context;

import com.obvivex.appnest.base.mvp.NSBasePresenter;
import com.obvivex.appnest.pwd.view.NSPatternLockView;

import java.util.List;

/**
 * 修改手势密码 Presenter
 *
 */

public interface NSModifyPatternPresenter extends NSBasePresenter<NSModifyPatternView> {
    void modifyPattern(Context context, List<NSPatternLockView.Dot> dots, NSPatternLockView patternLockView);
}
