/*
 * Shows the header of the personal-info screen: the avatar, the user name, an optional nickname
 * row and the user's departments. setData saves the member data in memberInfo for the avatar click
 * handler, then fills each section and decides which rows are visible. The nickname row depends on
 * two global settings that are checked in order, and the abilities check runs last so it can hide
 * the row again. Clicks are handled in four places: the avatar row goes to the callback, the
 * nickname row opens a nickname screen, the department row expands or collapses the extra
 * departments, and the portrait opens the full-size photo.
 */
package com.obvivex.appnest.more.hold;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.holder.NSBaseViewHolder;
import com.obvivex.appnest.base.imageshow.NSImageShowActivity;
import com.obvivex.appnest.base.imageshow.NSImageShowConfigInfo;
import com.obvivex.appnest.base.model.NSAbilities;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSColorUtils;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.R2;
import com.obvivex.appnest.more.fragment.NSNicknameFragment;
import com.obvivex.appnest.more.listener.NSPersonInfoSettingCallback;

/**
 * 个人信息 设置item头像
 */

public class NSPersonHeaderHolder extends NSBaseViewHolder<NSGetMemberRspInfo>{

    @BindView(R2.id.ns_more_person_item_photo_des)
    TextView nsMorePersonItemPhotoDes;
    @BindView(R2.id.ns_more_person_item_photo_arrow)
    ImageView nsMorePersonItemPhotoArrow;
    @BindView(R2.id.ns_more_person_item_photo_rl)
    RelativeLayout nsMorePersonItemPhotoRl;
    @BindView(R2.id.ns_more_person_item_portrait_layout)
    NSPortraitLayout nsMorePersonItemPortraitLayout;
    @BindView(R2.id.ns_more_person_item_name_des)
    TextView nsMorePersonItemNameDes;
    @BindView(R2.id.ns_more_person_item_photo_text)
    TextView nsMorePersonItemPhotoText;
    @BindView(R2.id.ns_more_person_item_name_rl)
    RelativeLayout nsMorePersonItemNameRl;
    @BindView(R2.id.ns_more_person_item_nick_des)
    TextView nsMorePersonItemNickDes;
    @BindView(R2.id.ns_more_person_item_nick_text)
    TextView nsMorePersonItemNickText;
    @BindView(R2.id.ns_more_person_item_nick_line)
    View nsMorePersonItemNickLine;
    @BindView(R2.id.ns_more_person_item_nick_arrow)
    ImageView nsMorePersonItemNickArrow;
    @BindView(R2.id.ns_more_person_item_nick_rl)
    RelativeLayout nsMorePersonItemNickRl;
    @BindView(R2.id.ns_more_person_item_department_des)
    TextView nsMorePersonItemDepartmentDes;
    @BindView(R2.id.ns_more_person_item_department_value)
    TextView nsMorePersonItemDepartmentValue;
    @BindView(R2.id.ns_more_person_item_department_arrow)
    ImageView nsMorePersonItemDepartmentArrow;
    @BindView(R2.id.ns_more_person_item_department_rl)
    ViewGroup nsMorePersonItemDepartmentRl;
    @BindView(R2.id.ns_more_person_item_department_nodes_ll)
    LinearLayout nsMorePersonItemDepartmentNodesLl;
    @BindView(R2.id.ns_more_person_item_department_ll)
    LinearLayout nsMorePersonItemDepartmentLl;

    private NSPersonInfoSettingCallback callback;
    Context mContext;
    LayoutInflater inflater;
    NSGetMemberRspInfo memberInfo;

    public NSPersonHeaderHolder(ViewGroup parent, NSPersonInfoSettingCallback callback) {
        super(parent, R.layout.ns_more_person_fragment_item_header);
        ButterKnife.bind(this, itemView);

        mContext = parent.getContext();
        // The cast requires the parent's context to be an Activity, and any other context throws
        // ClassCastException here. The inflater is used later to create the extra department rows.
        inflater = ((Activity)mContext).getLayoutInflater();
        this.callback = callback;
    }

    @Override
    public void setData(NSGetMemberRspInfo data, int position) {
        super.setData(data, position);
        // This is stored so that onViewClicked can read the photo id later. onViewClicked does
        // nothing until setData has run at least once.
        memberInfo = data;

        String userName = data.getUsername();
        String photoId = data.getPhotoId();
        // A non-empty photo id shows the remote avatar. With a null or empty id, the portrait
        // shows the member's jianPin text in white at size 12 instead of an image.
        if(null != photoId && !photoId.equals(""))
        {
            String sourceFileUrl=NSConstants.getPhotoUrlByPhotoId(photoId);
            nsMorePersonItemPortraitLayout.setData(null, userName, sourceFileUrl);
        }
        else
        {
            nsMorePersonItemPortraitLayout.setFont(12, NSColorUtils.HextoColor("#FFFFFF"));
            nsMorePersonItemPortraitLayout.setData(memberInfo.getJianPin(), userName, null);
        }
        if(NSStringUtils.areNotEmpty(userName)) {
            nsMorePersonItemPhotoText.setText(userName);
        }

        //显示或隐藏昵称
        int anonymous = NSGlobalSet.getInstance().getPolicy().getMomentsAnonymous();
        // If the global anonymous-moments policy is 0, the nickname row and its divider are
        // hidden. Any other value shows them, and the nickname text is set only when it is
        // non-empty.
        if(anonymous == 0)
        {
            nsMorePersonItemNickRl.setVisibility(View.GONE);
            nsMorePersonItemNickLine.setVisibility(View.GONE);
        }
        else
        {
            nsMorePersonItemNickRl.setVisibility(View.VISIBLE);
            nsMorePersonItemNickLine.setVisibility(View.VISIBLE);
            String nickname = memberInfo.getNickname();
            if(NSStringUtils.areNotEmpty(nickname)) {
                nsMorePersonItemNickText.setText(memberInfo.getNickname());
            }
        }

        //部门
        nsMorePersonItemDepartmentNodesLl.removeAllViews();
        if(null != memberInfo.getDepartments()) {
            for (NSDepartmentInfo nsDepartmentInfo : memberInfo.getDepartments()) {
                // Type 0 writes into the single main department field, so if several type-0
                // entries exist, the last one wins. Type 1 adds a separate row to the collapsible
                // list and shows the expand arrow. Any other type is skipped.
                if(0 ==nsDepartmentInfo.getDepartmentType()) {

                    String fullDepartmentName = nsDepartmentInfo.getDepartmentFullName();
                    // The '@' separators become '/' so that getShowDepartment can split on '/'.
                    // For example, "Org@Sales@East" becomes "Org/Sales/East".
                    fullDepartmentName = fullDepartmentName.replace("@","/");
                    String newDepName = getShowDepartment(fullDepartmentName);
                    nsMorePersonItemDepartmentValue.setText(newDepName);
                } else if(1 == nsDepartmentInfo.getDepartmentType()){
                    nsMorePersonItemDepartmentArrow.setVisibility(View.VISIBLE);
                    View view = inflater.inflate(R.layout.ns_more_person_fragment_item_header_department, null);
                    TextView depTextView = view.findViewById(R.id.ns_more_person_item_department_value);
                    String fullDepartmentName = nsDepartmentInfo.getDepartmentFullName();
                    fullDepartmentName = fullDepartmentName.replace("@","/");
                    String newDepName = getShowDepartment(fullDepartmentName);
                    depTextView.setText(newDepName);
                    nsMorePersonItemDepartmentNodesLl.addView(view);
                }
            }
        }

        // This runs after the policy check, so a moments ability of 0 hides the nickname row even
        // when the policy showed it. A null abilities object leaves the policy's choice in place.
        NSAbilities nsAbilities = NSGlobalSet.getInstance().getAbilities();
        if(null != nsAbilities)
        {
            if(0 == nsAbilities.getMomentsAbility())
            {
                nsMorePersonItemNickRl.setVisibility(View.GONE);
                nsMorePersonItemNickLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
    }

    @Override
    public void onItemViewClick(NSGetMemberRspInfo data, int position) {
        super.onItemViewClick(data, position);
    }

    /**
     * The avatar row only tells the callback, and nothing happens when no callback is set.
     */
    @OnClick(R2.id.ns_more_person_item_photo_rl)
    public void onNsMorePersonItemPhotoRlClicked() {
        if(null != callback)
        {
            callback.onAvatarClicked();
        }
    }

    @OnClick(R2.id.ns_more_person_item_nick_rl)
    public void onNsMorePersonItemNickRlClicked() {
        // The nickname screen gets the same callback, and that callback may be null. The screen is
        // opened through the app router.
        NSNicknameFragment fragment = new NSNicknameFragment();
        fragment.setCallback(callback);
        NSRouter.navigateToFragment(fragment);
    }

    @OnClick({R2.id.ns_more_person_item_department_rl})
    public void onNsMorePersonItemDepartmentRlClicked() {
        // This toggles the extra department list between GONE and VISIBLE and switches the arrow
        // between up and down. A list in the INVISIBLE state matches neither branch and is not
        // changed.
        if(nsMorePersonItemDepartmentNodesLl.getVisibility() == View.GONE){
            nsMorePersonItemDepartmentNodesLl.setVisibility(View.VISIBLE);
            nsMorePersonItemDepartmentArrow.setImageResource(R.drawable.ns_sdk_arrow_up);
        } else if(nsMorePersonItemDepartmentNodesLl.getVisibility() == View.VISIBLE){
            nsMorePersonItemDepartmentNodesLl.setVisibility(View.GONE);
            nsMorePersonItemDepartmentArrow.setImageResource(R.drawable.ns_sdk_arrow_down);
        }
    }

    @OnClick(R2.id.ns_more_person_item_portrait_layout)
    public void onViewClicked() {
        // Taps before the first setData are ignored. A missing or empty photo id also does
        // nothing, so a placeholder avatar never opens the viewer.
        if(null == memberInfo){
            return;
        }

        String photoId = memberInfo.getPhotoId();
        if(NSStringUtils.areNotEmpty(photoId)){
            String photoUrl = NSConstants.getPhotoUrlByPhotoId(photoId);

            // The viewer is opened for the full photo URL with its hint turned off.
            NSImageShowConfigInfo configInfo = NSImageShowConfigInfo.builder()
                    .imageUrl(photoUrl).showHint(false).build();
            NSImageShowActivity.openActivity(mContext, configInfo);
        }
    }

    /**
     * 这里只用展示部门+直属部门，所以直接在后面加了“/”！！！
     */
    public String getShowDepartment(String fullDepName) {
        String result = "";
        String[] departments = fullDepName.split("/");
        int length = departments.length;
        // Only the last two path segments are kept when there are more than two. For example,
        // "Org/Sales/East" splits into 3 parts and gives "Sales/East", while "Org/Sales" is
        // returned unchanged.
        if(length > 2) {
            result = departments[length - 2] + "/" + departments[length - 1];
        } else {
            result = fullDepName;
        }
        return result;
    }
}
