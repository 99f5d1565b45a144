/*
 * Shows one entry in a list of the user's apps, with an icon and the app name, and passes clicks
 * on it to a listener supplied by the caller. The constructor inflates the item layout, binds the
 * views and keeps the parent's context for Glide. setData chooses the icon from the app id: a
 * fixed set of built-in ids use bundled drawables, and every other id loads its icon over the
 * network. onItemViewClick passes the clicked item and its position to the listener.
 */
package com.obvivex.appnest.more.hold;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obvivex.appnest.base.holder.NSBaseViewHolder;
import com.obvivex.appnest.base.listener.NSOnItemViewClickListener;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.model.NSMyAppInfo;
import com.obvivex.appnest.base.util.NSImageUtil;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.R2;

/**
 * 自定义viewHolder   我的应用itemView
 */

public class NSMoreMyAppHolder extends NSBaseViewHolder<NSMyAppInfo>{

    @BindView(R2.id.ns_more_my_app_image)
    ImageView nsMoreMyAppImage;
    @BindView(R2.id.ns_more_my_app_text)
    TextView nsMoreMyAppText;

    Context mContext;
    NSOnItemViewClickListener onItemViewClickListener;
    public NSMoreMyAppHolder(ViewGroup parent, NSOnItemViewClickListener onItemViewClickListener) {
        super(parent, R.layout.ns_more_my_app_item);
        // Binding has to happen before setData runs, because the image and text fields stay null
        // until ButterKnife fills them from itemView.
        ButterKnife.bind(this, itemView);

        mContext = parent.getContext();
        this.onItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public void setData(NSMyAppInfo data, int position) {
        super.setData(data, position);

        String appId = data.getAppId();
        // This cancels any Glide load still pending on this view, so an icon requested for an
        // earlier item cannot land on a reused holder after the new icon is set.
        Glide.with(mContext).clear(nsMoreMyAppImage);
        // Exact, case-sensitive matches against six built-in ids pick local drawables, so those
        // apps never load an icon over the network.
        if(appId.equals("innerapp.contact")){
            nsMoreMyAppImage.setImageResource(R.drawable.ns_ic_contact);
        } else if(appId.equals("innerapp.moments")){
            nsMoreMyAppImage.setImageResource(R.drawable.ns_ic_moments);
        } else if(appId.equals("innerapp.content")){
            nsMoreMyAppImage.setImageResource(R.drawable.ns_ic_file);
        } else if(appId.equals("innerapp.email")){
            nsMoreMyAppImage.setImageResource(R.drawable.ns_ic_mail);
        } else if(appId.equals("innerapp.schedule")){
            nsMoreMyAppImage.setImageResource(R.drawable.ns_ic_schedule);
        } else if(appId.equals("innerapp.scan")){
            nsMoreMyAppImage.setImageResource(R.drawable.ns_ic_user_scan);
        } else{
            // Any id not listed above is treated as a remote app: its artwork file id becomes a
            // URL, and Glide loads it using the shared app-icon request options.
            String photoIconUrl = NSConstants.getPhotoUrlByFileId(data.getArtworkUrl());
            Glide.with(mContext).load(photoIconUrl).apply(NSImageUtil.requestOptionsAboutAppIcon).into(nsMoreMyAppImage);
        }

        nsMoreMyAppText.setText(data.getAppName());
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();

    }

    @Override
    public void onItemViewClick(NSMyAppInfo data, int position) {
        super.onItemViewClick(data, position);

        if(null != onItemViewClickListener){
            // The view argument is passed as null, so the listener only gets the data and the
            // position. A null listener turns the click into a no-op.
            onItemViewClickListener.onItemViewClick(data, null, position);
        }
    }
}
