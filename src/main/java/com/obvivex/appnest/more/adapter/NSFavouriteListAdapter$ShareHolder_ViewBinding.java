/*
 * Binds the link source image and link title views of a ShareHolder after the superclass binds the
 * shared row views; unbind nulls these two, then lets the superclass clear its own.
 */
package com.obvivex.appnest.more.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obvivex.appnest.more.R;

public class NSFavouriteListAdapter$ShareHolder_ViewBinding extends NSFavouriteListAdapter$CommonHolder_ViewBinding {
    private NSFavouriteListAdapter.ShareHolder target;

    public NSFavouriteListAdapter$ShareHolder_ViewBinding(NSFavouriteListAdapter.ShareHolder target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws IllegalStateException naming the quoted field if the id is absent or
        // the view is of another type.
        target.linkSourceImage = Utils.findRequiredViewAsType(source, R.id.link_source_image, "field 'linkSourceImage'", ImageView.class);
        target.linkTitleText = Utils.findRequiredViewAsType(source, R.id.link_title_text, "field 'linkTitleText'", TextView.class);
    }

    @Override
    public void unbind() {
        NSFavouriteListAdapter.ShareHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first turns a repeated unbind into an error.
        this.target = null;

        target.linkSourceImage = null;
        target.linkTitleText = null;

        super.unbind();
    }
}
