/*
 * Connects NSChatMessageSearchHolder's four view fields to the views in a given root, and detaches
 * them again. A missing view, or one of the wrong type, makes the constructor throw
 * IllegalStateException naming the field. unbind nulls the same four fields and works only once.
 */
package com.obvivex.appnest.message.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.message.R;

public class NSChatMessageSearchHolder_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind; null means the bindings were already cleared.
     */
    private NSChatMessageSearchHolder target;

    public NSChatMessageSearchHolder_ViewBinding(NSChatMessageSearchHolder target, View source) {
        this.target = target;

        // The field named nsImChatSettingPhotoImage is bound to the search item's image id.
        target.nsImChatSettingPhotoImage = Utils.findRequiredViewAsType(source, R.id.ns_im_chat_message_search_item_image, "field 'nsImChatSettingPhotoImage'", NSPortraitLayout.class);
        target.nsImChatMessageSearchItemName = Utils.findRequiredViewAsType(source, R.id.ns_im_chat_message_search_item_name, "field 'nsImChatMessageSearchItemName'", TextView.class);
        target.nsImChatMessageSearchItemTime = Utils.findRequiredViewAsType(source, R.id.ns_im_chat_message_search_item_time, "field 'nsImChatMessageSearchItemTime'", TextView.class);
        target.nsImChatMessageSearchItemMessage = Utils.findRequiredViewAsType(source, R.id.ns_im_chat_message_search_item_message, "field 'nsImChatMessageSearchItemMessage'", TextView.class);
    }

    @Override
    public void unbind() {
        NSChatMessageSearchHolder target = this.target;
        // A second unbind ends here with an exception, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nsImChatSettingPhotoImage = null;
        target.nsImChatMessageSearchItemName = null;
        target.nsImChatMessageSearchItemTime = null;
        target.nsImChatMessageSearchItemMessage = null;
    }
}
