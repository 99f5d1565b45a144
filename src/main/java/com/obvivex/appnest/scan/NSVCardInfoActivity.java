/*
 * Parses vCard text passed in the bundle, shows its name, title, phone numbers, email and
 * organization, and offers to save it as a contact. onCreate parses before building the views.
 * refreshUserInfo then either fills the labels or, when no card was parsed, disables the save
 * button. Save opens a pop-up with insert-new, edit-existing and cancel items. The first two pass
 * the parsed fields to NSContactUtils.
 */
package com.obvivex.appnest.scan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvivex.appnest.R;
import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.base.model.NSVCardInfo;
import com.obvivex.appnest.base.popwindow.NSPopItemAction;
import com.obvivex.appnest.base.popwindow.NSPopWindow;
import com.obvivex.appnest.base.util.NSContactUtils;
import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.base.view.NSTitleBar;

public class NSVCardInfoActivity extends NSSwipeBackActivity {
    private NSPortraitLayout portraitLayout;
    private TextView nameView;
    private TextView titleView;
    private TextView mobileView;
    private TextView workTelView;
    private TextView emailView;
    private TextView orgView;
    private TextView saveButton;
    /**
     * Null when the bundle param is empty or parsing produced no card. The save actions read it
     * without a check and rely on the button being disabled in that case.
     */
    private NSVCardInfo vcardInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the bundle info is a non-null NSBaseBundleInfo. An empty param leaves vcardInfo
        // null.
        if(!TextUtils.isEmpty(((NSBaseBundleInfo) mNSBaseBundleInfo).param)) {
            vcardInfo = NSVCardInfo.parse(((NSBaseBundleInfo) mNSBaseBundleInfo).param);
        }

        setContentView(R.layout.ns_fragment_vcard_info);
        NSTitleBar titleBar = findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        portraitLayout = findViewById(R.id.avatar);
        nameView = findViewById(R.id.name);
        titleView = findViewById(R.id.title);
        mobileView = findViewById(R.id.mobile);
        workTelView = findViewById(R.id.work_tel);
        emailView = findViewById(R.id.email);
        orgView = findViewById(R.id.org);
        saveButton = findViewById(R.id.save);
        refreshUserInfo();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }
    private void refreshUserInfo() {
        if(vcardInfo == null) {
            // With no card the labels keep their layout text and saving is blocked.
            saveButton.setEnabled(false);
            return;
        }
        portraitLayout.setFont(16, getResources().getColor(R.color.ns_sdk_white));
        portraitLayout.setData(null, vcardInfo.getName(), null);
        nameView.setText(vcardInfo.getName());
        titleView.setText(vcardInfo.getTitle());
        mobileView.setText(vcardInfo.getMobile());
        workTelView.setText(vcardInfo.getWorkTel());
        emailView.setText(vcardInfo.getEmail());
        orgView.setText(vcardInfo.getOrganization());
    }

    private void save() {
        NSPopWindow popWindow = new NSPopWindow.Builder(NSVCardInfoActivity.this)
                .setStyle(NSPopWindow.PopWindowStyle.PopUp)
                .addItemAction(new NSPopItemAction(getResources().getString(R.string.ns_sdk_insert_new_contact), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        // Both save actions pass the same arguments; they differ only in the
                        // NSContactUtils method called.
                        NSContactUtils.insertContact(NSVCardInfoActivity.this,
                                vcardInfo.getName(), vcardInfo.getOrganization(),
                                vcardInfo.getMobile(), vcardInfo.getWorkTel(),
                                "", vcardInfo.getEmail());
                    }
                }))
                .addItemAction(new NSPopItemAction(getResources().getString(R.string.ns_sdk_edit_existing_contact), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        NSContactUtils.insertOrEditContact(NSVCardInfoActivity.this,
                                vcardInfo.getName(), vcardInfo.getOrganization(),
                                vcardInfo.getMobile(), vcardInfo.getWorkTel(),
                                "", vcardInfo.getEmail());
                    }
                }))
                .addItemAction(new NSPopItemAction(getResources().getString(R.string.ns_sdk_cancel), NSPopItemAction.PopItemStyle.Cancel))
                .create();
        popWindow.show();
    }
}
