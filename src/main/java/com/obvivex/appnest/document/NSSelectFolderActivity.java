/*
 * Hosts the destination-folder picker in the same container layout as the search screen. It gives
 * a new NSDocumentSelectFolderment the activity's bundle info, loads it as root and registers it
 * with NSRouter.
 */
package com.obvivex.appnest.document;

import android.os.Bundle;

import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.document.fragment.NSDocumentSelectFolderment;

/**
 * 企业云盘选择目标文件夹页面（移动、复制、保存、转存）
 */
public class NSSelectFolderActivity extends NSSwipeBackActivity {

    NSDocumentSelectFolderment nsDocumentSelectFolderment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_document_personal_file_activity_layout);

        nsDocumentSelectFolderment = new NSDocumentSelectFolderment();
        // The bundle info is set on the field before loadRootFragment, so the fragment has it from
        // its first lifecycle call.
        nsDocumentSelectFolderment.mNSBaseBundleInfo = mNSBaseBundleInfo;
        loadRootFragment(R.id.ns_document_fl_root, nsDocumentSelectFolderment);
        NSRouter.registerFragmentRouteHandler(NSSelectFolderActivity.this, nsDocumentSelectFolderment);
    }
}
