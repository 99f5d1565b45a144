/*
 * Connects NSGroupMembersHolder's three view fields to the views in a given root, and clears them
 * on unbind. A missing view, or one of the wrong type, makes the constructor throw
 * IllegalStateException naming the field. unbind may run only once; a second call throws.
 */
package com.obvivex.appnest.message.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.message.R;

public class NSGroupMembersHolder_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind; null marks the bindings as already cleared.
     */
    private NSGroupMembersHolder target;

    public NSGroupMembersHolder_ViewBinding(NSGroupMembersHolder target, View source) {
        this.target = target;

        target.nsImGroupMembersItemImage = Utils.findRequiredViewAsType(source, R.id.ns_im_group_members_item_image, "field 'nsImGroupMembersItemImage'", NSPortraitLayout.class);
        target.nsImGroupMembersItemName = Utils.findRequiredViewAsType(source, R.id.ns_im_group_members_item_name, "field 'nsImGroupMembersItemName'", TextView.class);
        // The badge view is required as well, so a row layout without it fails here rather than
        // later in setData.
        target.nsImGroupMembersItemAdmin = Utils.findRequiredViewAsType(source, R.id.ns_im_group_members_item_admin, "field 'nsImGroupMembersItemAdmin'", TextView.class);
    }

    @Override
    public void unbind() {
        NSGroupMembersHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a repeated unbind is caught by the check above instead of touching the
        // holder.
        this.target = null;

        target.nsImGroupMembersItemImage = null;
        target.nsImGroupMembersItemName = null;
        target.nsImGroupMembersItemAdmin = null;
    }
}
