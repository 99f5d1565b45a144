/*
 * Hosts a single web view fragment: it shares this activity's bundle info with the fragment,
 * places it in the root container and registers it with the router for fragment routes.
 */
package com.obvivex.appnest.worktable.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.worktable.R;
import com.obvivex.appnest.worktable.fragment.NSWebviewFragment;

public class NSWebviewActivity extends NSSwipeBackActivity {
	
	NSWebviewFragment nsWebviewFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ns_worktable_webview_activity_layout);
		nsWebviewFragment = new NSWebviewFragment();
		nsWebviewFragment.mNSBaseBundleInfo = mNSBaseBundleInfo;
		loadRootFragment(R.id.ns_worktable_webview_root, nsWebviewFragment);
		NSRouter.registerFragmentRouteHandler(this, nsWebviewFragment);
	}

	@Override
	public void onBackPressedSupport() {
		super.onBackPressedSupport();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the web fragment is on top, the back key goes to it first, and a true return from
        // it consumes the key. Otherwise, and for other keys or fragments, default handling runs.
        if(getTopFragment() instanceof NSWebviewFragment){
            if(keyCode == KeyEvent.KEYCODE_BACK){
                if(nsWebviewFragment.onBackPressedSupport()){
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
