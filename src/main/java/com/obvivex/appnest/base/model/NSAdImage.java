package com.obvivex.appnest.base.model;

/**
 * @ Description 广告图片信息 (login "adimg" entry)
 *
 * The fields of a start image (NSLoadingImage): imageCode is the file id used to download the
 * picture, imageUrl the page opened when the ad is tapped; startTime and endTime bound the display
 * window in milliseconds.
 */
public class NSAdImage extends NSLoadingImage {
}
