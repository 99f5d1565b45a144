/*
 * Renders one group-member row: a portrait, the member name, and a badge marking the creator or an
 * admin. setData either shows the name plain or hands the name, its pinyin forms and the keyword
 * to NSColorUtils.highlightWithPinyin, which is given the name view to fill. The badge is shown
 * only for the creator or an admin when the holder was built with fromType 3. Taps go to the
 * optional listener passed to the constructor.
 */
package com.obvivex.appnest.message.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvivex.appnest.base.holder.NSBaseViewHolder;
import com.obvivex.appnest.base.listener.NSOnItemViewClickListener;
import com.obvivex.appnest.base.util.NSColorUtils;
import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.imsdk.net.util.NSIMStringUtils;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupMembersInfo;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.R2;
import com.obvivex.appnest.message.util.NSImImageUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class NSGroupMembersHolder extends NSBaseViewHolder<NSGroupMembersInfo> {

    @BindView(R2.id.ns_im_group_members_item_image)
    NSPortraitLayout nsImGroupMembersItemImage;
    @BindView(R2.id.ns_im_group_members_item_name)
    TextView nsImGroupMembersItemName;
    @BindView(R2.id.ns_im_group_members_item_admin)
    TextView nsImGroupMembersItemAdmin;

    /**
     * Optional; onItemViewClick checks it for null before calling.
     */
    NSOnItemViewClickListener onItemViewClickListener;

    Context mContext;

    /**
     * Set once in the constructor. setData compares it only with 3, to decide whether the badge
     * may show.
     */
    int fromType = 0;

    public NSGroupMembersHolder(ViewGroup parent, NSOnItemViewClickListener clickListener, int fromType) {
        super(parent, R.layout.ns_im_group_members_fragment_item);
        ButterKnife.bind(this, itemView);
        mContext = parent.getContext();
        this.onItemViewClickListener = clickListener;
        this.fromType = fromType;
    }

    @Override
    public void setData(NSGroupMembersInfo data, int position) {
        super.setData(data, position);
        String memberName = data.getUsername();
        String memberid = "" + data.getMemberid();
        // The photo URL comes from NSImImageUtils, which takes the numeric member id directly.
        String photoUrl = NSImImageUtils.getPhotoUrl(data.getMemberid());
        nsImGroupMembersItemImage.setData(data.getShortName(), memberName, photoUrl);

        String keyWord = data.getKeyWord();
        if (NSIMStringUtils.isEmpty(keyWord)) {
            nsImGroupMembersItemName.setText(memberName);
        } else {
            // This branch sets no text itself. The name view is passed in along with the short
            // name, full name and pinyin description, so the keyword can also match through those
            // forms.
            NSColorUtils.highlightWithPinyin(keyWord, memberName, data.getShortName(), data.getFullName(), data.getPinyinDesc(), NSColorUtils.getHighlightColor(mContext), nsImGroupMembersItemName);
        }
        // Both conditions are needed: a creator or admin listed with any other fromType still gets
        // no badge.
        if ((data.isCreater() || data.isAdmin()) && fromType == 3) {
            nsImGroupMembersItemAdmin.setVisibility(View.VISIBLE);
        } else {
            nsImGroupMembersItemAdmin.setVisibility(View.GONE);
        }
        // The label is set whether or not the badge is visible. Creator takes precedence when both
        // flags are true. A plain member's label is left unchanged, but the view is GONE from the
        // step above.
        if (data.isCreater()) {
            nsImGroupMembersItemAdmin.setText(mContext.getResources().getString(R.string.ns_im_tempgroup_chat_setting_group_members_creater));
        } else if (data.isAdmin()) {
            nsImGroupMembersItemAdmin.setText(mContext.getResources().getString(R.string.ns_im_tempgroup_chat_setting_group_members_admin));
        }
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
    }

    @Override
    public void onItemViewClick(NSGroupMembersInfo data, int position) {
        super.onItemViewClick(data, position);
        // Calls the listener only when one was given, passing no view and the row position.
        if (onItemViewClickListener != null) {
            onItemViewClickListener.onItemViewClick(data, null, position);
        }
    }


    private String getFullName(String username) {
        String fullname = username;
        char[] nameChar = fullname.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder builder = new StringBuilder();
        try {
            for (char tmp : nameChar) {
                if (Character.toString(tmp).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(tmp, defaultFormat);
                    if (pinyin.length == 1) {
                        builder.append(pinyin[0]);
                    } else {
                        for (int n = 0; n < pinyin.length; n++) {
                            builder.append(pinyin[n]);
                            if (n < pinyin.length - 1) {
                                builder.append("_");
                            }
                        }
                    }
                } else {
                    builder.append(Character.toString(tmp));
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

}
