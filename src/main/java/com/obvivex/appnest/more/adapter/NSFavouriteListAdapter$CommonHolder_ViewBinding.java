/*
 * Binds the five views every favourite row shares (content layout, swipe menu, delete action, user
 * name and date) into a CommonHolder and releases them on unbind. Each per-type row binding
 * extends it, calling this constructor before binding its own views and this unbind after clearing
 * them.
 */
package com.obvivex.appnest.more.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.recyclerview.view.NSSwipeMenuView;
import com.obvivex.appnest.more.R;

public class NSFavouriteListAdapter$CommonHolder_ViewBinding implements Unbinder {
    /**
     * Kept apart from the subclasses' own target fields, so each level clears only what it set.
     */
    private NSFavouriteListAdapter.CommonHolder target;

    public NSFavouriteListAdapter$CommonHolder_ViewBinding(NSFavouriteListAdapter.CommonHolder target, View source) {
        this.target = target;

        // Throws IllegalStateException, naming the quoted field, if the layout has no view with
        // this id or the view is not the given type.
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
        target.swipeMenuView = Utils.findRequiredViewAsType(source, R.id.swipe_view, "field 'swipeMenuView'", NSSwipeMenuView.class);
        target.deleteActionView = Utils.findRequiredViewAsType(source, R.id.delete_action, "field 'deleteActionView'", TextView.class);
        target.usernameText = Utils.findRequiredViewAsType(source, R.id.username_text, "field 'usernameText'", TextView.class);
        target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    }

    @Override
    public void unbind() {
        NSFavouriteListAdapter.CommonHolder target = this.target;
        // A second call throws, since the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentLayout = null;
        target.swipeMenuView = null;
        target.deleteActionView = null;
        target.usernameText = null;
        target.dateText = null;
    }
}
