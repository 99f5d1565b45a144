/*
 * Binds NSDocumentSearchFragment's views from a root view with ButterKnife: it looks up the search
 * field, clear icon, cancel text and list by id, and routes clicks on the clear icon and cancel
 * text to the fragment's clearText and cancelSearch. It keeps those two clickable views in fields
 * so that unbind can remove their listeners. unbind can run only once; because it nulls target, a
 * second call throws.
 */
package com.obvivex.appnest.document.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSSearchEditText;
import com.obvivex.appnest.document.R;

public class NSDocumentSearchFragment_ViewBinding implements Unbinder {
  private NSDocumentSearchFragment target;

  private View view7f0b0072;

  private View view7f0b01a7;

  public NSDocumentSearchFragment_ViewBinding(final NSDocumentSearchFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description only shows up in the exception ButterKnife throws when a required id
    // is missing from the layout.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", NSSearchEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear_text, "field 'ivClearText' and method 'clearText'");
    target.ivClearText = Utils.castView(view, R.id.iv_clear_text, "field 'ivClearText'", ImageView.class);
    view7f0b0072 = view;
    // ButterKnife's debouncing listener ignores further clicks until it re-enables itself on the
    // next main-thread pass, so a double tap calls clearText once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearText(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'cancelSearch'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view7f0b01a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelSearch(p0);
      }
    });
    target.listViewSearckapp = Utils.findRequiredViewAsType(source, R.id.listView_searckapp, "field 'listViewSearckapp'", ListView.class);
  }

  @Override
  public void unbind() {
    NSDocumentSearchFragment target = this.target;
    // target doubles as the "still bound" flag; it is cleared before the fields, so unbinding
    // twice fails here instead of on the null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.ivClearText = null;
    target.tvCancel = null;
    target.listViewSearckapp = null;

    // The anonymous listeners hold target, so removing them stops the views from keeping the
    // fragment reachable after unbind.
    view7f0b0072.setOnClickListener(null);
    view7f0b0072 = null;
    view7f0b01a7.setOnClickListener(null);
    view7f0b01a7 = null;
  }
}
