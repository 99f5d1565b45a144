/*
 * Binds the contact name and phone text views of a ContactCardHolder on top of the shared row
 * views, and nulls them on unbind before the superclass clears the shared ones.
 */
package com.obvivex.appnest.more.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obvivex.appnest.more.R;

public class NSFavouriteListAdapter$ContactCardHolder_ViewBinding extends NSFavouriteListAdapter$CommonHolder_ViewBinding {
    private NSFavouriteListAdapter.ContactCardHolder target;

    public NSFavouriteListAdapter$ContactCardHolder_ViewBinding(NSFavouriteListAdapter.ContactCardHolder target, View source) {
        // Shared row views are bound first, so a missing common id fails before these lookups run.
        super(target, source);

        this.target = target;

        target.contactNameView = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contactNameView'", TextView.class);
        target.contactPhoneView = Utils.findRequiredViewAsType(source, R.id.contact_phone, "field 'contactPhoneView'", TextView.class);
    }

    @Override
    public void unbind() {
        NSFavouriteListAdapter.ContactCardHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference makes any repeated unbind call throw.
        this.target = null;

        target.contactNameView = null;
        target.contactPhoneView = null;

        super.unbind();
    }
}
