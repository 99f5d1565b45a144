/*
 * Binds the single search-bar view of a HeaderHolder and clears it on unbind; it implements
 * Unbinder directly because the header holder has none of the shared row views.
 */
package com.obvivex.appnest.more.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSSearchButton;
import com.obvivex.appnest.more.R;

public class NSFavouriteListAdapter$HeaderHolder_ViewBinding implements Unbinder {
    private NSFavouriteListAdapter.HeaderHolder target;

    public NSFavouriteListAdapter$HeaderHolder_ViewBinding(NSFavouriteListAdapter.HeaderHolder target, View source) {
        this.target = target;

        // Throws IllegalStateException naming the field if the header layout lacks this id or the
        // view is not an NSSearchButton.
        target.searchButton = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchButton'", NSSearchButton.class);
    }

    @Override
    public void unbind() {
        NSFavouriteListAdapter.HeaderHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchButton = null;
    }
}
