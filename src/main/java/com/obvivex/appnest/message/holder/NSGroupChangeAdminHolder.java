/*
 * Renders one member row in the admin-change list: a portrait built from the member's short name,
 * user name and photo URL, with the user name as text. Taps go to the listener given at
 * construction, if it is not null.
 */
package com.obvivex.appnest.message.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvivex.appnest.base.holder.NSBaseViewHolder;
import com.obvivex.appnest.base.listener.NSOnItemViewClickListener;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupMembersInfo;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.R2;

public class NSGroupChangeAdminHolder extends NSBaseViewHolder<NSGroupMembersInfo> {

    @BindView(R2.id.ns_im_group_change_admin_item_image)
    NSPortraitLayout nsImGroupMembersItemImage;
    @BindView(R2.id.ns_im_group_change_admin_item_name)
    TextView nsImGroupMembersItemName;

    /**
     * Optional; onItemViewClick skips the call when it is null.
     */
    NSOnItemViewClickListener onItemViewClickListener;

    Context mContext;

    public NSGroupChangeAdminHolder(ViewGroup parent, NSOnItemViewClickListener clickListener) {
        super(parent, R.layout.ns_im_group_change_admin_fragment_item);
        ButterKnife.bind(this, itemView);
        mContext = parent.getContext();
        this.onItemViewClickListener = clickListener;
    }

    @Override
    public void setData(NSGroupMembersInfo data, int position) {
        super.setData(data, position);
        String memberName = data.getUsername();
        // The numeric member id is turned into a string by concatenation for the URL helper.
        String photoUrl = NSConstants.getPhotoUrlByAccountId("" + data.getMemberid());
        // Unlike the chat rows, a short name is passed, so the portrait gets all three values.
        nsImGroupMembersItemImage.setData(data.getShortName(), memberName, photoUrl);
        nsImGroupMembersItemName.setText(memberName);
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
    }

    @Override
    public void onItemViewClick(NSGroupMembersInfo data, int position) {
        super.onItemViewClick(data, position);
        if (onItemViewClickListener != null) {
            // No view is passed as the listener's second argument; only the member and its
            // position.
            onItemViewClickListener.onItemViewClick(data, null, position);
        }
    }

}
