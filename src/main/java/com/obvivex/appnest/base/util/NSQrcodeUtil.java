/*
 * Renders text as a square black-and-white QR code bitmap using zxing. The content is encoded into
 * a BitMatrix with fixed hints. Each module cell becomes an opaque ARGB pixel, and the pixel array
 * is copied into a new bitmap in one call.
 */
package com.obvivex.appnest.base.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.obvivex.appnest.base.log.NSLog;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成（zxing）。
 */
public class NSQrcodeUtil {

    private NSQrcodeUtil() {
    }

    /**
     * 生成 size x size 的黑白二维码（UTF-8，纠错级别 H，1 格白边）。
     *
     * @return 位图；内容为空或生成失败时为 null
     */
    public static Bitmap createQRCodeBitmap(String content, int size) {
        if (content == null || content.length() == 0 || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // The margin is counted in modules, not pixels. A value of 1 leaves a thin quiet zone, so
        // more of the requested size goes to the code itself.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // Width and height are read back from the matrix rather than assumed. When size is
            // smaller than the code needs, QRCodeWriter returns a larger matrix.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Rows are laid out one after another, so pixel (x, y) sits at y * width + x.
                    // In a 200-wide code, (5, 2) is index 405.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            NSLog.e(e);
            return null;
        }
    }
}
