/*
 * Binds the home fragment's title bar and its six entry layouts by resource id when constructed,
 * and unbind sets those fields back to null. Each lookup is required, so a missing view or a view
 * of the wrong type fails at bind time with the field name in the error.
 */
package com.obvivex.appnest.document;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;

public class NSDocumentHomeFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null here means the bindings were already
   * released.
   */
  private NSDocumentHomeFragment target;

  public NSDocumentHomeFragment_ViewBinding(NSDocumentHomeFragment target, View source) {
    this.target = target;

    target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
    target.layoutShareFile = Utils.findRequiredViewAsType(source, R.id.layout_share_file, "field 'layoutShareFile'", RelativeLayout.class);
    target.layoutPersonalFile = Utils.findRequiredViewAsType(source, R.id.layout_personal_file, "field 'layoutPersonalFile'", RelativeLayout.class);
    target.layoutTransmitFile = Utils.findRequiredViewAsType(source, R.id.layout_transmit_file, "field 'layoutTransmitFile'", RelativeLayout.class);
    target.layoutDownloadedFile = Utils.findRequiredViewAsType(source, R.id.layout_downloaded_file, "field 'layoutDownloadedFile'", RelativeLayout.class);
    target.layoutChatFile = Utils.findRequiredViewAsType(source, R.id.layout_chat_file, "field 'layoutChatFile'", RelativeLayout.class);
    target.layoutPublicFile = Utils.findRequiredViewAsType(source, R.id.layout_public_file, "field 'layoutPublicFile'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NSDocumentHomeFragment target = this.target;
    // unbind works only once: target is cleared first, so a second call throws instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsTitleBar = null;
    target.layoutShareFile = null;
    target.layoutPersonalFile = null;
    target.layoutTransmitFile = null;
    target.layoutDownloadedFile = null;
    target.layoutChatFile = null;
    target.layoutPublicFile = null;
  }
}
