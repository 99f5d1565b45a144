/*
 * Binds NSChatFileMainFragment's four view fields to the inflated layout. The constructor finds
 * each view by id and assigns it to the fragment, failing when a view is missing or has another
 * type; unbind clears those fields again. The ButterKnife.bind call in the fragment's initView
 * returns an instance of this class.
 */
package com.obvivex.appnest.message.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSSearchEditText;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView;
import com.obvivex.appnest.message.R;

public class NSChatFileMainFragment_ViewBinding implements Unbinder {
  private NSChatFileMainFragment target;

  @UiThread
  public NSChatFileMainFragment_ViewBinding(NSChatFileMainFragment target, View source) {
    this.target = target;

    target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.ns_im_chat_file_main_fragment_edit_search, "field 'etSearch'", NSSearchEditText.class);
    target.nsImChatFileMainFragmentRecy = Utils.findRequiredViewAsType(source, R.id.ns_im_chat_file_main_fragment_recy, "field 'nsImChatFileMainFragmentRecy'", NSRefreshRecyclerView.class);
    target.nsImChatFileMainFragmentNone = Utils.findRequiredViewAsType(source, R.id.ns_im_chat_file_main_fragment_none, "field 'nsImChatFileMainFragmentNone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NSChatFileMainFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsTitleBar = null;
    target.etSearch = null;
    target.nsImChatFileMainFragmentRecy = null;
    target.nsImChatFileMainFragmentNone = null;
  }
}
