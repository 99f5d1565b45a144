/*
 * Binds NSChatMessageSearchFragment's seven view fields to its layout and wires its two click
 * handlers. The constructor finds each view by id and assigns it, failing when a view is missing
 * or has another type. The clear icon and cancel text views get listeners that call
 * onIvClearTextClicked and onTvCancelClicked. unbind nulls the fields, removes both listeners and
 * drops the kept views.
 */
package com.obvivex.appnest.message.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSSearchEditText;
import com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView;
import com.obvivex.appnest.message.R;

public class NSChatMessageSearchFragment_ViewBinding implements Unbinder {
  private NSChatMessageSearchFragment target;

  /**
   * Kept so unbind can remove the clear icon's click listener; view7f0b0476 does the same for the
   * cancel view.
   */
  private View view7f0b0096;

  private View view7f0b0476;

  @UiThread
  public NSChatMessageSearchFragment_ViewBinding(final NSChatMessageSearchFragment target, View source) {
    this.target = target;

    View view;
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", NSSearchEditText.class);
    // Views with a click method are found untyped first, so the same view can be cast for the
    // field and given the listener.
    view = Utils.findRequiredView(source, R.id.iv_clear_text, "field 'ivClearText' and method 'onIvClearTextClicked'");
    target.ivClearText = Utils.castView(view, R.id.iv_clear_text, "field 'ivClearText'", ImageView.class);
    view7f0b0096 = view;
    // ButterKnife's debouncing listener suppresses a rapid repeat click, so the method runs once
    // per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvClearTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onTvCancelClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view7f0b0476 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCancelClicked();
      }
    });
    target.nsImChatMessageSearchFragmentName = Utils.findRequiredViewAsType(source, R.id.ns_im_chat_message_search_fragment_name, "field 'nsImChatMessageSearchFragmentName'", TextView.class);
    target.nsImChatMessageSearchFragmentNameRl = Utils.findRequiredViewAsType(source, R.id.ns_im_chat_message_search_fragment_name_Rl, "field 'nsImChatMessageSearchFragmentNameRl'", RelativeLayout.class);
    target.nsImChatMessageSearchFragmentRecy = Utils.findRequiredViewAsType(source, R.id.ns_im_chat_message_search_fragment_recy, "field 'nsImChatMessageSearchFragmentRecy'", NSRefreshRecyclerView.class);
    target.nsImChatMessageSearchFragmentNone = Utils.findRequiredViewAsType(source, R.id.ns_im_chat_message_search_fragment_none, "field 'nsImChatMessageSearchFragmentNone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NSChatMessageSearchFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.ivClearText = null;
    target.tvCancel = null;
    target.nsImChatMessageSearchFragmentName = null;
    target.nsImChatMessageSearchFragmentNameRl = null;
    target.nsImChatMessageSearchFragmentRecy = null;
    target.nsImChatMessageSearchFragmentNone = null;

    // Removing the listeners stops their references to the fragment from outliving the binding.
    view7f0b0096.setOnClickListener(null);
    view7f0b0096 = null;
    view7f0b0476.setOnClickListener(null);
    view7f0b0476 = null;
  }
}
