/*
 * Hosts the cloud-disk search screen. onCreate sets the shared container layout, hands the
 * activity's bundle info to a new NSDocumentSearchFragment, loads it as the root fragment and
 * registers it with NSRouter.
 */
package com.obvivex.appnest.document;

import android.os.Bundle;

import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.document.fragment.NSDocumentSearchFragment;

/**
 * 企业云盘文件搜索页面（个人文件或共享文件，见 NSBaseBundleInfo.flag）
 */
public class NSDocSearchActivity extends NSSwipeBackActivity {

    NSDocumentSearchFragment nsDocumentSearchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_document_personal_file_activity_layout);

        nsDocumentSearchFragment = new NSDocumentSearchFragment();
        // Assigned before loading, so the fragment already has it when it starts.
        nsDocumentSearchFragment.mNSBaseBundleInfo = mNSBaseBundleInfo;
        loadRootFragment(R.id.ns_document_fl_root, nsDocumentSearchFragment);
        NSRouter.registerFragmentRouteHandler(NSDocSearchActivity.this, nsDocumentSearchFragment);
    }
}
