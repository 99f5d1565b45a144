/*
 * Binds twelve views of NSDocumentShareFileListFragment the way Butter Knife binders do. The
 * constructor finds each required view in source by id and assigns it to a target field, and
 * unbind drops the target and nulls the same fields. The bound views are the search button,
 * breadcrumb bar, empty view, title bar and list, plus the download and move items, their layouts
 * and the bottom layout.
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

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.document.R;

public class NSDocumentShareFileListFragment_ViewBinding implements Unbinder {
  private NSDocumentShareFileListFragment target;

  /**
   * All lookups run in the constructor, so every view must already exist in source. A missing or
   * wrongly typed one throws before the target is fully bound.
   */
  public NSDocumentShareFileListFragment_ViewBinding(NSDocumentShareFileListFragment target, View source) {
    this.target = target;

    target.nsSearchButton = Utils.findRequiredViewAsType(source, R.id.ns_document_edit_search, "field 'nsSearchButton'", NSSearchButton.class);
    target.nsDocumentNvHierarchy = Utils.findRequiredViewAsType(source, R.id.NsHorizontalNavigationView_DocumentHierarchy, "field 'nsDocumentNvHierarchy'", NSHorizontalNavigationView.class);
    target.nsDocumentEmptyview = Utils.findRequiredViewAsType(source, R.id.ns_document_empty_view, "field 'nsDocumentEmptyview'", LinearLayout.class);
    target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_title_bar, "field 'nsTitleBar'", NSTitleBar.class);
    target.imgItemDownload = Utils.findRequiredViewAsType(source, R.id.img_item_download, "field 'imgItemDownload'", ImageView.class);
    target.txtItemDownload = Utils.findRequiredViewAsType(source, R.id.txt_item_download, "field 'txtItemDownload'", TextView.class);
    target.layoutItemDownload = Utils.findRequiredViewAsType(source, R.id.layout_item_download, "field 'layoutItemDownload'", LinearLayout.class);
    target.imgItemMove = Utils.findRequiredViewAsType(source, R.id.img_item_move, "field 'imgItemMove'", ImageView.class);
    target.txtItemSave = Utils.findRequiredViewAsType(source, R.id.txt_item_save, "field 'txtItemSave'", TextView.class);
    target.layoutItemMove = Utils.findRequiredViewAsType(source, R.id.layout_item_move, "field 'layoutItemMove'", LinearLayout.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", RelativeLayout.class);
    target.listViewShareFile = Utils.findRequiredViewAsType(source, R.id.listview_sharefile, "field 'listViewShareFile'", ListView.class);
  }

  @Override
  public void unbind() {
    NSDocumentShareFileListFragment target = this.target;
    // Calling unbind twice throws, since the first call clears this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the view references, so the target no longer holds them after
    // unbind.
    target.nsSearchButton = null;
    target.nsDocumentNvHierarchy = null;
    target.nsDocumentEmptyview = null;
    target.nsTitleBar = null;
    target.imgItemDownload = null;
    target.txtItemDownload = null;
    target.layoutItemDownload = null;
    target.imgItemMove = null;
    target.txtItemSave = null;
    target.layoutItemMove = null;
    target.layoutBottom = null;
    target.listViewShareFile = null;
  }
}
