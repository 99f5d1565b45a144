/*
 * Connects NSMyBarcodeFragment's view fields to an inflated layout and later disconnects them. The
 * constructor looks up each view by id and assigns it to the fragment. Each lookup throws if the
 * id is absent or the view has another type, so the layout must contain all eight views. unbind
 * detaches the target and nulls every field, so the fragment must not touch them after
 * onDestroyView.
 */
package com.obvivex.appnest.more.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.more.R;

public class NSMyBarcodeFragment_ViewBinding implements Unbinder {
  private NSMyBarcodeFragment target;

  @UiThread
  public NSMyBarcodeFragment_ViewBinding(NSMyBarcodeFragment target, View source) {
    this.target = target;

    target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
    target.nsMoreBarcodeFragmentPortraitLayout = Utils.findRequiredViewAsType(source, R.id.ns_more_barcode_fragment_portrait_layout, "field 'nsMoreBarcodeFragmentPortraitLayout'", NSPortraitLayout.class);
    target.nsMoreBarcodeFragmentUserName = Utils.findRequiredViewAsType(source, R.id.ns_more_barcode_fragment_user_name, "field 'nsMoreBarcodeFragmentUserName'", TextView.class);
    target.nsMoreBarcodeFragmentImage = Utils.findRequiredViewAsType(source, R.id.ns_more_barcode_fragment_image, "field 'nsMoreBarcodeFragmentImage'", ImageView.class);
    target.vcardOrg = Utils.findRequiredViewAsType(source, R.id.org, "field 'vcardOrg'", TextView.class);
    target.vcardPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'vcardPhone'", TextView.class);
    target.vcardEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'vcardEmail'", TextView.class);
    // vcardView needs no cast because the fragment calls only View methods on it, building and
    // reading its drawing cache.
    target.vcardView = Utils.findRequiredView(source, R.id.qr_vcard, "field 'vcardView'");
  }

  @Override
  public void unbind() {
    NSMyBarcodeFragment target = this.target;
    // A second unbind finds target already null and throws instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsTitleBar = null;
    target.nsMoreBarcodeFragmentPortraitLayout = null;
    target.nsMoreBarcodeFragmentUserName = null;
    target.nsMoreBarcodeFragmentImage = null;
    target.vcardOrg = null;
    target.vcardPhone = null;
    target.vcardEmail = null;
    target.vcardView = null;
  }
}
