/*
 * Butter Knife binding for the personal-file page. The constructor looks up each required view in
 * the source view by id and assigns it to the page's field, and unbind nulls those same fields.
 * findRequiredViewAsType fails when a view is missing or of the wrong type, so the layout has to
 * contain every listed id with a matching class. unbind works only once, because the target
 * reference is cleared on the first call. Adding or renaming a bound field means changing both the
 * constructor and unbind.
 */
package com.obvivex.appnest.document.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvivex.appnest.base.view.NSHorizontalNavigationView;
import com.obvivex.appnest.base.view.NSSearchButton;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.refreshlayout.NSTwinklingRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.document.R;

public class NSDocumentPersonalFileFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null afterwards marks the binding as cleared.
   */
  private NSDocumentPersonalFileFragment target;

  public NSDocumentPersonalFileFragment_ViewBinding(NSDocumentPersonalFileFragment target, View source) {
    this.target = target;

    // The string argument names the field in the error raised when the lookup fails.
    target.nsTwinklingRefreshLayout = Utils.findRequiredViewAsType(source, R.id.nsTwinklingRefreshLayout, "field 'nsTwinklingRefreshLayout'", NSTwinklingRefreshLayout.class);
    target.listViewShareFile = Utils.findRequiredViewAsType(source, R.id.listViewShareFile, "field 'listViewShareFile'", ListView.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layoutBottom, "field 'layoutBottom'", RelativeLayout.class);
    target.nsDocumentEmptyview = Utils.findRequiredViewAsType(source, R.id.nsDocumentEmptyview, "field 'nsDocumentEmptyview'", LinearLayout.class);
    target.txtSend = Utils.findRequiredViewAsType(source, R.id.txtSend, "field 'txtSend'", TextView.class);
    target.imgItemDownload = Utils.findRequiredViewAsType(source, R.id.img_item_download, "field 'imgItemDownload'", ImageView.class);
    target.txtItemDownload = Utils.findRequiredViewAsType(source, R.id.txt_item_download, "field 'txtItemDownload'", TextView.class);
    target.layoutItemDownload = Utils.findRequiredViewAsType(source, R.id.layoutItemDownload, "field 'layoutItemDownload'", LinearLayout.class);
    target.imgItemShare = Utils.findRequiredViewAsType(source, R.id.img_item_share, "field 'imgItemShare'", ImageView.class);
    target.txtItemShare = Utils.findRequiredViewAsType(source, R.id.txt_item_share, "field 'txtItemShare'", TextView.class);
    target.layoutItemShare = Utils.findRequiredViewAsType(source, R.id.layoutItemShare, "field 'layoutItemShare'", LinearLayout.class);
    target.layoutOperate = Utils.findRequiredViewAsType(source, R.id.layoutOperate, "field 'layoutOperate'", LinearLayout.class);
    target.layoutItemMove = Utils.findRequiredViewAsType(source, R.id.layoutItemMove, "field 'layoutItemMove'", LinearLayout.class);
    target.layoutItemDelete = Utils.findRequiredViewAsType(source, R.id.layoutItemDelete, "field 'layoutItemDelete'", LinearLayout.class);
    // Some ids follow a different naming style from their fields; for example,
    // ns_document_nv_hierarchy feeds nsDocumentNvHierarchy. Renaming an id in the layout therefore
    // needs the matching change here.
    target.nsDocumentNvHierarchy = Utils.findRequiredViewAsType(source, R.id.ns_document_nv_hierarchy, "field 'nsDocumentNvHierarchy'", NSHorizontalNavigationView.class);
    target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_document_title_bar, "field 'nsTitleBar'", NSTitleBar.class);
    target.nsSearchButton = Utils.findRequiredViewAsType(source, R.id.ns_document_edit_search, "field 'nsSearchButton'", NSSearchButton.class);
  }

  @Override
  public void unbind() {
    NSDocumentPersonalFileFragment target = this.target;
    // Throws on a second unbind, so each binding is unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the reference before nulling the fields, so this binding no longer holds the page
    // after unbind.
    this.target = null;

    target.nsTwinklingRefreshLayout = null;
    target.listViewShareFile = null;
    target.layoutBottom = null;
    target.nsDocumentEmptyview = null;
    target.txtSend = null;
    target.imgItemDownload = null;
    target.txtItemDownload = null;
    target.layoutItemDownload = null;
    target.imgItemShare = null;
    target.txtItemShare = null;
    target.layoutItemShare = null;
    target.layoutOperate = null;
    target.layoutItemMove = null;
    target.layoutItemDelete = null;
    target.nsDocumentNvHierarchy = null;
    target.nsTitleBar = null;
    target.nsSearchButton = null;
  }
}
