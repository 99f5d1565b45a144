/*
 * Sets the title and three title-bar buttons, then fills the list. The buttons open the category,
 * search and download manager pages by router path, each with a null bundle.
 */
package com.obvivex.appnest.worktable.appmanage;

import android.view.View;

import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.worktable.R;
import com.obvivex.appnest.worktable.net.NSGetApplistRspInfo;

/**
 * App store: every application the server offers the user (the getAppList reply the workbench
 * opened it with, else the app manager's list). Title bar: categories, search, downloads.
 */
public class NSWorktableAppStoreFragment extends NSAppListPageFragment {

    @Override
    protected void initPage(View view) {
        titleBar.title.setText(R.string.ns_worktable_appstore_title);
        // The right text button is the entry to the category page, labelled with that page's
        // title.
        titleBar.rightText.setText(R.string.ns_worktable_appstore_category);
        titleBar.rightText.setVisibility(View.VISIBLE);
        titleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NSRouter.navigateToFragment("/worktable/appnest/worktable/appcategory/fragment", null);
            }
        });
        titleBar.rightImage1.setImageResource(android.R.drawable.ic_menu_search);
        titleBar.rightImage1.setVisibility(View.VISIBLE);
        titleBar.rightImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NSRouter.navigateToFragment("/worktable/appnest/worktable/appsearch/fragment", null);
            }
        });
        titleBar.rightImage2.setImageResource(android.R.drawable.stat_sys_download);
        titleBar.rightImage2.setVisibility(View.VISIBLE);
        titleBar.rightImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NSRouter.navigateToFragment("/worktable/appnest/worktable/downloadmanager/fragment", null);
            }
        });
        // A list carried in the bundle is shown as it is, without the app manager's list being
        // read.
        if (mNSBaseBundleInfo instanceof NSGetApplistRspInfo) {
            showApps(((NSGetApplistRspInfo) mNSBaseBundleInfo).applicationInfos);
        } else {
            showApps(NSAppManager.getInstance().getApplicationInfoList());
        }
    }
}
