/*
 * Adapts one server banner entry to the banner widget's model interface. The image address is the
 * download base URL followed directly by the entry's logo_id, with no separator. The title is
 * always empty. The banner holder compares these URLs to skip rebinding.
 */
package com.obvivex.appnest.worktable.adapter.data;

import com.bannerlayout.Interface.BannerModelCallBack;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.worktable.net.NSGetTemplateRsp;

public class NSBannerModel implements BannerModelCallBack<String> {
    private NSGetTemplateRsp.BannerItem info;

    public NSBannerModel(NSGetTemplateRsp.BannerItem info) {
        this.info = info;
    }

    public NSGetTemplateRsp.BannerItem getBannerItem() {
        return info;
    }

    @Override
    public String getBannerUrl() {
        return NSDownloadManager.getInstance().getDownloadBaseUrl() + info.logo_id;
    }

    @Override
    public String getBannerTitle() {
        return "";
    }
}
