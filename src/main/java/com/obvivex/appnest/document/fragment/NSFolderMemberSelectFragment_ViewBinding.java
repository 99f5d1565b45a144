/*
 * Binds the three views of NSFolderMemberSelectFragment by id into its fields and clears them
 * again on unbind, following ButterKnife's binding pattern.
 */
package com.obvivex.appnest.document.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.document.R;
import com.obvivex.appnest.refreshlayout.NSTwinklingRefreshLayout;

public class NSFolderMemberSelectFragment_ViewBinding implements Unbinder {
  private NSFolderMemberSelectFragment target;

  @UiThread
  public NSFolderMemberSelectFragment_ViewBinding(NSFolderMemberSelectFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, so a
    // layout change fails as soon as the fragment binds.
    target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
    target.mDeleteMemberRecyclerView = Utils.findRequiredViewAsType(source, R.id.delete_members, "field 'mDeleteMemberRecyclerView'", RecyclerView.class);
    target.partyCourseDetailCongressRefresh = Utils.findRequiredViewAsType(source, R.id.party_course_detail_congress_refresh, "field 'partyCourseDetailCongressRefresh'", NSTwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NSFolderMemberSelectFragment target = this.target;
    // Clearing target first makes a second unbind call throw rather than nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsTitleBar = null;
    target.mDeleteMemberRecyclerView = null;
    target.partyCourseDetailCongressRefresh = null;
  }
}
