/*
 * Binds NSNicknameFragment's view fields to its layout and wires three clickable views to its
 * click methods. The constructor finds each view by id, casting it to the field's type, and throws
 * if the id is missing or the type differs. The change, old and new views also get debouncing
 * listeners that call the matching onNsMoreNickFragment...Clicked method. unbind nulls the
 * fragment's fields, then removes those listeners and drops the held views. A second call to
 * unbind throws.
 */
package com.obvivex.appnest.more.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.more.R;

public class NSNicknameFragment_ViewBinding implements Unbinder {
  private NSNicknameFragment target;

  /**
   * Held here only so unbind can detach the listener, because the fragment's own field is already
   * null by then.
   */
  private View nsMoreNickFragmentChangeView;

  private View nsMoreNickFragmentChangeOldView;

  private View nsMoreNickFragmentChangeNewView;

  @UiThread
  public NSNicknameFragment_ViewBinding(final NSNicknameFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click method.
    View view;
    target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
    target.nsMoreNickFragmentLogo = Utils.findRequiredViewAsType(source, R.id.ns_more_nick_fragment_logo, "field 'nsMoreNickFragmentLogo'", ImageView.class);
    target.nsMoreNickFragmentName = Utils.findRequiredViewAsType(source, R.id.ns_more_nick_fragment_name, "field 'nsMoreNickFragmentName'", TextView.class);
    // Fetched as a plain View first, so one instance can be cast for the field and also given a
    // listener.
    view = Utils.findRequiredView(source, R.id.ns_more_nick_fragment_change, "field 'nsMoreNickFragmentChange' and method 'onNsMoreNickFragmentChangeClicked'");
    target.nsMoreNickFragmentChange = Utils.castView(view, R.id.ns_more_nick_fragment_change, "field 'nsMoreNickFragmentChange'", TextView.class);
    nsMoreNickFragmentChangeView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap queues one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNsMoreNickFragmentChangeClicked();
      }
    });
    target.nsMoreNickFragmentChangeStatus = Utils.findRequiredViewAsType(source, R.id.ns_more_nick_fragment_change_status, "field 'nsMoreNickFragmentChangeStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ns_more_nick_fragment_change_old, "field 'nsMoreNickFragmentChangeOld' and method 'onNsMoreNickFragmentChangeOldClicked'");
    target.nsMoreNickFragmentChangeOld = Utils.castView(view, R.id.ns_more_nick_fragment_change_old, "field 'nsMoreNickFragmentChangeOld'", TextView.class);
    nsMoreNickFragmentChangeOldView = view;
    // Same pattern: the old-nickname view calls onNsMoreNickFragmentChangeOldClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNsMoreNickFragmentChangeOldClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ns_more_nick_fragment_change_new, "field 'nsMoreNickFragmentChangeNew' and method 'onNsMoreNickFragmentChangeNewClicked'");
    target.nsMoreNickFragmentChangeNew = Utils.castView(view, R.id.ns_more_nick_fragment_change_new, "field 'nsMoreNickFragmentChangeNew'", TextView.class);
    nsMoreNickFragmentChangeNewView = view;
    // Same pattern: the new-nickname view calls onNsMoreNickFragmentChangeNewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNsMoreNickFragmentChangeNewClicked();
      }
    });
    target.nsMoreNickFragmentChangeLl = Utils.findRequiredViewAsType(source, R.id.ns_more_nick_fragment_change_ll, "field 'nsMoreNickFragmentChangeLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NSNicknameFragment target = this.target;
    // Clearing target first makes any repeat call fail here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsTitleBar = null;
    target.nsMoreNickFragmentLogo = null;
    target.nsMoreNickFragmentName = null;
    target.nsMoreNickFragmentChange = null;
    target.nsMoreNickFragmentChangeStatus = null;
    target.nsMoreNickFragmentChangeOld = null;
    target.nsMoreNickFragmentChangeNew = null;
    target.nsMoreNickFragmentChangeLl = null;

    // Listeners are removed through the views held here, because the target's fields were set to
    // null above.
    nsMoreNickFragmentChangeView.setOnClickListener(null);
    nsMoreNickFragmentChangeView = null;
    nsMoreNickFragmentChangeOldView.setOnClickListener(null);
    nsMoreNickFragmentChangeOldView = null;
    nsMoreNickFragmentChangeNewView.setOnClickListener(null);
    nsMoreNickFragmentChangeNewView = null;
  }
}
