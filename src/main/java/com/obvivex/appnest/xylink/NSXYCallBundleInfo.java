/*
 * Holds a dialled number and whether audio and video start muted.
 */
package com.obvivex.appnest.xylink;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;

public class NSXYCallBundleInfo extends NSBaseBundleInfo {
    public String number;
    public boolean muteAudio;
    public boolean muteVideo;
}
