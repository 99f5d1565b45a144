/*
 * Shows the header banner carousel and forwards taps to the adapter's listener. Binding compares
 * the new banner list with the last bound one by size and by each image URL. If nothing changed,
 * the running carousel is left alone. Otherwise the widget is reloaded with the new models, and
 * different tip and switch flags are passed when there is exactly one banner. destroy clears the
 * widget and is called from the adapter's onDestroy.
 */
package com.obvivex.appnest.worktable.adapter.holder;

import android.text.TextUtils;
import android.view.View;

import com.bannerlayout.Interface.OnBannerClickListener;
import com.bannerlayout.widget.BannerLayout;
import com.obvivex.appnest.base.util.NSActivityUtil;
import com.obvivex.appnest.worktable.R;
import com.obvivex.appnest.worktable.adapter.NSWorktableItemAdapter;
import com.obvivex.appnest.worktable.adapter.data.NSBannerItem;
import com.obvivex.appnest.worktable.adapter.data.NSBannerModel;
import com.obvivex.appnest.worktable.adapter.data.NSWorktableItem;

public class NSBannerHolder extends NSWorktableVH {
    private BannerLayout bannerLayout;
    private NSBannerItem currentItem;

    public NSBannerHolder(View itemView, NSWorktableItemAdapter adapter) {
        super(itemView, adapter);
        bannerLayout = itemView.findViewById(R.id.ns_worktable_bannerlayout);
        // The indicator dots are 7dp square, converted to pixels for the device's density.
        int pxDot = NSActivityUtil.dip2px(itemView.getContext(), 7.0f);
        bannerLayout.setDotsWidthAndHeight(pxDot, pxDot).setDotsSite(13);
    }

    @Override
    public void bindView(NSWorktableItem worktableItem, int position) {
        NSBannerItem nsBannerItem = (NSBannerItem) worktableItem;
        // Skips reloading when the same banners arrive again, for example after a full
        // notifyDataSetChanged from edit mode or from a removal, so the carousel does not restart.
        if (equals(currentItem, nsBannerItem)) {
            return;
        }
        currentItem = nsBannerItem;
        if (nsBannerItem.getBannerModels().size() == 1) {
            bannerLayout.initTips(false, false, false);
        } else {
            bannerLayout.initTips(false, true, false);
        }
        bannerLayout.initListResources(nsBannerItem.getBannerModels());
        if (nsBannerItem.getBannerModels().size() == 1) {
            bannerLayout.switchBanner(false);
        } else {
            bannerLayout.switchBanner(true);
        }
        // The click listener is replaced on every real rebind. The entity is cast back to
        // NSBannerModel, because the widget was given the item's NSBannerModel list.
        bannerLayout.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(View view, int position, Object entity) {
                if (adapter.getActionListener() != null) {
                    adapter.getActionListener().onBannerClick((NSBannerModel) entity);
                }
            }
        });
    }

    /**
     * Two items count as equal when they are the same object, or when their lists have the same
     * length and the same image URLs in the same order. For example, two lists of 3 banners with
     * identical logo ids are equal even if their other fields differ.
     */
    private boolean equals(NSBannerItem oldItem, NSBannerItem newItem) {
        if (oldItem == newItem) {
            return true;
        }
        if (oldItem == null || newItem == null) {
            return false;
        }
        if (oldItem.getBannerModels().size() != newItem.getBannerModels().size()) {
            return false;
        }
        for (int i = 0; i < oldItem.getBannerModels().size(); i++) {
            NSBannerModel oldModel = oldItem.getBannerModels().get(i);
            NSBannerModel newModel = newItem.getBannerModels().get(i);
            if (!TextUtils.equals(oldModel.getBannerUrl(), newModel.getBannerUrl())) {
                return false;
            }
        }
        return true;
    }

    public void destroy() {
        bannerLayout.clearBanner();
    }
}
