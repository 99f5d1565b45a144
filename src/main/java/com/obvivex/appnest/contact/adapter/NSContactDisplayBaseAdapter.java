/*
 * Backs the read-only contact lists. A list of item data decides each position's view type,
 * onCreateViewHolder maps the shared types to inner holders, and onBindViewHolder hands the item
 * to the holder's bindView. Holders read the listener field at click time, so a listener set after
 * binding still receives clicks. Member and department holders keep the last bound item, which
 * their click handlers pass on, and breadcrumb taps report how many levels to go back.
 */
package com.obvivex.appnest.contact.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.obvivex.appnest.contact.adapter.data.NSPersonData;
import com.obvivex.appnest.contact.adapter.data.NSSearchBarData;
import com.obvivex.appnest.contact.adapter.holder.NSBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-type list of the contact display pages (no selection). Rows shared by all display pages
 * (search bar, label, member, department, breadcrumbs, divider) are built here; subclasses add
 * their own types in {@link #onCreateViewHolder}.
 */
public abstract class NSContactDisplayBaseAdapter extends NSContactBaseAdapter {

    /**
     * The adapter's own list of rows; only setData replaces its contents.
     */
    protected final List<NSBaseItemData> data = new ArrayList<>();
    protected OnActionListener actionListener;

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Replaces all rows; a null list empties the adapter.
     */
    public void setData(List<NSBaseItemData> data) {
        // Copies the given list, so later changes to the caller's list do not reach the adapter
        // until setData is called again.
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        // Full refresh, since the rows may be replaced wholesale.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type picks the holder, so every item must report a type handled in
        // onCreateViewHolder, here or in a subclass.
        return data.get(position).getViewType();
    }

    @Override
    public NSBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case NSBaseItemData.TYPE_SEARCH_BAR:
                return new SearchBarHolder(parent);
            case NSBaseItemData.TYPE_LABEL:
                return new LabelHolder(parent);
            case NSBaseItemData.TYPE_PERSON:
                return new PersonHolder(parent);
            case NSBaseItemData.TYPE_DEPARTMENT:
                return new DepartmentHolder(parent);
            case NSBaseItemData.TYPE_BREADCRUMBS:
                return new BreadcrumbsHolder(parent);
            case NSBaseItemData.TYPE_DIVIDER:
                return new DividerHolder(parent);
            default:
                // A type that neither this class nor a subclass handles fails at once.
                throw new RuntimeException("Unknown view type: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(NSBaseViewHolder holder, int position) {
        // Each holder casts the item to the data class of its type; an item whose view type and
        // class disagree throws ClassCastException.
        holder.bindView(data.get(position));
    }

    /**
     * Clicks of the display pages, handled by the hosting fragment.
     */
    public interface OnActionListener {
        /**
         * Receives the organisation name first, then its id.
         */
        void onOrganizationClicked(String organizationName, String organizationId);

        void onSearchBarClicked();

        /**
         * @param number how many pages to go back (0 = the current page)
         */
        void onBreadcrumbsClicked(int number);

        void onDepartmentClicked(NSDepartmentInfo departmentInfo);

        void onContactClicked(NSMemberInfo memberInfo);

        void onStarContactsClicked();

        void onGroupsClicked();

        void onSubscriptionClicked();
    }

    protected class SearchBarHolder extends NSBaseViewHolder {
        private TextView hintText;

        public SearchBarHolder(ViewGroup parent) {
            super(inflate(parent, R.layout.ns_contact_item_search_bar));
            hintText = (TextView) itemView.findViewById(R.id.ns_contact_search_hint);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time; with no listener the tap is ignored.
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

    protected class PersonHolder extends NSBaseViewHolder {
        private NSPortraitLayout portrait;
        private TextView nameText;
        private NSMemberInfo memberInfo;

        public PersonHolder(ViewGroup parent) {
            super(inflate(parent, R.layout.ns_contact_item_person));
            portrait = (NSPortraitLayout) itemView.findViewById(R.id.ns_contact_person_portrait);
            nameText = (TextView) itemView.findViewById(R.id.ns_contact_person_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // memberInfo is null until the first bind, so an early tap does nothing.
                    if (actionListener != null && memberInfo != null) {
                        actionListener.onContactClicked(memberInfo);
                    }
                }
            });
        }

        @Override
        public void bindView(NSBaseItemData data) {
            // The background is reset on each bind, since the holder may have shown another row.
            applyRowBackground(itemView);
            memberInfo = ((NSPersonData) data).getMemberInfo();
            String name = memberInfo.getUsername();
            nameText.setText(name);
            // Only the name goes to the portrait; the other two arguments are null.
            portrait.setData(null, name, null);
        }
    }

    protected class DepartmentHolder extends NSBaseViewHolder {
        private TextView nameText;
        private TextView sizeText;
        private NSDepartmentInfo departmentInfo;

        public DepartmentHolder(ViewGroup parent) {
            super(inflate(parent, R.layout.ns_contact_item_department));
            nameText = (TextView) itemView.findViewById(R.id.ns_contact_department_name);
            sizeText = (TextView) itemView.findViewById(R.id.ns_contact_department_size);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null && departmentInfo != null) {
                        actionListener.onDepartmentClicked(departmentInfo);
                    }
                }
            });
        }

        @Override
        public void bindView(NSBaseItemData data) {
            applyRowBackground(itemView);
            departmentInfo = ((NSDepartmentData) data).getDepartmentInfo();
            nameText.setText(departmentInfo.getDepartmentName());
            // The member count comes from the department info and fills the members string.
            sizeText.setText(itemView.getContext().getString(R.string.ns_contact_item_choices_members, departmentInfo.getMemberSize()));
        }
    }

    /**
     * Department path of the current page; tapping a name goes back to that level.
     */
    protected class BreadcrumbsHolder extends NSBaseViewHolder {
        private LinearLayout layout;

        public BreadcrumbsHolder(ViewGroup parent) {
            super(inflate(parent, R.layout.ns_contact_item_breadcrumbs));
            layout = (LinearLayout) itemView.findViewById(R.id.ns_contact_breadcrumbs_layout);
        }

        @Override
        public void bindView(NSBaseItemData data) {
            // Crumb views from the previous bind are removed before rebuilding.
            layout.removeAllViews();
            List<String> stack = ((NSBreadcrumbsData) data).getDepartmentStack();
            final int size = stack.size();
            for (int i = 0; i < size; i++) {
                TextView crumb = new TextView(itemView.getContext());
                String name = stack.get(i);
                // Example for the stack [A, B, C]: the texts are "A > ", "B > " and "C"; A and B
                // become links going back 2 and 1 pages, and C stays plain. An empty name before
                // the last gives just " > ".
                crumb.setText(i < size - 1 ? (TextUtils.isEmpty(name) ? "" : name) + " > " : name);
                // 8 pixels of right padding separate the crumbs.
                crumb.setPadding(0, 0, 8, 0);
                // The last crumb is the current page; the others pop back that many pages.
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

    protected class DividerHolder extends NSBaseViewHolder {
        public DividerHolder(ViewGroup parent) {
            super(inflate(parent, R.layout.ns_contact_item_divider));
        }

        /**
         * Nothing to bind; the divider layout is static.
         */
        @Override
        public void bindView(NSBaseItemData data) {
        }
    }
}
