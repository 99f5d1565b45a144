/*
 * Shows one department level of the contact selector: its members and sub-departments, fetched by
 * department ID, below a search bar and a breadcrumb row. newInstance puts the department name,
 * the ID and the names of the parent pages into the arguments, and onCreate rebuilds the
 * breadcrumb path from them. Tapping a sub-department opens another instance with that path. The
 * response is kept in contactRspInfo so updateView can rebuild the rows, with current check states
 * from the activity, when the page is shown again. In multi mode a select-all row comes before the
 * items.
 */
package com.obvivex.appnest.contact.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSPolicy;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.net.getcontact.bean.NSGetContactReqInfo;
import com.obvivex.appnest.base.net.getcontact.bean.NSGetContactRspInfo;
import com.obvivex.appnest.base.net.getcontact.req.NSGetContactReqEvent;
import com.obvivex.appnest.base.net.getcontact.rsp.NSGetContactRsp;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.adapter.NSContactSelectorPageAdapter;
import com.obvivex.appnest.contact.adapter.data.NSBaseItemData;
import com.obvivex.appnest.contact.adapter.data.NSBreadcrumbsData;
import com.obvivex.appnest.contact.adapter.data.NSDepartmentData;
import com.obvivex.appnest.contact.adapter.data.NSPersonData;
import com.obvivex.appnest.contact.adapter.data.NSSearchBarData;
import com.obvivex.appnest.contact.adapter.data.NSSelectAllData;
import com.obvivex.appnest.contact.util.NSContactUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NSContactSelectorPageFragment extends NSContactSelectorFragment {
    private RecyclerView recyclerView;
    private NSContactSelectorPageAdapter adapter;
    private NSTitleBar nsTitleBar;
    private static final String KEY_DEPARTMENT_NAME = "department_name";
    private static final String KEY_DEPARTMENT_ID = "department_id";
    private static final String KEY_DEPARTMENT_STACK = "department_stack";
    private String departmentName;
    private String departmentId;
    /**
     * Last department response; null until the request succeeds.
     */
    private NSGetContactRspInfo contactRspInfo;

    /**
     * Department names from the first department page down to this one, used for the breadcrumb
     * row; it starts empty in each new instance.
     */
    private ArrayList<String> departmentStack = new ArrayList<>();

    /**
     * A null departmentStack is allowed and means this is the first department page, as the base
     * class opens it from the organization row.
     */
    public static final NSContactSelectorPageFragment newInstance(String departmentId, String departmentName, ArrayList<String> departmentStack) {
        Bundle args = new Bundle();
        args.putString(KEY_DEPARTMENT_NAME, departmentName);
        args.putString(KEY_DEPARTMENT_ID, departmentId);
        args.putStringArrayList(KEY_DEPARTMENT_STACK, departmentStack);
        NSContactSelectorPageFragment fragment = new NSContactSelectorPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        departmentId = getArguments().getString(KEY_DEPARTMENT_ID);
        departmentName = getArguments().getString(KEY_DEPARTMENT_NAME);
        // The parent path is copied into this page's own list, then this page's name is appended:
        // opening "East" from a "Sales" page gives ["Sales", "East"].
        ArrayList<String> stack = getArguments().getStringArrayList(KEY_DEPARTMENT_STACK);
        if(null != stack){
            departmentStack.addAll(stack);
        }
        departmentStack.add(departmentName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_contact_fragment_contact_selector_page, container, false);
        nsTitleBar = (NSTitleBar) view.findViewById(R.id.title_bar);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(departmentName);
        nsTitleBar.rightText.setText(R.string.ns_sdk_str_cancel);
        nsTitleBar.rightText.setVisibility(View.VISIBLE);
        // Cancel finishes the activity, which closes every stacked department page at once.
        nsTitleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return attachToSwipeBack(view);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new NSContactSelectorPageAdapter();
        adapter.setMultiMode(selectorParam.isMultiMode());
        adapter.setActionListener(this);

        //处理水印
        NSPolicy policy = NSGlobalSet.getInstance().getPolicy();
        // Same watermark rule as the home page: only a loaded policy that enables it turns it on
        // for the list and the adapter.
        if (policy != null && policy.isContactWatermarkEnabled()) {
            NSGlobal.getInstance().setWaterMarkDrawable(recyclerView);
            adapter.setShowWatermark(true);
        }

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rebuilt from the cached response so check changes made in a deeper page or in search
        // appear on return; before the first response arrives this does nothing.
        if (!hidden) {
            updateView(contactRspInfo);
        }
    }

    private void initData() {
        // Each instance requests its own department once; only onNext is handled here, so errors
        // go to NSObserver's own onError.
        NSGetContactReqInfo contactReqInfo = new NSGetContactReqInfo(departmentId);
        NSGetContactReqEvent getContactReqEvent = new NSGetContactReqEvent(contactReqInfo);
        NSHttpHandler.getInstance().request(getContactReqEvent, new NSGetContactRsp(), mActivity)
                .compose(this.<NSGetContactRsp>bindToDestroy())
                .subscribe(new NSObserver<NSGetContactRsp>() {
                    @Override
                    public void onNext(NSGetContactRsp getContactRsp) {
                        contactRspInfo = getContactRsp.getContactRspInfo();
                        updateView(contactRspInfo);

                    }
                });
    }

    private void updateView(NSGetContactRspInfo contactRspInfo) {
        // No rows at all, not even the search bar, are set until a response arrives.
        if (contactRspInfo == null) {
            return;
        }
        List<NSBaseItemData> data = new ArrayList<>();
        data.add(new NSSearchBarData(getString(R.string.ns_contact_search_contact)));
        data.add(new NSBreadcrumbsData(departmentStack));
        List<NSBaseItemData> personData = new ArrayList<>();
        List<NSMemberInfo> members = contactRspInfo.getMembers();
        if (members != null && members.size() > 0) {
            // Same rule order as the home page: selected first, then fixed (checked and locked),
            // then superior (unchecked and locked), with the last rule winning.
            Set<NSMemberInfo> selectedContacts = activityInteractor.getSelectedContacts();
            for (NSMemberInfo member : members) {
                // Ignored members are skipped; the departments below get no such filter.
                if (NSContactUtil.contains(selectorParam.getIgnoredContacts(), member)){
                    continue;
                }
                NSPersonData personItemData = new NSPersonData(member);
                personItemData.setSuperior(selectorParam.isSuperiorMode() && NSContactUtil.isAdmin(member));
                if (selectorParam.isMultiMode()) {
                    if (selectedContacts.size() > 0) {
                        personItemData.setChecked(selectedContacts.contains(member));
                    }
                    if (NSContactUtil.contains(selectorParam.getFixedSelectedContacts(), member)) {
                        personItemData.setChecked(true);
                        personItemData.setCheckable(false);
                    }
                    if (personItemData.isSuperior()) {
                        personItemData.setChecked(false);
                        personItemData.setCheckable(false);
                    }
                }
                personData.add(personItemData);
            }
        }
        List<NSDepartmentInfo> departments = contactRspInfo.getDepartments();
        List<NSBaseItemData> departmentData = new ArrayList<>();
        if (departments != null && departments.size() > 0) {
            // Department checks come from the activity's department set and are set only in multi
            // mode with a non-empty selection; departments are never locked.
            Set<NSDepartmentInfo> selectedDepartments = activityInteractor.getSelectedDepartments();

            for (NSDepartmentInfo department : departments) {
                NSDepartmentData departmentItemData = new NSDepartmentData(department);
                if (selectorParam.isMultiMode() && selectedDepartments.size() > 0) {
                    departmentItemData.setChecked(selectedDepartments.contains(department));
                }
                departmentData.add(departmentItemData);
            }
        }
        // Select-all appears only when there is something to select, and it sits before the
        // people, who come before the departments.
        if (selectorParam.isMultiMode() && (personData.size() > 0 || departmentData.size() > 0)) {
            //全选
            data.add(new NSSelectAllData());
        }

        data.addAll(personData);
        data.addAll(departmentData);
        adapter.setData(data);
    }

    @Override
    public void onDepartmentClicked(NSDepartmentData departmentData) {
        // Passes this page's path, which already ends with its own name, so the child page appends
        // its name after it.
        start(NSContactSelectorPageFragment.newInstance(departmentData.getDepartmentInfo().getDepartmentId(), departmentData.getDepartmentInfo().getDepartmentName(), departmentStack));
    }


}
