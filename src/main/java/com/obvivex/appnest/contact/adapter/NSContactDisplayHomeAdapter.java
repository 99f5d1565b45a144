/*
 * Extends the display list with the organisation row and the three fixed entry rows.
 * onCreateViewHolder handles those types and passes all others to the base, so one adapter serves
 * every row of the home list. The organisation row reports its name and department id. Each entry
 * row reports its own click, chosen by the view type it was created for.
 */
package com.obvivex.appnest.contact.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.adapter.data.NSBaseItemData;
import com.obvivex.appnest.contact.adapter.data.NSOrganizationData;
import com.obvivex.appnest.contact.adapter.holder.NSBaseViewHolder;

/**
 * Contacts home list: besides the shared rows it shows the own organisation and the entries for
 * groups (9), subscriptions (10) and star contacts (2).
 */
public class NSContactDisplayHomeAdapter extends NSContactDisplayBaseAdapter {

    @Override
    public NSBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These types are checked first; anything else falls through to the shared rows.
        switch (viewType) {
            case NSBaseItemData.TYPE_ORGANIZATION:
                return new OrganizationHolder(parent);
            case NSBaseItemData.TYPE_GROUPS:
            case NSBaseItemData.TYPE_SUBSCRIPTION:
            case NSBaseItemData.TYPE_STAR_CONTACTS:
                // One holder class serves all three entries, told apart by the view type.
                return new EntryHolder(parent, viewType);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Organisation name with the user's main department below it; a tap opens the department
     * page named after the organisation.
     */
    private class OrganizationHolder extends NSBaseViewHolder {
        private TextView orgNameText;
        private TextView departmentNameText;
        private NSOrganizationData organizationData;

        OrganizationHolder(ViewGroup parent) {
            super(inflate(parent, R.layout.ns_contact_item_organization));
            orgNameText = (TextView) itemView.findViewById(R.id.ns_contact_org_name);
            departmentNameText = (TextView) itemView.findViewById(R.id.ns_contact_org_department_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is reported before the first bind.
                    if (actionListener != null && organizationData != null) {
                        // Passes the organisation name, then the department id, matching the
                        // listener's parameter order.
                        actionListener.onOrganizationClicked(organizationData.getOrgName(), organizationData.getDepartmentId());
                    }
                }
            });
        }

        @Override
        public void bindView(NSBaseItemData data) {
            applyRowBackground(itemView);
            organizationData = (NSOrganizationData) data;
            orgNameText.setText(organizationData.getOrgName());
            String departmentName = organizationData.getDepartmentName();
            departmentNameText.setText(departmentName);
            // The department line is hidden when there is no name, leaving only the organisation.
            departmentNameText.setVisibility(TextUtils.isEmpty(departmentName) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Fixed entry row; the view type decides the text and the click.
     */
    private class EntryHolder extends NSBaseViewHolder {
        private TextView nameText;

        /**
         * viewType is fixed at creation; reuse keeps it right because RecyclerView only reuses a
         * holder for the same view type.
         */
        EntryHolder(ViewGroup parent, final int viewType) {
            super(inflate(parent, R.layout.ns_contact_item_entry));
            nameText = (TextView) itemView.findViewById(R.id.ns_contact_entry_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener == null) {
                        return;
                    }
                    if (viewType == NSBaseItemData.TYPE_GROUPS) {
                        actionListener.onGroupsClicked();
                    } else if (viewType == NSBaseItemData.TYPE_SUBSCRIPTION) {
                        actionListener.onSubscriptionClicked();
                    } else {
                        // The only type left here is the star contacts entry.
                        actionListener.onStarContactsClicked();
                    }
                }
            });
        }

        @Override
        public void bindView(NSBaseItemData data) {
            applyRowBackground(itemView);
            // The label is chosen from the bound item's type; the default case covers star
            // contacts.
            switch (data.getViewType()) {
                case NSBaseItemData.TYPE_GROUPS:
                    nameText.setText(R.string.ns_contact_groups);
                    break;
                case NSBaseItemData.TYPE_SUBSCRIPTION:
                    nameText.setText(R.string.ns_contact_subscriptions);
                    break;
                default:
                    nameText.setText(R.string.ns_contact_star_contacts);
                    break;
            }
        }
    }
}
