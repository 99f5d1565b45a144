/*
 * Bundles three arrays of LayoutData. The constructor takes peopleAndPreview first, which is not
 * the order the fields are declared in. Template's default sets pass null for previewConnecting,
 * so readers must handle null.
 */
package com.valvirex.module.call.video.layout;

/**
 * 一组布局数据：人像与预览、人像预览与内容、以及连接中预览的布局
 *
 */

public class LayoutDataSet {
    public final LayoutData[] peoplePreviewContent;
    public final LayoutData[] peopleAndPreview;
    public final LayoutData[] previewConnecting;

    public LayoutDataSet(LayoutData[] peopleAndPreview,
                         LayoutData[] peoplePreviewContent,
                         LayoutData[] previewConnecting) {
        this.peopleAndPreview = peopleAndPreview;
        this.peoplePreviewContent = peoplePreviewContent;
        this.previewConnecting = previewConnecting;
    }
}
