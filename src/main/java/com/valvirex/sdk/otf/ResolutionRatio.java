/*
 * Immutable preset of size, priority and quality that setResolutionRatio copies into a
 * LayoutElement. The named presets run from 1080p down to 180p and use CustomLayout's priority and
 * quality strings.
 */
package com.valvirex.sdk.otf;

/**
 * 分辨率参数
 */
public class ResolutionRatio {
    /**
     * HIGH presets pair high priority with high quality, and every BASE preset uses low priority
     * with base quality. 360p NORMAL uses normal priority, while 180p NORMAL uses low priority
     * with normal quality.
     */
    public final static ResolutionRatio RESO_1080P_HIGH = new ResolutionRatio(1920, 1080, CustomLayout.PRIORITY_HIGH, CustomLayout.QUALITY_HIGH);
    public final static ResolutionRatio RESO_1080P_BASE = new ResolutionRatio(1920, 1080, CustomLayout.PRIORITY_LOW, CustomLayout.QUALITY_BASE);
    public final static ResolutionRatio RESO_720P_HIGH = new ResolutionRatio(1280, 720, CustomLayout.PRIORITY_HIGH, CustomLayout.QUALITY_HIGH);
    public final static ResolutionRatio RESO_720P_BASE = new ResolutionRatio(1280, 720, CustomLayout.PRIORITY_LOW, CustomLayout.QUALITY_BASE);
    public final static ResolutionRatio RESO_360P_NORMAL = new ResolutionRatio(640, 360, CustomLayout.PRIORITY_NORMAL, CustomLayout.QUALITY_NORMAL);
    public final static ResolutionRatio RESO_360P_BASE = new ResolutionRatio(640, 360, CustomLayout.PRIORITY_LOW, CustomLayout.QUALITY_BASE);
    public final static ResolutionRatio RESO_180P_NORMAL = new ResolutionRatio(360, 180, CustomLayout.PRIORITY_LOW, CustomLayout.QUALITY_NORMAL);
    public final static ResolutionRatio RESO_180P_BASE = new ResolutionRatio(360, 180, CustomLayout.PRIORITY_LOW, CustomLayout.QUALITY_BASE);
    public final int width;
    public final int height;
    public final String layoutPriority;
    public final String videoQuality;

    public ResolutionRatio(int width, int height, String priority, String quality) {
        this.width = width;
        this.height = height;
        this.layoutPriority = priority;
        this.videoQuality = quality;
    }

    @Override
    public String toString() {
        // Prints, for example, resolution: {1280x720, kLayoutPriorityHigh, kVideoQualityHigh} for
        // RESO_720P_HIGH.
        return String.format("resolution: {%dx%d, %s, %s}", width, height, layoutPriority, videoQuality);
    }
}
