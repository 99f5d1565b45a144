/*
 * Shows one level of the department tree to pick from. It requests getcontact for its departmentId
 * and lists the sub-departments under a search bar row. Tapping a department opens a new page of
 * this class for it, and its box selects it. On the top level the page also builds a row for the
 * department itself, whose member count is its direct members plus the sub-departments' counts,
 * and there the back button finishes the activity. Rows come from rows() in the base class and are
 * rebuilt when the answer arrives and whenever the page is shown again.
 */
package com.obvivex.appnest.contact.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.net.getcontact.bean.NSGetContactReqInfo;
import com.obvivex.appnest.base.net.getcontact.req.NSGetContactReqEvent;
import com.obvivex.appnest.base.net.getcontact.rsp.NSGetContactRsp;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.adapter.NSContactBaseAdapter;
import com.obvivex.appnest.contact.adapter.data.NSBaseItemData;
import com.obvivex.appnest.contact.adapter.data.NSDepartmentData;
import com.obvivex.appnest.contact.adapter.data.NSSearchBarData;
import com.obvivex.appnest.contact.adapter.holder.NSBaseViewHolder;
import com.obvivex.appnest.contact.adapter.holder.NSDepartmentHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of the department tree (getcontact's sub-departments): the row opens the level below,
 * the box selects the department. The first level also offers the department itself.
 */
public class NSDepartmentSelectorPageFragment extends NSDepartmentSelectorFragment {
    /**
     * Argument keys that newInstance writes and onCreate reads.
     */
    private static final String KEY_DEPARTMENT_ID = "department_id";
    private static final String KEY_DEPARTMENT_NAME = "department_name";
    private static final String KEY_TOP = "top";

    private String departmentId;
    private String departmentName;
    /**
     * True only for the first level. It decides whether the self row exists and what the back
     * button does.
     */
    private boolean top;
    private RecyclerView recyclerView;
    /**
     * Created with the fragment, so it already exists when onActivityCreated attaches it and when
     * updateView fills it.
     */
    private final PageAdapter adapter = new PageAdapter();
    /**
     * The sub-departments from the answer. It is never null once set, and before the answer
     * arrives its null makes updateView return early.
     */
    private List<com.obvivex.appnest.base.entity.NSDepartmentInfo> departments;
    /**
     * The row object for this department, built only on the top level. The holder compares against
     * it by reference to tell it from sub-department rows.
     */
    private com.obvivex.appnest.base.entity.NSDepartmentInfo self;

    /**
     * The page passes false when it opens a sub-level, so only the caller that creates the first
     * page sets top.
     */
    public static NSDepartmentSelectorPageFragment newInstance(String departmentId, String departmentName, boolean top) {
        Bundle args = new Bundle();
        args.putString(KEY_DEPARTMENT_ID, departmentId);
        args.putString(KEY_DEPARTMENT_NAME, departmentName);
        args.putBoolean(KEY_TOP, top);
        NSDepartmentSelectorPageFragment fragment = new NSDepartmentSelectorPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These read what newInstance stored. A page created without newInstance has no arguments
        // to read here.
        departmentId = getArguments().getString(KEY_DEPARTMENT_ID);
        departmentName = getArguments().getString(KEY_DEPARTMENT_NAME);
        top = getArguments().getBoolean(KEY_TOP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_contact_fragment_contact_selector_page, container, false);
        NSTitleBar nsTitleBar = (NSTitleBar) view.findViewById(R.id.title_bar);
        nsTitleBar.initTitleBar(this);
        // The title is the name passed in, not a name taken from the answer.
        nsTitleBar.title.setText(departmentName);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // bindToDestroy ties the subscription to this fragment's lifetime.
        NSHttpHandler.getInstance().request(new NSGetContactReqEvent(new NSGetContactReqInfo(departmentId)), new NSGetContactRsp(), mActivity)
                .compose(this.<NSGetContactRsp>bindToDestroy())
                .subscribe(new NSObserver<NSGetContactRsp>() {
                    @Override
                    public void onNext(NSGetContactRsp rsp) {
                        // A missing list becomes an empty one, so the sum below and updateView can
                        // iterate it.
                        departments = rsp.getContactRspInfo().getDepartments() == null
                                ? new ArrayList<com.obvivex.appnest.base.entity.NSDepartmentInfo>()
                                : rsp.getContactRspInfo().getDepartments();
                        if (top) {
                            // self is built from the arguments, not from the answer. Its size adds
                            // the direct members to each sub-department's count, so 4 members with
                            // sub-departments of 10 and 6 gives 20.
                            self = new com.obvivex.appnest.base.entity.NSDepartmentInfo();
                            self.setDepartmentId(departmentId);
                            self.setDepartmentName(departmentName);
                            // A missing member list counts as 0.
                            int size = rsp.getContactRspInfo().getMembers() == null ? 0 : rsp.getContactRspInfo().getMembers().size();
                            for (com.obvivex.appnest.base.entity.NSDepartmentInfo sub : departments) {
                                size += sub.getMemberSize();
                            }
                            self.setMemberSize(size);
                        }
                        updateView();
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateView();
        }
    }

    @Override
    public void onLeftButtonClick() {
        // On the top level, back closes the whole activity and leaves the selector. Lower levels
        // go back to the level above.
        if (top) {
            mActivity.finish();
        } else {
            super.onLeftButtonClick();
        }
    }

    private void updateView() {
        // This waits for the answer and for an attached host, because rows() reads the host's
        // selection.
        if (departments == null || activityInteractor == null) {
            return;
        }
        List<NSBaseItemData> data = new ArrayList<>();
        // The search bar is always the first row.
        data.add(new NSSearchBarData(getString(R.string.ns_contact_search)));
        // self comes before the sub-departments. rows() applies the same ignore and fixed rules to
        // self, by its id.
        List<com.obvivex.appnest.base.entity.NSDepartmentInfo> all = new ArrayList<>();
        if (self != null) {
            all.add(self);
        }
        all.addAll(departments);
        data.addAll(rows(all));
        adapter.setData(data);
    }

    private class PageAdapter extends NSContactBaseAdapter {
        private final List<NSBaseItemData> data = new ArrayList<>();

        /**
         * The list passed in is copied, so the caller's list can change later without changing the
         * rows shown.
         */
        void setData(List<NSBaseItemData> data) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return data.get(position).getViewType();
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public NSBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type other than the search bar gets a department holder.
            if (viewType == NSBaseItemData.TYPE_SEARCH_BAR) {
                return new SearchBarHolder(parent);
            }
            return new DepartmentHolder(parent);
        }

        @Override
        public void onBindViewHolder(NSBaseViewHolder holder, int position) {
            holder.bindView(data.get(position));
        }

        private class SearchBarHolder extends NSBaseViewHolder {
            SearchBarHolder(ViewGroup parent) {
                super(inflate(parent, R.layout.ns_contact_item_search_bar));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the search bar opens the department search page on top of this
                        // level.
                        start(new NSDepartmentSelectorSearchFragment());
                    }
                });
            }

            @Override
            public void bindView(NSBaseItemData data) {
                ((android.widget.TextView) itemView.findViewById(R.id.ns_contact_search_hint)).setText(((NSSearchBarData) data).getHint());
            }
        }

        private class DepartmentHolder extends NSDepartmentHolder {
            DepartmentHolder(ViewGroup parent) {
                super(parent, PageAdapter.this);
            }

            @Override
            protected void onDepartmentClicked(NSDepartmentData data) {
                // Tapping the self row toggles its box instead of opening it, since opening it
                // would load this same departmentId again.
                if (data.getDepartmentInfo() == self) {
                    onOptionClicked(data);
                    return;
                }
                start(newInstance(data.getDepartmentInfo().getDepartmentId(), data.getDepartmentInfo().getDepartmentName(), false));
            }

            @Override
            protected void onOptionClicked(NSDepartmentData data) {
                // Locked rows, such as fixed departments, ignore taps.
                if (!data.isCheckable()) {
                    return;
                }
                boolean selected = !data.isChecked();
                // The limit is tested only when checking a box in multi mode. For example, with 5
                // selected and a limit of 5, checking a sixth shows the toast with 5 and changes
                // nothing.
                if (selected && selectorParam.isMultiMode() && !checkMaxSelection(1)) {
                    NSToast.show(getString(R.string.ns_contact_hint_too_many_departments, selectorParam.getMaxSelection()));
                    return;
                }
                // The state is set before onRowSelected, because that method reports
                // data.isChecked to the host.
                data.setChecked(selected);
                onRowSelected(data);
                // The whole list is redrawn after the change.
                notifyDataSetChanged();
            }

            @Override
            public void bindView(NSBaseItemData data) {
                super.bindView(data);
                // The self row does not open a level, so its arrow is hidden. INVISIBLE keeps the
                // row's layout the same as the others.
                arrow.setVisibility(((NSDepartmentData) data).getDepartmentInfo() == self ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }
}
