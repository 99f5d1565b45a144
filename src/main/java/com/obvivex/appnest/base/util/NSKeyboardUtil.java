/*
 * Shows the soft keyboard for an EditText and hides it for an Activity through InputMethodManager.
 * Opening makes the field focusable, requests focus, then posts the show request to the view's
 * message queue. Closing hides the keyboard bound to the window token of the activity's focused
 * view, or of its decor view when nothing is focused.
 */
package com.obvivex.appnest.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示/隐藏。
 */
public class NSKeyboardUtil {

    private NSKeyboardUtil() {
    }

    /**
     * 让 editText 获得焦点并弹出软键盘（视图可能尚未显示，所以延后到下一帧再请求）。
     */
    public static void openKeyboard(Activity activity, final EditText editText) {
        if (editText == null) {
            return;
        }
        // Without an activity, the field's own context supplies the input service and the window's
        // soft-input mode is left unchanged.
        Context context = activity != null ? activity : editText.getContext();
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // imm is captured as a final local because the Runnable runs later on the view's thread. A
        // null service simply makes the posted task do nothing.
        editText.post(new Runnable() {
            @Override
            public void run() {
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * 隐藏 activity 当前焦点视图的软键盘；activity 为 null 时什么也不做。
     */
    public static void closeKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // The decor view belongs to the same window, so its token still lets the keyboard be
            // hidden when no view holds focus.
            focus = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
