/*
 * Binds a NSDepartmentData row to the selector department layout and turns taps into two hooks: a
 * tap on the row goes to onDepartmentClicked and a tap on the check box goes to onOptionClicked,
 * both empty here so subclasses choose the behaviour. Both listeners read departmentData, the row
 * bound last; before the first bind it is null and taps do nothing. On bind the box shows the
 * row's checked flag and is disabled when the row is not checkable.
 */
package com.obvivex.appnest.contact.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.adapter.NSContactBaseAdapter;
import com.obvivex.appnest.contact.adapter.data.NSBaseItemData;
import com.obvivex.appnest.contact.adapter.data.NSDepartmentData;

/**
 * Department row of the selector lists: optional check box, name, member count and an arrow to
 * open the department. A tap on the row opens it, a tap on the box selects it; subclasses decide.
 */
public class NSDepartmentHolder extends NSBaseViewHolder {
    protected NSContactBaseAdapter adapter;
    protected View optionLayout;
    protected CompoundButton option;
    protected TextView nameText;
    protected TextView sizeText;
    protected View arrow;
    /**
     * Replaced on each bindView, because RecyclerView reuses a holder for other rows, so the
     * listeners always act on the row shown now.
     */
    protected NSDepartmentData departmentData;

    public NSDepartmentHolder(ViewGroup parent, NSContactBaseAdapter adapter) {
        super(inflate(parent, R.layout.ns_contact_item_select_department));
        this.adapter = adapter;
        optionLayout = itemView.findViewById(R.id.ns_contact_department_option_layout);
        option = (CompoundButton) itemView.findViewById(R.id.ns_contact_department_option);
        nameText = (TextView) itemView.findViewById(R.id.ns_contact_department_name);
        sizeText = (TextView) itemView.findViewById(R.id.ns_contact_department_size);
        arrow = itemView.findViewById(R.id.ns_contact_department_arrow);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (departmentData != null) {
                    onDepartmentClicked(departmentData);
                }
            }
        });
        // The box's own toggling is undone: the state always comes from the row data on bind.
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (departmentData != null) {
                    // The reset runs before the hook, so the hook sees the box already back at the
                    // data value and must change departmentData and rebind the row to show a new
                    // state.
                    option.setChecked(departmentData.isChecked());
                    onOptionClicked(departmentData);
                }
            }
        });
    }

    protected void onDepartmentClicked(NSDepartmentData data) {
    }

    protected void onOptionClicked(NSDepartmentData data) {
    }

    @Override
    public void bindView(NSBaseItemData data) {
        adapter.applyRowBackground(itemView);
        // The cast expects the adapter to give this holder only department rows; any other row
        // type throws ClassCastException here.
        departmentData = (NSDepartmentData) data;
        NSDepartmentInfo info = departmentData.getDepartmentInfo();
        nameText.setText(info.getDepartmentName());
        sizeText.setText(itemView.getContext().getString(R.string.ns_contact_item_choices_members, info.getMemberSize()));
        sizeText.setVisibility(View.VISIBLE);
        // Size and arrow are made visible on every bind, which undoes any hiding done for an
        // earlier row in this reused holder.
        arrow.setVisibility(View.VISIBLE);
        option.setChecked(departmentData.isChecked());
        option.setEnabled(departmentData.isCheckable());
    }
}
