/*
 * Binds the main fragment's translucent cover layout from its inflated view and clears that field
 * again on unbind, which may run only once.
 */
package com.obvivex.appnest.fragment.main;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.R;

public class NSMainFragment_ViewBinding implements Unbinder {
  private NSMainFragment target;

  public NSMainFragment_ViewBinding(NSMainFragment target, View source) {
    this.target = target;

    target.mTranslucentCover = Utils.findRequiredViewAsType(source, R.id.translucent_cover, "field 'mTranslucentCover'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NSMainFragment target = this.target;
    // Throws on a second unbind, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTranslucentCover = null;
  }
}
