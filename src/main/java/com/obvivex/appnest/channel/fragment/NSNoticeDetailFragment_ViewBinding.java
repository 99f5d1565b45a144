/*
 * Binds the notice detail fragment's seven view fields to views found by id in its inflated layout
 * and clears them again on unbind. The constructor requires each view to exist with the expected
 * type, and unbind may run only once per binding.
 */
package com.obvivex.appnest.channel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.channel.R;

public class NSNoticeDetailFragment_ViewBinding implements Unbinder {
  private NSNoticeDetailFragment target;

  @UiThread
  public NSNoticeDetailFragment_ViewBinding(NSNoticeDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
    target.nsChannelNoticeDetailTitle = Utils.findRequiredViewAsType(source, R.id.ns_channel_notice_detail_title, "field 'nsChannelNoticeDetailTitle'", TextView.class);
    target.nsChannelNoticeDetailSrc = Utils.findRequiredViewAsType(source, R.id.ns_channel_notice_detail_src, "field 'nsChannelNoticeDetailSrc'", TextView.class);
    target.nsChannelNoticeDetailTime = Utils.findRequiredViewAsType(source, R.id.ns_channel_notice_detail_time, "field 'nsChannelNoticeDetailTime'", TextView.class);
    target.nsChannelNoticeDetailContent = Utils.findRequiredViewAsType(source, R.id.ns_channel_notice_detail_content, "field 'nsChannelNoticeDetailContent'", TextView.class);
    target.nsChannelNoticeDetailAttachmentLl = Utils.findRequiredViewAsType(source, R.id.ns_channel_notice_detail_attachment_ll, "field 'nsChannelNoticeDetailAttachmentLl'", LinearLayout.class);
    target.nsChannelNoticeDetailRootLl = Utils.findRequiredViewAsType(source, R.id.ns_channel_notice_detail_root_rl, "field 'nsChannelNoticeDetailRootLl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NSNoticeDetailFragment target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the binding no longer
    // holds the fragment.
    this.target = null;

    // Afterwards the fragment's bound fields are all null, which is why code running after
    // onDestroyView must test them.
    target.nsTitleBar = null;
    target.nsChannelNoticeDetailTitle = null;
    target.nsChannelNoticeDetailSrc = null;
    target.nsChannelNoticeDetailTime = null;
    target.nsChannelNoticeDetailContent = null;
    target.nsChannelNoticeDetailAttachmentLl = null;
    target.nsChannelNoticeDetailRootLl = null;
  }
}
