/*
 * Binds a LocationHolder's address and location text views over the shared row views bound by the
 * superclass, and clears both, then the shared ones, on unbind.
 */
package com.obvivex.appnest.more.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obvivex.appnest.more.R;

public class NSFavouriteListAdapter$LocationHolder_ViewBinding extends NSFavouriteListAdapter$CommonHolder_ViewBinding {
    private NSFavouriteListAdapter.LocationHolder target;

    public NSFavouriteListAdapter$LocationHolder_ViewBinding(NSFavouriteListAdapter.LocationHolder target, View source) {
        // Common views are looked up first; a missing id there stops binding before these lines
        // run.
        super(target, source);

        this.target = target;

        target.addressText = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'addressText'", TextView.class);
        target.locationText = Utils.findRequiredViewAsType(source, R.id.location_text, "field 'locationText'", TextView.class);
    }

    @Override
    public void unbind() {
        NSFavouriteListAdapter.LocationHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first makes any later unbind throw IllegalStateException.
        this.target = null;

        target.addressText = null;
        target.locationText = null;

        super.unbind();
    }
}
