/*
 * Binds the title bar and member ListView of NSFolderMembersFragment into its fields by id and
 * nulls them on unbind.
 */
package com.obvivex.appnest.document.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.document.R;

public class NSFolderMembersFragment_ViewBinding implements Unbinder {
  private NSFolderMembersFragment target;

  @UiThread
  public NSFolderMembersFragment_ViewBinding(NSFolderMembersFragment target, View source) {
    this.target = target;

    target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
    // Throws if the layout lacks this id or the view is not a ListView, so binding fails at once
    // rather than leaving the field null.
    target.nsImChatFileMainFragmentRecy = Utils.findRequiredViewAsType(source, R.id.ns_im_group_members_main_fragment_recy, "field 'nsImChatFileMainFragmentRecy'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NSFolderMembersFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsTitleBar = null;
    target.nsImChatFileMainFragmentRecy = null;
  }
}
