/*
 * Connects the app-item holder's two fields to the views in its item layout and disconnects them
 * when unbind is called.
 */
package com.obvivex.appnest.more.hold;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.more.R;

public class NSMoreMyAppHolder_ViewBinding implements Unbinder {
  private NSMoreMyAppHolder target;

  public NSMoreMyAppHolder_ViewBinding(NSMoreMyAppHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and puts
    // the quoted field description in the error.
    target.nsMoreMyAppImage = Utils.findRequiredViewAsType(source, R.id.ns_more_my_app_image, "field 'nsMoreMyAppImage'", ImageView.class);
    target.nsMoreMyAppText = Utils.findRequiredViewAsType(source, R.id.ns_more_my_app_text, "field 'nsMoreMyAppText'", TextView.class);
  }

  @Override
  public void unbind() {
    NSMoreMyAppHolder target = this.target;
    // Once the target is cleared, a second call to unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsMoreMyAppImage = null;
    target.nsMoreMyAppText = null;
  }
}
