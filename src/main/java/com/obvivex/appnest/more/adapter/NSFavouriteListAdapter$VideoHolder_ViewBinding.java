/*
 * Binds a VideoHolder's NSVideoLayout after the superclass binds the shared row views, and
 * releases it on unbind before the superclass releases the rest.
 */
package com.obvivex.appnest.more.adapter;

import android.view.View;

import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSVideoLayout;
import com.obvivex.appnest.more.R;

public class NSFavouriteListAdapter$VideoHolder_ViewBinding extends NSFavouriteListAdapter$CommonHolder_ViewBinding {
    private NSFavouriteListAdapter.VideoHolder target;

    public NSFavouriteListAdapter$VideoHolder_ViewBinding(NSFavouriteListAdapter.VideoHolder target, View source) {
        super(target, source);

        this.target = target;

        // Fails with IllegalStateException if the id is missing or the view is not an
        // NSVideoLayout.
        target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", NSVideoLayout.class);
    }

    @Override
    public void unbind() {
        NSFavouriteListAdapter.VideoHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Makes a repeated unbind throw.
        this.target = null;

        target.videoLayout = null;

        super.unbind();
    }
}
