/*
 * Wires an NSLanguageFragment's title bar, two checkboxes and two row layouts to views found under
 * a root view, and routes taps on the two rows to the fragment's click handlers through debouncing
 * listeners. The constructor must run first, on the UI thread. unbind then nulls the fragment's
 * view fields and detaches both listeners, and it may run only once.
 */
package com.obvivex.appnest.more.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.more.R;

public class NSLanguageFragment_ViewBinding implements Unbinder {
  private NSLanguageFragment target;

  /**
   * Kept so that unbind can remove the click listener from the first row layout; view7f0b01d6 does
   * the same for the second row.
   */
  private View view7f0b01d3;

  private View view7f0b01d6;

  @UiThread
  public NSLanguageFragment_ViewBinding(final NSLanguageFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent under source or the view has another type,
    // and the error message names the field.
    target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
    target.nsMoreLanguageFragmentCnCheckbox = Utils.findRequiredViewAsType(source, R.id.ns_more_language_fragment_cn_checkbox, "field 'nsMoreLanguageFragmentCnCheckbox'", CheckBox.class);
    // This view fills a field and also gets the click listener, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.ns_more_language_fragment_cn_layout, "field 'nsMoreLanguageFragmentCnLayout' and method 'onNsMoreLanguageFragmentCnLayoutClicked'");
    target.nsMoreLanguageFragmentCnLayout = Utils.castView(view, R.id.ns_more_language_fragment_cn_layout, "field 'nsMoreLanguageFragmentCnLayout'", RelativeLayout.class);
    view7f0b01d3 = view;
    // The debouncing listener keeps rapid repeated taps from each calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNsMoreLanguageFragmentCnLayoutClicked();
      }
    });
    target.nsMoreLanguageFragmentEnCheckbox = Utils.findRequiredViewAsType(source, R.id.ns_more_language_fragment_en_checkbox, "field 'nsMoreLanguageFragmentEnCheckbox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ns_more_language_fragment_en_layout, "field 'nsMoreLanguageFragmentEnLayout' and method 'onNsMoreLanguageFragmentEnLayoutClicked'");
    target.nsMoreLanguageFragmentEnLayout = Utils.castView(view, R.id.ns_more_language_fragment_en_layout, "field 'nsMoreLanguageFragmentEnLayout'", RelativeLayout.class);
    view7f0b01d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNsMoreLanguageFragmentEnLayoutClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NSLanguageFragment target = this.target;
    // The target field doubles as the bound flag, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsTitleBar = null;
    target.nsMoreLanguageFragmentCnCheckbox = null;
    target.nsMoreLanguageFragmentCnLayout = null;
    target.nsMoreLanguageFragmentEnCheckbox = null;
    target.nsMoreLanguageFragmentEnLayout = null;

    // Clearing the listeners drops the anonymous classes' references to the fragment, so the views
    // no longer hold it.
    view7f0b01d3.setOnClickListener(null);
    view7f0b01d3 = null;
    view7f0b01d6.setOnClickListener(null);
    view7f0b01d6 = null;
  }
}
