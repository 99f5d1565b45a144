/*
 * Wraps one news entry and picks its row layout from the entry's type string. "0" gives the
 * vertical style, "1" the horizontal one, and any other value the NONE style.
 */
package com.obvivex.appnest.worktable.adapter.data;

import com.obvivex.appnest.worktable.adapter.NSWorktableItemAdapter;
import com.obvivex.appnest.worktable.net.NSGetTemplateRsp;

public class NSNewsItem extends NSWorktableItem {
    private NSGetTemplateRsp.NewsItem newsItem;

    public NSNewsItem(NSGetTemplateRsp.NewsItem item) {
        // The divider code passed here is always overwritten by the switch below.
        super(NSWorktableItemAdapter.TYPE_DIVIDER);
        newsItem = item;

        // A switch on a null String throws, so the entry's type must be set.
        switch (newsItem.type) {
            case "0":
                type = NSWorktableItemAdapter.TYPE_NEWS_STYLE_VERTICAL;
                break;
            case "1":
                type = NSWorktableItemAdapter.TYPE_NEWS_STYLE_HORIZONTAL;
                break;
            default:
                type = NSWorktableItemAdapter.TYPE_NEWS_STYLE_NONE;
                break;
        }
    }

    public NSGetTemplateRsp.NewsItem getNewsItem() {
        return newsItem;
    }
}
