package com.obvivex.appnest.base.net.getcontentlist.bean;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;

/**
 * Bundle of the channel list page telling where it was opened from; CHANNEL_SHOW_TYPE_CONTACT is
 * the subscription entry of the contacts page.
 */
public class NSChannelDetailShowType extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    public static final int CHANNEL_SHOW_TYPE_NORMAL = 0;
    public static final int CHANNEL_SHOW_TYPE_CONTACT = 1;

    /**
     * Starts at CHANNEL_SHOW_TYPE_NORMAL. A bundle built without setChannelShowType therefore
     * reads as not opened from the contacts page.
     */
    private int channelShowType = CHANNEL_SHOW_TYPE_NORMAL;

    public void setChannelShowType(int channelShowType) {
        this.channelShowType = channelShowType;
    }
}
