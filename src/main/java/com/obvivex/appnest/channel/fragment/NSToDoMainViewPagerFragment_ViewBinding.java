/*
 * Binds the fragment's list and empty-state label: the constructor looks both up in the inflated
 * view and stores them on the fragment. unbind clears them and drops the target, so a second
 * unbind throws IllegalStateException.
 */
package com.obvivex.appnest.channel.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView;
import com.obvivex.appnest.channel.R;

public class NSToDoMainViewPagerFragment_ViewBinding implements Unbinder {
  private NSToDoMainViewPagerFragment target;

  public NSToDoMainViewPagerFragment_ViewBinding(NSToDoMainViewPagerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.ns_todo_main_unread_fragment_recy, "field 'recyclerView'", NSRefreshRecyclerView.class);
    target.nsTodoMainUnreadFragmentNone = Utils.findRequiredViewAsType(source, R.id.ns_todo_main_unread_fragment_none, "field 'nsTodoMainUnreadFragmentNone'", TextView.class);
  }

  @Override
  public void unbind() {
    NSToDoMainViewPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.nsTodoMainUnreadFragmentNone = null;
  }
}
