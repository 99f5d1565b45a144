/*
 * Assigns a FileHolder's type icon, name, size and encryption-flag views from an inflated row,
 * after the superclass binds the shared row views. Unbind reverses this, clearing these four
 * fields and then the shared ones.
 */
package com.obvivex.appnest.more.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obvivex.appnest.more.R;

public class NSFavouriteListAdapter$FileHolder_ViewBinding extends NSFavouriteListAdapter$CommonHolder_ViewBinding {
    private NSFavouriteListAdapter.FileHolder target;

    public NSFavouriteListAdapter$FileHolder_ViewBinding(NSFavouriteListAdapter.FileHolder target, View source) {
        // Must run first: the superclass keeps its own target and binds the common fields.
        super(target, source);

        this.target = target;

        target.fileTypeImage = Utils.findRequiredViewAsType(source, R.id.file_type_image, "field 'fileTypeImage'", ImageView.class);
        target.fileNameText = Utils.findRequiredViewAsType(source, R.id.file_name_text, "field 'fileNameText'", TextView.class);
        target.fileSizeText = Utils.findRequiredViewAsType(source, R.id.file_size_text, "field 'fileSizeText'", TextView.class);
        // The encryption flag is the view whose visibility the adapter toggles for each item.
        target.encryptFlag = Utils.findRequiredViewAsType(source, R.id.encrypt_flag, "field 'encryptFlag'", ImageView.class);
    }

    @Override
    public void unbind() {
        NSFavouriteListAdapter.FileHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Guards against double unbind: a second call finds target null and throws
        // IllegalStateException.
        this.target = null;

        target.fileTypeImage = null;
        target.fileNameText = null;
        target.fileSizeText = null;
        target.encryptFlag = null;

        super.unbind();
    }
}
