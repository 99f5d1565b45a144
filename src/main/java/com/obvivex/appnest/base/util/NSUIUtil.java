/*
 * Reads screen sizes from an Activity's window and default display, and scales bitmaps to fit a
 * box. The usable-height method prefers the decor view's visible frame and falls back to the
 * display height minus the status-bar dimension, which getStatusBarHeight looks up by name in the
 * platform resources.
 */
package com.obvivex.appnest.base.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与位图缩放。
 */
public class NSUIUtil {

    private NSUIUtil() {
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 可用高度：屏幕高度（不含导航栏）减去状态栏高度。窗口已布局时直接取可见区域的高度。
     */
    public static int getHeightWithoutStatusBarAndNavigationBar(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame is used only once it has a height and starts below the top edge;
        // otherwise the fallback computation runs.
        if (frame.height() > 0 && frame.top > 0) {
            return frame.height();
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels - getStatusBarHeight(activity);
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the platform has no such dimension the id is 0, so nothing is subtracted.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 等比缩放到放得进 maxWidth x maxHeight 的最大尺寸（可放大）；参数无效时返回原图。
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= 0 || h <= 0) {
            return bitmap;
        }
        // The smaller ratio keeps the result inside both limits: 400x200 into 100x100 gives
        // min(0.25, 0.5) = 0.25, so 100x50; 50x50 into 200x100 gives scale 2, so 100x100.
        float scale = Math.min((float) maxWidth / w, (float) maxHeight / h);
        // At least 1 px per side: 1000x1 into 100x100 scales by 0.1, and the height would round to
        // 0.
        int dw = Math.max(1, Math.round(w * scale));
        int dh = Math.max(1, Math.round(h * scale));
        // An unchanged size returns the same object, so callers cannot count on getting a new
        // bitmap.
        if (dw == w && dh == h) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, dw, dh, true);
    }
}
