package com.obvivex.appnest.channel.data;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;

/**
 * Window data of the channel content detail page: the content id, the address of the content
 * page, its title, summary, picture (image code or address) and the name of its channel.
 */
public class NSChannelContentParam extends NSBaseBundleInfo {
    /**
     * Fixed, so instances serialized into a bundle stay readable as long as the fields keep their
     * names and types.
     */
    private static final long serialVersionUID = 1L;

    public String contentId;
    public String contentUrl;
    public String title;
    public String summary;
    /**
     * This holds either an image code or an address, as the caller passes it; nothing here tells
     * the two apart.
     */
    public String imagecode;
    public String channelName;

    public NSChannelContentParam(String contentId, String contentUrl, String title, String summary,
                                 String imagecode, String channelName) {
        this.contentId = contentId;
        this.contentUrl = contentUrl;
        this.title = title;
        this.summary = summary;
        this.imagecode = imagecode;
        this.channelName = channelName;
    }
}
