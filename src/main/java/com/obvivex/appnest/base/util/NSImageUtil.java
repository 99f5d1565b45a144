/*
 * Holds shared Glide request options, picks a placeholder avatar drawable from a nickname, loads a
 * URL into an ImageView, and stretches bitmaps to an exact size. Every member is static and the
 * private constructor keeps the class from being instantiated. The two option constants are built
 * once when the class loads. renderImageView builds fresh options on each call instead of using
 * them.
 */
package com.obvivex.appnest.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obvivex.appnest.sdk.R;

/**
 * 图片加载（Glide）与位图缩放。
 */
public class NSImageUtil {

    /** 头像/照片：居中裁剪，缓存原图和结果 */
    public static final RequestOptions requestOptionsPhotoIcon = new RequestOptions()
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    /** 应用图标：圆角 */
    public static final RequestOptions requestOptionsAboutAppIcon = new RequestOptions()
            .transform(new RoundedCorners(12))
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    /**
     * Order matters here. The index derived from the nickname hash selects by position, so
     * reordering or adding entries changes which drawable an existing nickname receives.
     */
    private static final int[] NICKNAME_PHOTOS = {
            R.drawable.util_ns_nickname_photo_1,
            R.drawable.util_ns_nickname_photo_2,
            R.drawable.util_ns_nickname_photo_3,
            R.drawable.util_ns_nickname_photo_4,
            R.drawable.util_ns_nickname_photo_5,
            R.drawable.util_ns_nickname_photo_6,
    };

    private NSImageUtil() {
    }

    /**
     * 匿名昵称的头像：同一昵称总是同一张，null 或空昵称用第一张。
     */
    public static int getNicknamePhoto(String nickname) {
        if (nickname == null || nickname.length() == 0) {
            return NICKNAME_PHOTOS[0];
        }
        // Masking with 0x7fffffff clears the sign bit, so a negative hashCode still gives a
        // non-negative index. For example, a hash of -7 masks to 2147483641, and 2147483641 % 6 is
        // 1.
        int index = (nickname.hashCode() & 0x7fffffff) % NICKNAME_PHOTOS.length;
        return NICKNAME_PHOTOS[index];
    }

    /**
     * 把 url（网络地址或本地路径）加载到 imageView，居中裁剪；宽高大于 0 时按此尺寸解码。
     */
    public static void renderImageView(Context context, ImageView imageView, String url, int width, int height) {
        if (context == null || imageView == null) {
            return;
        }
        // Options are built per call, so one caller's override size never affects another caller's
        // request. The override only applies when both sides are positive.
        RequestOptions options = new RequestOptions().centerCrop();
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 缩放到 width x height（不保持比例）；参数无效时返回原图。
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= 0 || h <= 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Separate x and y factors stretch the image. For example, going from 200x100 to 100x100
        // scales x by 0.5 and y by 1.0. The final true argument asks createBitmap to filter the
        // result.
        matrix.postScale((float) width / w, (float) height / h);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }
}
