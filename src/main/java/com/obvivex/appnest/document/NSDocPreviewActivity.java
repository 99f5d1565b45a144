/*
 * Hosts the document preview screen: on creation it inflates a container layout and loads a
 * preview fragment into it as the root fragment.
 */
package com.obvivex.appnest.document;

import android.os.Bundle;

import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.document.fragment.NSDoPreviewFragment;

/**
 * 企业云盘文档预览页面
 */

public class NSDocPreviewActivity extends NSSwipeBackActivity {

    NSDoPreviewFragment nsDoPreviewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_document_priview_activity_layout);

        nsDoPreviewFragment = new NSDoPreviewFragment();
        // The activity's bundle info is handed over before loading, so the fragment sees the same
        // arguments the activity was opened with.
        nsDoPreviewFragment.mNSBaseBundleInfo = mNSBaseBundleInfo;
        loadRootFragment(R.id.ns_document_preview_root, nsDoPreviewFragment);
    }

}
