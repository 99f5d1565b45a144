/*
 * Connects NSChatFileMainHolder's six view fields to the views in a given root, and detaches them
 * again. The constructor looks up each id with findRequiredViewAsType, which throws
 * IllegalStateException naming the field when the view is missing or of another type. unbind nulls
 * the same six fields and may be called only once.
 */
package com.obvivex.appnest.message.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.message.R;

public class NSChatFileMainHolder_ViewBinding implements Unbinder {
    /**
     * Holds the holder until unbind; null afterwards marks the bindings as cleared.
     */
    private NSChatFileMainHolder target;

    public NSChatFileMainHolder_ViewBinding(NSChatFileMainHolder target, View source) {
        this.target = target;

        // The quoted field description is used only in the error message if this lookup fails.
        target.nsImChatFileMainItemImage = Utils.findRequiredViewAsType(source, R.id.ns_im_chat_file_main_item_image, "field 'nsImChatFileMainItemImage'", NSPortraitLayout.class);
        target.nsImChatFileMainItemName = Utils.findRequiredViewAsType(source, R.id.ns_im_chat_file_main_item_name, "field 'nsImChatFileMainItemName'", TextView.class);
        target.nsImChatFileMainItemTime = Utils.findRequiredViewAsType(source, R.id.ns_im_chat_file_main_item_time, "field 'nsImChatFileMainItemTime'", TextView.class);
        target.nsImChatFileMainItemFileType = Utils.findRequiredViewAsType(source, R.id.ns_im_chat_file_main_item_file_type, "field 'nsImChatFileMainItemFileType'", ImageView.class);
        target.nsImChatFileMainItemFileName = Utils.findRequiredViewAsType(source, R.id.ns_im_chat_file_main_item_file_name, "field 'nsImChatFileMainItemFileName'", TextView.class);
        target.nsImChatFileMainItemFileSize = Utils.findRequiredViewAsType(source, R.id.ns_im_chat_file_main_item_file_size, "field 'nsImChatFileMainItemFileSize'", TextView.class);
    }

    @Override
    public void unbind() {
        NSChatFileMainHolder target = this.target;
        // A second unbind call lands here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later call fails fast instead of touching the
        // holder.
        this.target = null;

        target.nsImChatFileMainItemImage = null;
        target.nsImChatFileMainItemName = null;
        target.nsImChatFileMainItemTime = null;
        target.nsImChatFileMainItemFileType = null;
        target.nsImChatFileMainItemFileName = null;
        target.nsImChatFileMainItemFileSize = null;
    }
}
