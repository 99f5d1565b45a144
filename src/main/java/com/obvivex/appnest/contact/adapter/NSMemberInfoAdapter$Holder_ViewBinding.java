/*
 * Looks up the key, value and text-area views of NSMemberInfoAdapter.Holder by id and assigns them
 * to its fields, throwing if any is missing or not a TextView. unbind nulls the fields and the
 * target and throws if called again.
 */
package com.obvivex.appnest.contact.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.contact.R;

public class NSMemberInfoAdapter$Holder_ViewBinding implements Unbinder {
  private NSMemberInfoAdapter.Holder target;

  public NSMemberInfoAdapter$Holder_ViewBinding(NSMemberInfoAdapter.Holder target, View source) {
    this.target = target;

    target.mTvKeyView = Utils.findRequiredViewAsType(source, R.id.tv_key, "field 'mTvKeyView'", TextView.class);
    target.mTvValueView = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'mTvValueView'", TextView.class);
    target.mTextArea = Utils.findRequiredViewAsType(source, R.id.text_area, "field 'mTextArea'", TextView.class);
  }

  @Override
  public void unbind() {
    NSMemberInfoAdapter.Holder target = this.target;
    // Clearing target first makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvKeyView = null;
    target.mTvValueView = null;
    target.mTextArea = null;
  }
}
