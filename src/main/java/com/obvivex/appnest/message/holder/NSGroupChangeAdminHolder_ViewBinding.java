/*
 * Connects NSGroupChangeAdminHolder's two view fields to the views in a given root, and clears
 * them on unbind. A missing view, or one of the wrong type, throws IllegalStateException naming
 * the field. A second unbind throws as well.
 */
package com.obvivex.appnest.message.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.message.R;

public class NSGroupChangeAdminHolder_ViewBinding implements Unbinder {
    /**
     * Becomes null once unbind has run; a second call is then detected.
     */
    private NSGroupChangeAdminHolder target;

    public NSGroupChangeAdminHolder_ViewBinding(NSGroupChangeAdminHolder target, View source) {
        this.target = target;

        target.nsImGroupMembersItemImage = Utils.findRequiredViewAsType(source, R.id.ns_im_group_change_admin_item_image, "field 'nsImGroupMembersItemImage'", NSPortraitLayout.class);
        target.nsImGroupMembersItemName = Utils.findRequiredViewAsType(source, R.id.ns_im_group_change_admin_item_name, "field 'nsImGroupMembersItemName'", TextView.class);
    }

    @Override
    public void unbind() {
        NSGroupChangeAdminHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any repeated call fails at the check above.
        this.target = null;

        target.nsImGroupMembersItemImage = null;
        target.nsImGroupMembersItemName = null;
    }
}
