/*
 * Renders one row of a chat's file list from an NSIMCommNormalMessage: the sender's avatar and
 * name, the send time, a rounded file-type icon, the file name, and the file size as text. The
 * constructor inflates the row, binds the view fields and prepares the shared Glide options.
 * setData fills the views on each bind and can colour the first case-insensitive match of the
 * message's keyword inside the file name. onItemViewClick passes taps on to the listener supplied
 * at construction.
 */
package com.obvivex.appnest.message.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvivex.appnest.base.holder.NSBaseViewHolder;
import com.obvivex.appnest.base.listener.NSOnItemViewClickListener;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.util.NSColorUtils;
import com.obvivex.appnest.base.util.NSDateUtil;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.R2;

import java.util.Date;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class NSChatFileMainHolder extends NSBaseViewHolder<NSIMCommNormalMessage> {

    @BindView(R2.id.ns_im_chat_file_main_item_image)
    NSPortraitLayout nsImChatFileMainItemImage;
    @BindView(R2.id.ns_im_chat_file_main_item_name)
    TextView nsImChatFileMainItemName;
    @BindView(R2.id.ns_im_chat_file_main_item_time)
    TextView nsImChatFileMainItemTime;
    @BindView(R2.id.ns_im_chat_file_main_item_file_type)
    ImageView nsImChatFileMainItemFileType;
    @BindView(R2.id.ns_im_chat_file_main_item_file_name)
    TextView nsImChatFileMainItemFileName;
    @BindView(R2.id.ns_im_chat_file_main_item_file_size)
    TextView nsImChatFileMainItemFileSize;

    /**
     * Built once in the constructor and reused for every icon load, so binding many rows does not
     * rebuild the transformation.
     */
    private RequestOptions requestOptions;
    /**
     * Must not be null: onItemViewClick calls it without a check.
     */
    private NSOnItemViewClickListener onItemViewClickListener;

    Context mContext;

    public NSChatFileMainHolder(ViewGroup parent, NSOnItemViewClickListener onItemViewClickListener) {
        super(parent, R.layout.ns_im_chat_file_main_fragment_item);
        // Fills the @BindView fields from the inflated row; every later use of those fields
        // depends on this running first.
        ButterKnife.bind(this, itemView);
        mContext = parent.getContext();
        this.onItemViewClickListener = onItemViewClickListener;
        // The icon is clipped to corners of radius 16 with a margin of 0.
        requestOptions = RequestOptions.bitmapTransform(new RoundedCornersTransformation(16, 0));
    }

    @Override
    public void setData(NSIMCommNormalMessage data, int position) {
        super.setData(data, position);
        String senderName = data.getSendername();
        // The numeric sender id is turned into a string by concatenation because the URL helper
        // takes a string id.
        String photoUrl = NSConstants.getPhotoUrlByAccountId("" + data.getSender());
        // No short name is passed, so the portrait has only the sender name and photo URL to work
        // with.
        nsImChatFileMainItemImage.setData(null, senderName, photoUrl);
        nsImChatFileMainItemName.setText(senderName);
        long time = data.getTime();
        // A time of 0 counts as "no time", so the formatter is skipped and the time view's text is
        // not set.
        if (time != 0) {
            String messageTime = NSDateUtil.generateSessionMoment(new Date(time));
            nsImChatFileMainItemTime.setText(messageTime);
        }

        String filename = data.getFilename();
        // The icon is chosen from the file name, and Glide loads it as a drawable resource id, not
        // as a URL.
        int resourceID = NSUtils.getFileImageByName(filename);
        Glide.with(mContext).load(resourceID).apply(requestOptions).into(nsImChatFileMainItemFileType);

        String keyWord = data.getKeyWord();
        // A null keyword means there is nothing to highlight. An empty keyword reaches the else
        // branch, where indexOf("") returns 0 and the span is zero-length, so the name shows with
        // no colour.
        if (keyWord == null) {
            nsImChatFileMainItemFileName.setText(filename);
        } else {
            // The search ignores case but the span is applied to the original name. For example,
            // name "Report.PDF" and keyword "pdf" give startIndex 7 and endIndex 10, so "PDF" is
            // coloured.
            int startIndex = filename.toLowerCase().indexOf(keyWord.toLowerCase());
            if (startIndex >= 0) {
                int endIndex = startIndex + keyWord.length();
                SpannableStringBuilder builder = new SpannableStringBuilder(filename);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(NSColorUtils.getHighlightColor(mContext));
                // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the match does
                // not take the colour.
                builder.setSpan(redSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nsImChatFileMainItemFileName.setText(builder);
            } else {
                nsImChatFileMainItemFileName.setText(filename);
            }
        }

        // The length is stored as a string. Long.parseLong throws NumberFormatException if it is
        // null or not a decimal long.
        nsImChatFileMainItemFileSize.setText(NSUtils.getIntegerFileSizeDescription(Long.parseLong(data.getFilelength())));
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
    }

    @Override
    public void onItemViewClick(NSIMCommNormalMessage data, int position) {
        super.onItemViewClick(data, position);
        // No view is passed as the listener's second argument; only the message and its position.
        onItemViewClickListener.onItemViewClick(data, null, position);
    }

}
