/*
 * Binds the fragment's title bar and refresh recycler view from the inflated layout by id onto its
 * fields, and clears them again on unbind.
 */
package com.obvivex.appnest.channel.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView;
import com.obvivex.appnest.channel.R;

public class NSChannelHistoryContentFragment_ViewBinding implements Unbinder {
  private NSChannelHistoryContentFragment target;

  public NSChannelHistoryContentFragment_ViewBinding(NSChannelHistoryContentFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing from the layout or has another type.
    target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
    target.nsChannelContentFragmentRecy = Utils.findRequiredViewAsType(source, R.id.ns_channel_history_content_fragment_recy, "field 'nsChannelContentFragmentRecy'", NSRefreshRecyclerView.class);
  }

  @Override
  public void unbind() {
    NSChannelHistoryContentFragment target = this.target;
    // A second unbind throws, because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsTitleBar = null;
    target.nsChannelContentFragmentRecy = null;
  }
}
