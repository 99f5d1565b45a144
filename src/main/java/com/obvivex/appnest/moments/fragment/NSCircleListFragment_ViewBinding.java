/*
 * ButterKnife view binding for the circle list fragment. The constructor finds the title bar and
 * RecyclerView by id in the inflated view and assigns them to the fragment, failing if either is
 * missing. unbind clears both fields and throws if it is called a second time.
 */
package com.obvivex.appnest.moments.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.moments.R;

public class NSCircleListFragment_ViewBinding implements Unbinder {
	private NSCircleListFragment target;

	public NSCircleListFragment_ViewBinding(NSCircleListFragment target,
			View source) {
		this.target = target;

		target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
		target.mCircleListView = Utils.findRequiredViewAsType(source, R.id.circle_list, "field 'mCircleListView'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		NSCircleListFragment target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.nsTitleBar = null;
		target.mCircleListView = null;
	}
}
