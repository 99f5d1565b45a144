/*
 * Hosts the personal-file fragment as the root of its container, hands it the activity's bundle
 * info, and registers it with the router for this activity. The back key goes to the fragment
 * first and reaches the default handling only when the fragment does not consume it.
 */
package com.obvivex.appnest.document;

import android.os.Bundle;
import android.view.KeyEvent;

import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.document.fragment.NSDocumentPersonalFileFragment;

/**
 * 企业云盘（个人文件模块入口）
 */

public class NSPersonalFileActivity extends NSSwipeBackActivity {

    NSDocumentPersonalFileFragment nsDocumentPersonalFileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_document_personal_file_activity_layout);

        nsDocumentPersonalFileFragment = new NSDocumentPersonalFileFragment();
        nsDocumentPersonalFileFragment.mNSBaseBundleInfo = mNSBaseBundleInfo;
        loadRootFragment(R.id.ns_document_fl_root, nsDocumentPersonalFileFragment);
        NSRouter.registerFragmentRouteHandler(NSPersonalFileActivity.this, nsDocumentPersonalFileFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        getTopFragment();
        // Checking the key code first keeps other keys from reaching the fragment's back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && nsDocumentPersonalFileFragment.onBackPressedSupport()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
