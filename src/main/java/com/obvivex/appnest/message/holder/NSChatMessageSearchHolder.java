/*
 * Renders one message-search result row: the sender's avatar, name and send time, and a message
 * line. When the message carries a keyword, the line shows only the text that contains the first
 * case-insensitive match, coloured with the highlight colour. Which text is searched depends on
 * the message body type: the notice title and then its body, the file name, or the plain content.
 * setData does all the work on each bind, and onItemViewClick forwards taps to an optional
 * listener.
 */
package com.obvivex.appnest.message.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvivex.appnest.base.holder.NSBaseViewHolder;
import com.obvivex.appnest.base.listener.NSOnItemViewClickListener;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.util.NSColorUtils;
import com.obvivex.appnest.base.util.NSDateUtil;
import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.imsdk.store.content.NSGroupNoticeContent;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.R2;

import java.util.Date;

public class NSChatMessageSearchHolder extends NSBaseViewHolder<NSIMCommNormalMessage> {

    @BindView(R2.id.ns_im_chat_message_search_item_image)
    NSPortraitLayout nsImChatSettingPhotoImage;
    @BindView(R2.id.ns_im_chat_message_search_item_name)
    TextView nsImChatMessageSearchItemName;
    @BindView(R2.id.ns_im_chat_message_search_item_time)
    TextView nsImChatMessageSearchItemTime;
    @BindView(R2.id.ns_im_chat_message_search_item_message)
    TextView nsImChatMessageSearchItemMessage;

    /**
     * May be null; onItemViewClick checks before calling it.
     */
    private NSOnItemViewClickListener onItemViewClickListener;

    Context mContext;

    public NSChatMessageSearchHolder(ViewGroup parent, NSOnItemViewClickListener onItemViewClickListener) {
        super(parent, R.layout.ns_im_chat_message_search_fragment_item);
        ButterKnife.bind(this, itemView);
        mContext = parent.getContext();
        this.onItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public void setData(NSIMCommNormalMessage data, int position) {
        super.setData(data, position);
        String senderName = data.getSendername();
        // The numeric sender id is turned into a string because the URL helper takes a string id.
        String photoUrl = NSConstants.getPhotoUrlByAccountId("" + data.getSender());
        nsImChatSettingPhotoImage.setData(null, senderName, photoUrl);
        nsImChatMessageSearchItemName.setText(senderName);
        long time = data.getTime();
        // A time of 0 counts as absent, so the time view's text is not set for that message.
        if (time != 0) {
            String messageTime = NSDateUtil.generateSessionMoment(new Date(time));
            nsImChatMessageSearchItemTime.setText(messageTime);
        }

        String keyWord = data.getKeyWord();
        String content = data.getContent();
        // A null or empty keyword skips all searching and shows the raw content.
        if (!TextUtils.isEmpty(keyWord)) {
            int startIndex;
            int endIndex;
            // Body type 32 is treated as a group notice, and types 3 and 16 as file messages.
            // Every other type searches the plain content.
            int typeGroupNotice = 32;
            CharSequence titleSpanned = null;
            int fileMessaageType = 3;
            int fileMessageNoticeType = 16;
            // Read once here and shared by whichever branch finds a match.
            int highlightColor = NSColorUtils.getHighlightColor(mContext);
            // For a notice, the content is parsed and the title is searched first; the body is
            // searched only if the title has no match. For example, title "Meeting", body "Bring
            // laptop" and keyword "lap": the title gives -1, the body gives index 6, and the row
            // shows the body with "lap" (6 to 9) coloured.
            if (data.getMessagebodytype() == typeGroupNotice) {
                NSGroupNoticeContent noticeAnttr = NSGroupNoticeContent.parseContent(data.getContent());
                // Starting at -1 lets an empty title fall through to the body search.
                startIndex = -1;
                if (!TextUtils.isEmpty(noticeAnttr.getTitle())) {
                    startIndex = noticeAnttr.getTitle().toLowerCase().indexOf(keyWord.toLowerCase());
                }
                if (startIndex >= 0) {
                    endIndex = startIndex + keyWord.length();
                    titleSpanned = NSColorUtils.createHighlightText(noticeAnttr.getTitle(), highlightColor, startIndex, endIndex);

                } else if (!TextUtils.isEmpty(noticeAnttr.getContent())) {
                    startIndex = noticeAnttr.getContent().toLowerCase().indexOf(keyWord.toLowerCase());
                    if (startIndex >= 0) {
                        endIndex = startIndex + keyWord.length();
                        titleSpanned = NSColorUtils.createHighlightText(noticeAnttr.getContent(), highlightColor, startIndex, endIndex);
                    }
                }
            } else if (data.getMessagebodytype() == fileMessaageType || data.getMessagebodytype() == fileMessageNoticeType) {
                // File messages are matched on the file name, not on the content.
                String fileName = data.getFilename();
                if (!TextUtils.isEmpty(fileName)) {
                    startIndex = fileName.toLowerCase().indexOf(keyWord.toLowerCase());
                    if (startIndex >= 0) {
                        endIndex = startIndex + keyWord.length();
                        titleSpanned = NSColorUtils.createHighlightText(fileName, highlightColor, startIndex, endIndex);
                    }
                }
            } else {
                // Content must not be null here, because toLowerCase is called on it directly.
                startIndex = content.toLowerCase().indexOf(keyWord.toLowerCase());
                if (startIndex >= 0) {
                    endIndex = startIndex + keyWord.length();
                    titleSpanned = NSColorUtils.createHighlightText(content, highlightColor, startIndex, endIndex);
                }
            }
            // When nothing matched, the line is set to empty rather than to the unhighlighted
            // content. For example, keyword "abc" against file name "notes.txt" leaves
            // titleSpanned null and shows "".
            if (titleSpanned != null) {
                nsImChatMessageSearchItemMessage.setText(titleSpanned);
            } else {
                nsImChatMessageSearchItemMessage.setText("");
            }
        } else {
            nsImChatMessageSearchItemMessage.setText(content);
        }
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
    }

    @Override
    public void onItemViewClick(NSIMCommNormalMessage data, int position) {
        super.onItemViewClick(data, position);
        if (null != onItemViewClickListener) {
            onItemViewClickListener.onItemViewClick(data, null, position);
        }
    }

}
