/*
 * Backs the contact selector lists. Item data sets each position's view type, onCreateViewHolder
 * maps it to an inner holder, and binding hands the item to that holder. Check state lives in the
 * NSPersonData and NSDepartmentData items themselves. A toggle changes the item, informs the
 * listener and refreshes the whole list, which also lets the select-all row recompute its box. The
 * multiMode flag decides whether boxes show and whether a member tap toggles or finishes the
 * choice. Select-all works through isAllChecked and selectAll over the current rows only.
 */
package com.obvivex.appnest.contact.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.adapter.data.NSBaseItemData;
import com.obvivex.appnest.contact.adapter.data.NSBreadcrumbsData;
import com.obvivex.appnest.contact.adapter.data.NSDepartmentData;
import com.obvivex.appnest.contact.adapter.data.NSLabelData;
import com.obvivex.appnest.contact.adapter.data.NSOrganizationData;
import com.obvivex.appnest.contact.adapter.data.NSPersonData;
import com.obvivex.appnest.contact.adapter.data.NSSearchBarData;
import com.obvivex.appnest.contact.adapter.data.NSSelectAllData;
import com.obvivex.appnest.contact.adapter.holder.NSBaseViewHolder;
import com.obvivex.appnest.contact.adapter.holder.NSDepartmentHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-type list of the contact selector pages. In multi mode members and departments carry a
 * check box and a "select all" row may appear; in single mode a tap on a member completes the
 * selection.
 */
public abstract class NSContactSelectorBaseAdapter extends NSContactBaseAdapter {

    /**
     * Rows of the current page; their check flags are the selection state the holders show.
     */
    protected final List<NSBaseItemData> data = new ArrayList<>();
    protected OnActionListener actionListener;
    /**
     * Read on each bind and click; box visibility only changes on the next bind.
     */
    protected boolean multiMode;

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    /**
     * Replaces all rows; a null list empties the adapter.
     */
    public void setData(List<NSBaseItemData> data) {
        // Copies the caller's list, but the item objects are shared, so check changes made here
        // are seen by whoever built them.
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type picks the holder; an item whose class disagrees with its type fails on
        // the cast in bindView.
        return data.get(position).getViewType();
    }

    @Override
    public NSBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case NSBaseItemData.TYPE_SEARCH_BAR:
                return new SearchBarHolder(parent);
            case NSBaseItemData.TYPE_ORGANIZATION:
                return new OrganizationHolder(parent);
            case NSBaseItemData.TYPE_STAR_CONTACTS:
                return new StarEntryHolder(parent);
            case NSBaseItemData.TYPE_LABEL:
                return new LabelHolder(parent);
            case NSBaseItemData.TYPE_PERSON:
                return new PersonHolder(parent);
            case NSBaseItemData.TYPE_DEPARTMENT:
                return new DepartmentHolder(parent);
            case NSBaseItemData.TYPE_BREADCRUMBS:
                return new BreadcrumbsHolder(parent);
            case NSBaseItemData.TYPE_SELECT_ALL:
                return new SelectAllHolder(parent);
            case NSBaseItemData.TYPE_DIVIDER:
                return new DividerHolder(parent);
            default:
                // Unknown types throw instead of showing an empty row.
                throw new RuntimeException("Unknown view type: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(NSBaseViewHolder holder, int position) {
        holder.bindView(data.get(position));
    }

    /**
     * Clicks of the selector pages, handled by the hosting fragment.
     */
    public interface OnActionListener {
        void onContactSelectChanged(NSPersonData personData);

        void onContactSelectComplete(NSPersonData personData);

        void onDepartmentClicked(NSDepartmentData departmentData);

        /**
         * Note the order: department id first, then the name to show.
         */
        void onOrganizationClicked(String departmentId, String departmentName);

        void onDepartmentSelectChanged(NSDepartmentData departmentData);

        /**
         * @param index how many pages to go back
         */
        void onBreadcrumbsClicked(int index);

        /**
         * The lists hold only the rows whose state changed.
         */
        void onSelectAllChanged(List<NSMemberInfo> members, List<NSDepartmentInfo> departments, boolean checked);

        void onSearchBarClicked();

        void onStarContactsClicked();
    }

    /** True when every checkable member and department row is checked (and there is one). */
    private boolean isAllChecked() {
        // Example: with two checkable members and one checked, the loop returns false at the
        // unchecked one. Rows that are not checkable are skipped.
        boolean any = false;
        for (NSBaseItemData item : data) {
            if (item instanceof NSPersonData && ((NSPersonData) item).isCheckable()) {
                any = true;
                if (!((NSPersonData) item).isChecked()) {
                    return false;
                }
            } else if (item instanceof NSDepartmentData && ((NSDepartmentData) item).isCheckable()) {
                any = true;
                if (!((NSDepartmentData) item).isChecked()) {
                    return false;
                }
            }
        }
        // any stays false when nothing is checkable, so select-all then shows unchecked, and a tap
        // tries to check all.
        return any;
    }

    /** Checks or unchecks every checkable row and reports the rows that changed. */
    private void selectAll(boolean checked) {
        List<NSMemberInfo> members = new ArrayList<>();
        List<NSDepartmentInfo> departments = new ArrayList<>();
        for (NSBaseItemData item : data) {
            if (item instanceof NSPersonData) {
                NSPersonData person = (NSPersonData) item;
                // Rows already in the target state are left out; for example, three checkable
                // members with one checked and checked=true report two.
                if (person.isCheckable() && person.isChecked() != checked) {
                    person.setChecked(checked);
                    members.add(person.getMemberInfo());
                }
            } else if (item instanceof NSDepartmentData) {
                NSDepartmentData department = (NSDepartmentData) item;
                if (department.isCheckable() && department.isChecked() != checked) {
                    department.setChecked(checked);
                    departments.add(department.getDepartmentInfo());
                }
            }
        }
        if (actionListener != null) {
            actionListener.onSelectAllChanged(members, departments, checked);
        }
        // Full refresh so every box and the select-all row show the new state.
        notifyDataSetChanged();
    }

    protected class SearchBarHolder extends NSBaseViewHolder {
        private TextView hintText;

        public SearchBarHolder(ViewGroup parent) {
            super(inflate(parent, R.layout.ns_contact_item_search_bar));
            hintText = (TextView) itemView.findViewById(R.id.ns_contact_search_hint);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onSearchBarClicked();
                    }
                }
            });
        }

        @Override
        public void bindView(NSBaseItemData data) {
            hintText.setText(((NSSearchBarData) data).getHint());
        }
    }

    /** The user's organisation; opens the main department's page. */
    protected class OrganizationHolder extends NSBaseViewHolder {
        private TextView orgNameText;
        private TextView departmentNameText;
        private NSOrganizationData organizationData;

        public OrganizationHolder(ViewGroup parent) {
            super(inflate(parent, R.layout.ns_contact_item_organization));
            orgNameText = (TextView) itemView.findViewById(R.id.ns_contact_org_name);
            departmentNameText = (TextView) itemView.findViewById(R.id.ns_contact_org_department_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null && organizationData != null) {
                        // Prefers the department name for the next page and falls back to the
                        // organisation name when it is empty.
                        String name = organizationData.getDepartmentName();
                        actionListener.onOrganizationClicked(organizationData.getDepartmentId(),
                                TextUtils.isEmpty(name) ? organizationData.getOrgName() : name);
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
            departmentNameText.setVisibility(TextUtils.isEmpty(departmentName) ? View.GONE : View.VISIBLE);
        }
    }

    protected class StarEntryHolder extends NSBaseViewHolder {
        public StarEntryHolder(ViewGroup parent) {
            // The inflated entry layout's root is used directly as the text view; the label is set
            // once here because it never changes.
            super(inflate(parent, R.layout.ns_contact_item_entry));
            ((TextView) itemView).setText(R.string.ns_contact_star_contacts);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onStarContactsClicked();
                    }
                }
            });
        }

        @Override
        public void bindView(NSBaseItemData data) {
            // Only the background needs refreshing on bind.
            applyRowBackground(itemView);
        }
    }

    protected class LabelHolder extends NSBaseViewHolder {
        private TextView labelText;

        public LabelHolder(ViewGroup parent) {
            super(inflate(parent, R.layout.ns_contact_item_label));
            labelText = (TextView) itemView.findViewById(R.id.ns_contact_label_text);
        }

        @Override
        public void bindView(NSBaseItemData data) {
            labelText.setText(((NSLabelData) data).getText());
        }
    }

    /**
     * Multi mode: a tap toggles the box of a checkable member. Single mode: a tap on a checkable
     * member completes the selection; superior members cannot be picked.
     */
    protected class PersonHolder extends NSBaseViewHolder {
        private View optionLayout;
        private CompoundButton option;
        private NSPortraitLayout portrait;
        private TextView nameText;
        private NSPersonData personData;

        public PersonHolder(ViewGroup parent) {
            super(inflate(parent, R.layout.ns_contact_item_select_person));
            optionLayout = itemView.findViewById(R.id.ns_contact_person_option_layout);
            option = (CompoundButton) itemView.findViewById(R.id.ns_contact_person_option);
            portrait = (NSPortraitLayout) itemView.findViewById(R.id.ns_contact_person_portrait);
            nameText = (TextView) itemView.findViewById(R.id.ns_contact_person_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored on rows that are not checkable, on holders not yet bound
                    // and when no listener is set.
                    if (personData == null || !personData.isCheckable() || actionListener == null) {
                        return;
                    }
                    if (multiMode) {
                        personData.setChecked(!personData.isChecked());
                        // The box is updated at once, before the full refresh rebinds it.
                        option.setChecked(personData.isChecked());
                        actionListener.onContactSelectChanged(personData);
                        // Refreshes all rows so the select-all row reflects the new state.
                        notifyDataSetChanged();
                    } else {
                        // In single mode the tapped member is the answer, and nothing is toggled.
                        actionListener.onContactSelectComplete(personData);
                    }
                }
            });
        }

        @Override
        public void bindView(NSBaseItemData data) {
            applyRowBackground(itemView);
            personData = (NSPersonData) data;
            String name = personData.getMemberInfo().getUsername();
            nameText.setText(name);
            portrait.setData(null, name, null);
            // Boxes show only in multi mode; in single mode the row itself is the choice.
            optionLayout.setVisibility(multiMode ? View.VISIBLE : View.GONE);
            option.setChecked(personData.isChecked());
            option.setEnabled(personData.isCheckable());
            // Disabling the row as well as the box marks a non-checkable member as not pickable.
            itemView.setEnabled(personData.isCheckable());
        }
    }

    /** A row tap opens the department; in multi mode the box selects it. */
    protected class DepartmentHolder extends NSDepartmentHolder {
        public DepartmentHolder(ViewGroup parent) {
            super(parent, NSContactSelectorBaseAdapter.this);
        }

        @Override
        protected void onDepartmentClicked(NSDepartmentData data) {
            if (actionListener != null) {
                actionListener.onDepartmentClicked(data);
            }
        }

        @Override
        protected void onOptionClicked(NSDepartmentData data) {
            // Non-checkable departments keep their state.
            if (!data.isCheckable()) {
                return;
            }
            data.setChecked(!data.isChecked());
            if (actionListener != null) {
                actionListener.onDepartmentSelectChanged(data);
            }
            // Full refresh, as for members, to update the select-all row.
            notifyDataSetChanged();
        }

        @Override
        public void bindView(NSBaseItemData data) {
            super.bindView(data);
            // optionLayout comes from the base holder and is hidden in single mode after the base
            // has bound the row.
            optionLayout.setVisibility(multiMode ? View.VISIBLE : View.GONE);
        }
    }

    protected class BreadcrumbsHolder extends NSBaseViewHolder {
        private LinearLayout layout;

        public BreadcrumbsHolder(ViewGroup parent) {
            super(inflate(parent, R.layout.ns_contact_item_breadcrumbs));
            layout = (LinearLayout) itemView.findViewById(R.id.ns_contact_breadcrumbs_layout);
        }

        @Override
        public void bindView(NSBaseItemData data) {
            layout.removeAllViews();
            List<String> stack = ((NSBreadcrumbsData) data).getDepartmentStack();
            final int size = stack.size();
            for (int i = 0; i < size; i++) {
                TextView crumb = new TextView(itemView.getContext());
                String name = stack.get(i);
                crumb.setText(i < size - 1 ? (TextUtils.isEmpty(name) ? "" : name) + " > " : name);
                crumb.setPadding(0, 0, 8, 0);
                // Same rule as the display list: for [A, B, C], A and B link back 2 and 1 pages,
                // and C, the current page, has no click.
                final int back = size - 1 - i;
                if (back > 0) {
                    crumb.setTextColor(itemView.getContext().getResources().getColor(R.color.ns_contact_link_color));
                    crumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener.onBreadcrumbsClicked(back);
                            }
                        }
                    });
                }
                layout.addView(crumb);
            }
        }
    }

    protected class SelectAllHolder extends NSBaseViewHolder {
        private CompoundButton option;

        public SelectAllHolder(ViewGroup parent) {
            super(inflate(parent, R.layout.ns_contact_item_select_all));
            option = (CompoundButton) itemView.findViewById(R.id.ns_contact_select_all_option);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles against the current state: if all checkable rows are checked they
                    // are all unchecked, otherwise all are checked.
                    selectAll(!isAllChecked());
                }
            });
        }

        @Override
        public void bindView(NSBaseItemData data) {
            applyRowBackground(itemView);
            // The state is recomputed from the rows on every bind, and the item's flag is
            // overwritten to match it.
            boolean all = isAllChecked();
            ((NSSelectAllData) data).setChecked(all);
            option.setChecked(all);
        }
    }

    protected class DividerHolder extends NSBaseViewHolder {
        public DividerHolder(ViewGroup parent) {
            super(inflate(parent, R.layout.ns_contact_item_divider));
        }

        /**
         * Nothing to bind for a divider.
         */
        @Override
        public void bindView(NSBaseItemData data) {
        }
    }
}
