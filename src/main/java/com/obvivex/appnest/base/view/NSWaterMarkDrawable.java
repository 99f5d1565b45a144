/*
 * A Drawable that fills its bounds with a background color and then tiles one or more text labels
 * across a rotated canvas as a watermark. Font size and default spacing are given in dp and
 * converted to pixels with sp2px. Colors and spacing can be changed with the setters before the
 * next draw.
 */
package com.obvivex.appnest.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.obvivex.appnest.base.util.NSUtils;

import java.util.ArrayList;
import java.util.List;

public class NSWaterMarkDrawable extends Drawable {

    /**
     * Default gaps in dp, converted to pixels per instance in the constructors.
     */
    private static int DEFAULT_WIDTH_SPACE = 80;

    private static int DEFAULT_HEIGHT_SPACE = 40;

    private List<String> labels;

    private int fontColor;

    private int backgroundColor;

    private Paint paint;

    private Context context;

    private int degress;

    private int fontSize;

    private int widthSpace;

    private int heightSpace;

    public NSWaterMarkDrawable(Context context, List<String> labels, int degress, int fontSize) {
        this.labels = labels;
        this.context = context;
        this.degress = degress;
        this.fontSize = fontSize;
        this.backgroundColor = Color.parseColor("#40F3F5F9");
        this.fontColor = Color.parseColor("#50AEAEAE");
        this.widthSpace = sp2px(context, DEFAULT_WIDTH_SPACE);
        this.heightSpace = sp2px(context, DEFAULT_HEIGHT_SPACE);
        paint = new Paint();
    }

    /**
     * Single-label form; wraps the label in a one-element list.
     */
    public NSWaterMarkDrawable(Context context, String label, int degress, int fontSize) {
        List<String> labels = new ArrayList<>();
        labels.add(label);
        this.labels = labels;
        this.context = context;
        this.degress = degress;
        this.fontSize = fontSize;
        this.backgroundColor = Color.parseColor("#40F3F5F9");
        this.fontColor = Color.parseColor("#50AEAEAE");
        this.widthSpace = sp2px(context, DEFAULT_WIDTH_SPACE);
        this.heightSpace = sp2px(context, DEFAULT_HEIGHT_SPACE);
        paint = new Paint();
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * Takes pixels directly, unlike the dp defaults.
     */
    public void setWidthSpace(int widthSpace) {
        this.widthSpace = widthSpace;
    }

    public void setHeightSpace(int heightSpace) {
        this.heightSpace = heightSpace;
    }

    @Override
    public void draw(Canvas canvas) {
        // Uses right and bottom as width and height, which assumes bounds start at 0,0.
        int mLabelWidth = getBounds().right;
        int mLabelHeight = getBounds().bottom;
        canvas.drawColor(backgroundColor);

        // 画笔颜色
        paint.setColor(fontColor);
        // 抗锯齿
        paint.setAntiAlias(true);
        // 字体大小
        paint.setTextSize(sp2px(context, fontSize));
        canvas.save();
        // Rotates about the canvas origin, so the column loop starts at -width to keep the rotated
        // area covered.
        canvas.rotate(degress);
        // Column spacing comes from the first label only; an empty label list makes get(0) throw.
        float textWidth = paint.measureText(labels.get(0));
        // Row step is textHeight plus heightSpace. For example, 2 labels at 20 px font with a 40
        // px gap advance 80 px per row.
        float textHeight = sp2px(context, fontSize) * labels.size();
        int k = 0;
        // 绘制水印效果代码开始
        for (int positionY = mLabelHeight / 10; positionY <= mLabelHeight + 100; positionY = (int) (positionY + (textHeight + heightSpace))) {
            // Odd rows shift right by one text width so that rows are staggered.
            float diff = k % 2 * textWidth;
            for (float posX = -mLabelWidth + diff; posX < mLabelWidth; posX += (textWidth + widthSpace)) {
                int offsetY = 0;
                for (String label : labels) {
                    canvas.drawText(label, posX, positionY + offsetY, paint);
                    // Lines within one label block are always 50 px apart, whatever the font size.
                    offsetY += 50;
                }

            }
            k++;
        }
        // 绘制水印效果代码结束
        canvas.restore();
    }

    public static int sp2px(Context context, float sp) {
        // Converts as dp despite the method name.
        return (int) NSUtils.convertDpToPixel(sp, context);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
