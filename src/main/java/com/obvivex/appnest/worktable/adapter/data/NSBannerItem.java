/*
 * Wraps the list of banner models for the header row and tags the item TYPE_HEADER, so the adapter
 * builds a banner holder for it.
 */
package com.obvivex.appnest.worktable.adapter.data;

import com.obvivex.appnest.worktable.adapter.NSWorktableItemAdapter;

import java.util.List;

public class NSBannerItem extends NSWorktableItem {
    private List<NSBannerModel> bannerModels;

    public NSBannerItem(List<NSBannerModel> bannerModels) {
        super(NSWorktableItemAdapter.TYPE_HEADER);
        this.bannerModels = bannerModels;
    }

    public List<NSBannerModel> getBannerModels() {
        return bannerModels;
    }
}
