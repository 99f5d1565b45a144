/*
 * Connects the search fragment's annotated fields to views found by id in the inflated layout. It
 * also wires the clear icon and the cancel text to clearText and closeCurrentPage. The constructor
 * must run before the fragment touches those fields, and unbind undoes every assignment and
 * listener.
 */
package com.obvivex.appnest.more.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSSearchEditText;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.refreshlayout.NSTwinklingRefreshLayout;

public class NSFavouriteSearchFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, where setting it to null marks the bindings as cleared.
   */
  private NSFavouriteSearchFragment target;

  /**
   * Cancel text view, kept so unbind can remove its click listener.
   */
  private View view1334;

  /**
   * Clear-text icon, kept so unbind can remove its click listener.
   */
  private View view1339;

  public NSFavouriteSearchFragment_ViewBinding(final NSFavouriteSearchFragment target,
      View source) {
    this.target = target;

    View view;
    // A missing id or wrong view type throws with the quoted field description instead of leaving
    // a null field.
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchView'", NSSearchEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear_text, "field 'mClearTextView' and method 'clearText'");
    target.mClearTextView = Utils.castView(view, R.id.iv_clear_text, "field 'mClearTextView'", ImageView.class);
    view1339 = view;
    // Debouncing listener that runs the fragment's method on click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearText();
      }
    });
    target.mFavouriteRecyclerView = Utils.findRequiredViewAsType(source, R.id.favourite_list, "field 'mFavouriteRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.list_refresh_layout, "field 'mRefreshLayout'", NSTwinklingRefreshLayout.class);
    target.mNoSearchResultView = Utils.findRequiredViewAsType(source, R.id.rl_no_search_result, "field 'mNoSearchResultView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'closeCurrentPage'");
    view1334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeCurrentPage();
      }
    });
  }

  @Override
  public void unbind() {
    NSFavouriteSearchFragment target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mClearTextView = null;
    target.mFavouriteRecyclerView = null;
    target.mRefreshLayout = null;
    target.mNoSearchResultView = null;

    // The listeners are removed, so the views no longer hold a path back to the fragment.
    view1339.setOnClickListener(null);
    view1339 = null;
    view1334.setOnClickListener(null);
    view1334 = null;
  }
}
