/*
 * Binds the channel content list fragment's title bar and refreshable list by view ID when
 * constructed, and nulls both fields on unbind. Neither view gets a listener here; a second unbind
 * throws.
 */
package com.obvivex.appnest.channel.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView;
import com.obvivex.appnest.channel.R;

public class NSChannelContentFragment_ViewBinding implements Unbinder {
  private NSChannelContentFragment target;

  public NSChannelContentFragment_ViewBinding(NSChannelContentFragment target, View source) {
    this.target = target;

    target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
    target.nsChannelContentFragmentRecy = Utils.findRequiredViewAsType(source, R.id.ns_channel_content_fragment_recy, "field 'nsChannelContentFragmentRecy'", NSRefreshRecyclerView.class);
  }

  @Override
  public void unbind() {
    NSChannelContentFragment target = this.target;
    // The target doubles as the "still bound" flag, so a repeated unbind fails before touching any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsTitleBar = null;
    target.nsChannelContentFragmentRecy = null;
  }
}
