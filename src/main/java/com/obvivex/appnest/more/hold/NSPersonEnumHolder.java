/*
 * Shows one option in a single-choice style settings list as a checkbox with a label, and reports
 * clicks to a listener that takes typed data. setData only copies the item's selected flag and
 * name into the views. Picking an option and updating the list is left to the listener, which
 * receives the item, the row view and its position.
 */
package com.obvivex.appnest.more.hold;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvivex.appnest.base.holder.NSBaseViewHolder;
import com.obvivex.appnest.base.listener.NSOnItemViewClickListener;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.R2;
import com.obvivex.appnest.more.info.NSPersonEnumInfo;

public class NSPersonEnumHolder extends NSBaseViewHolder<NSPersonEnumInfo> {

    @BindView(R2.id.ns_more_person_setting_enum_item_checkbox)
    CheckBox nsMorePersonSettingEnumItemCheckbox;
    @BindView(R2.id.ns_more_person_setting_enum_item_text)
    TextView nsMorePersonSettingEnumItemText;
    @BindView(R2.id.ns_more_person_setting_enum_item_ll)
    LinearLayout nsMorePersonSettingEnumItemLl;

    private NSOnItemViewClickListener<NSPersonEnumInfo> listener;
    Context mContext;
    public NSPersonEnumHolder(ViewGroup parent, NSOnItemViewClickListener<NSPersonEnumInfo> listener) {
        super(parent, R.layout.ns_more_person_setting_enum_item);
        // This fills the checkbox, text and container fields from the inflated row. They have to
        // be bound before setData uses them.
        ButterKnife.bind(this, itemView);

        mContext = parent.getContext();
        this.listener = listener;
    }

    @Override
    public void setData(NSPersonEnumInfo data, int position) {
        super.setData(data, position);

        // Each case sets the checked state explicitly, so a reused row never keeps the state of
        // the item it showed before.
        if (data.isSelected()) {
            nsMorePersonSettingEnumItemCheckbox.setChecked(true);
        } else {
            nsMorePersonSettingEnumItemCheckbox.setChecked(false);
        }
        nsMorePersonSettingEnumItemText.setText(data.getName());
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();

    }

    @Override
    public void onItemViewClick(NSPersonEnumInfo data, int position) {
        super.onItemViewClick(data, position);

        if(null != listener){
            // Unlike the app holder, this passes the row's itemView, so the listener gets the
            // item, its view and its position. Nothing happens if no listener was given.
            listener.onItemViewClick(data, itemView, position);
        }
    }
}
