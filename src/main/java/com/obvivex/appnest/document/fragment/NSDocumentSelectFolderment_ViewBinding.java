/*
 * Binds the views of NSDocumentSelectFolderment the way Butter Knife binders do. The constructor
 * looks up five required views in source and stores them on the target's fields, and unbind clears
 * those fields again. unbind may run once: the target reference is dropped first, so a second call
 * throws.
 */
package com.obvivex.appnest.document.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.obvivex.appnest.base.view.NSHorizontalNavigationView;
import com.obvivex.appnest.base.view.NSTitleBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.document.R;

public class NSDocumentSelectFolderment_ViewBinding implements Unbinder {
  private NSDocumentSelectFolderment target;

  public NSDocumentSelectFolderment_ViewBinding(NSDocumentSelectFolderment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // and puts the quoted field name in the message.
    target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.nsTitleBar, "field 'nsTitleBar'", NSTitleBar.class);
    target.nsDocumentNvHierarchy = Utils.findRequiredViewAsType(source, R.id.nsDocumentNvHierarchy, "field 'nsDocumentNvHierarchy'", NSHorizontalNavigationView.class);
    target.listViewShareFile = Utils.findRequiredViewAsType(source, R.id.listViewShareFile, "field 'listViewShareFile'", ListView.class);
    target.txtSave = Utils.findRequiredViewAsType(source, R.id.txtSave, "field 'txtSave'", TextView.class);
    target.txtNewFolder = Utils.findRequiredViewAsType(source, R.id.txtNewFolder, "field 'txtNewFolder'", TextView.class);
  }

  @Override
  public void unbind() {
    NSDocumentSelectFolderment target = this.target;
    // A second unbind fails here because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsTitleBar = null;
    target.nsDocumentNvHierarchy = null;
    target.listViewShareFile = null;
    target.txtSave = null;
    target.txtNewFolder = null;
  }
}
