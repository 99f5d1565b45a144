/*
 * Welcome activity for the H5 start path: it keeps the parent welcome flow and only changes which
 * root fragment is loaded, setting the global H5-start flag first.
 */
package com.obvivex.appnest.h5start.activity;

import android.os.Bundle;

import com.obvivex.appnest.R;
import com.obvivex.appnest.activity.NSWelcomeActivityNew;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.h5start.fragment.NSH5StartWelcomeFragment;

@SuppressWarnings("rawtypes")
public class NSH5StartWelcomActivity extends NSWelcomeActivityNew {
	public final static String TAG = NSH5StartWelcomActivity.class.getName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initRootFragment() {
		NSGlobal.h5start = true;
		
		// A fragment that already exists, for example after the activity is recreated, is reused
		// instead of creating a second one.
		welcomeFragment = findFragment(NSH5StartWelcomeFragment.class);
		if (welcomeFragment == null) {
			welcomeFragment = NSH5StartWelcomeFragment.newInstance(mActivity);
		}
		loadRootFragment(R.id.ns_welcome_container,welcomeFragment);
	}
	
}
