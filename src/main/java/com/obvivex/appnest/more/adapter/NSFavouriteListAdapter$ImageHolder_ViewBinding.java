/*
 * Binds the image view of an ImageHolder after the superclass binds the shared row views, and on
 * unbind nulls it before the superclass clears the rest.
 */
package com.obvivex.appnest.more.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.obvivex.appnest.more.R;

public class NSFavouriteListAdapter$ImageHolder_ViewBinding extends NSFavouriteListAdapter$CommonHolder_ViewBinding {
    private NSFavouriteListAdapter.ImageHolder target;

    public NSFavouriteListAdapter$ImageHolder_ViewBinding(NSFavouriteListAdapter.ImageHolder target, View source) {
        super(target, source);

        this.target = target;

        // The adapter reads this view's layout params as LinearLayout.LayoutParams to size image
        // requests.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        NSFavouriteListAdapter.ImageHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // A second unbind throws because target is already null.
        this.target = null;

        target.imageView = null;

        super.unbind();
    }
}
