/*
 * Binds the single text view of a TextHolder on top of the shared row views and clears it, then
 * the shared ones, on unbind.
 */
package com.obvivex.appnest.more.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obvivex.appnest.more.R;

public class NSFavouriteListAdapter$TextHolder_ViewBinding extends NSFavouriteListAdapter$CommonHolder_ViewBinding {
    private NSFavouriteListAdapter.TextHolder target;

    public NSFavouriteListAdapter$TextHolder_ViewBinding(NSFavouriteListAdapter.TextHolder target, View source) {
        // Binds the shared row views before this holder's own view.
        super(target, source);

        this.target = target;

        target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        NSFavouriteListAdapter.TextHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // A second unbind throws, since target is null after the first.
        this.target = null;

        target.textView = null;

        super.unbind();
    }
}
