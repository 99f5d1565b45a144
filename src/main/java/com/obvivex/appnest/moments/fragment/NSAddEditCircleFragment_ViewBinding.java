/*
 * Fills the fragment's view fields from the inflated layout by resource id and routes clicks on
 * the cover image to onAddPortraitViewClicked. unbind reverses this: it nulls those fields and
 * detaches the click listener.
 */
package com.obvivex.appnest.moments.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.moments.R;

public class NSAddEditCircleFragment_ViewBinding implements Unbinder {
  private NSAddEditCircleFragment target;

  /**
   * Kept so unbind can clear the listener on the same view that received it.
   */
  private View portraitView;

  public NSAddEditCircleFragment_ViewBinding(final NSAddEditCircleFragment target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name when the id is missing or the view has another
    // type.
    target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
    target.mCircleNameText = Utils.findRequiredViewAsType(source, R.id.circle_name, "field 'mCircleNameText'", EditText.class);
    target.mCircleDescriptionText = Utils.findRequiredViewAsType(source, R.id.circle_description, "field 'mCircleDescriptionText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.add_portrait, "field 'mAddPortraitView' and method 'onAddPortraitViewClicked'");
    target.mAddPortraitView = Utils.castView(view, R.id.add_portrait, "field 'mAddPortraitView'", ImageView.class);
    portraitView = view;
    // The debouncing listener drops rapid repeat taps, so one tap opens one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddPortraitViewClicked();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NSAddEditCircleFragment target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsTitleBar = null;
    target.mCircleNameText = null;
    target.mCircleDescriptionText = null;
    target.mAddPortraitView = null;
    target.mProgressBar = null;

    // Clearing the listener drops its reference to the fragment held through target.
    portraitView.setOnClickListener(null);
    portraitView = null;
  }
}
