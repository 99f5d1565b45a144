/*
 * Builds the first page of the contact selector: a search bar, the user's organization entry and
 * three generic item rows, then a latest-contacts section when recent contacts are available. When
 * IM is enabled, initData asks the IM service for recent contact IDs. requestRecentContacts then
 * resolves those IDs to member info, caches the result in recentContacts and renders it through
 * updateView. Rows are rebuilt from the cache each time the fragment is shown again, so check
 * marks follow selections made on other pages. Cancel and back both finish the activity.
 */
package com.obvivex.appnest.contact.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSLoginUser;
import com.obvivex.appnest.base.model.NSPolicy;
import com.obvivex.appnest.base.router.navigator.NSContactSelectorParam;
import com.obvivex.appnest.base.router.service.NSIMServiceProvider;
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.rx.NSRxFactory;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.adapter.NSContactSelectorHomeAdapter;
import com.obvivex.appnest.contact.adapter.data.NSBaseItemData;
import com.obvivex.appnest.contact.adapter.data.NSLabelData;
import com.obvivex.appnest.contact.adapter.data.NSOrganizationData;
import com.obvivex.appnest.contact.adapter.data.NSPersonData;
import com.obvivex.appnest.contact.adapter.data.NSSearchBarData;
import com.obvivex.appnest.contact.util.NSContactUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class NSContactSelectorHomeFragment extends NSContactSelectorFragment {
    private RecyclerView recyclerView;
    private NSContactSelectorHomeAdapter adapter;
    /**
     * Last resolved recent contacts; null until the lookup succeeds, so a rebuild before then
     * shows only the header rows.
     */
    private List<NSMemberInfo> recentContacts;
    private NSTitleBar nsTitleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_contact_fragment_contact_selector_home, container, false);

        nsTitleBar = (NSTitleBar) view.findViewById(R.id.title_bar);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.rightText.setText(R.string.ns_sdk_str_cancel);
        nsTitleBar.rightText.setVisibility(View.VISIBLE);
        // Cancel closes the whole selector activity rather than popping this page.
        nsTitleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
        nsTitleBar.title.setText(R.string.ns_contact_select_contact);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new NSContactSelectorHomeAdapter();
        adapter.setMultiMode(selectorParam.isMultiMode());
        adapter.setActionListener(this);
        
        //处理水印
        NSPolicy policy = NSGlobalSet.getInstance().getPolicy();
        // The watermark needs a loaded policy that enables it; the same flag is passed to the
        // adapter.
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
        if (!hidden) {
            // Rebuilds from the cached list without a new request, so selections changed on a page
            // opened above this one show up in the check marks.
            updateView(recentContacts);
        }

    }

    @Override
    public void onLeftButtonClick() {
        mActivity.finish();
    }

    private void initData() {
        // Without IM there are no recent contacts to fetch, so only the header rows are shown.
        if (!hasImAbility()) {
            updateView(null);
            return;
        }

        NSIMServiceProvider imService = NSServiceProviders.getIMService();
        //获取最近联系人
        imService.getRecentContacts(20, new NSIMServiceProvider.RecentContactsListener() {
            @Override
            public void onResult(List<Long> imContactIds) {
                // The IM IDs are wrapped as IM accounts so the shared member lookup in
                // NSContactUtil can resolve them.
                NSContactSelectorParam.NSContactIDs recentContactIDs = new NSContactSelectorParam.NSContactIDs();
                recentContactIDs.setImAccounts(imContactIds);
                requestRecentContacts(recentContactIDs);
            }
        });
    }

    private NSOrganizationData getOrganizationData() {
        NSLoginUser user = NSGlobalSet.getInstance().getUserInfo();
        String organizationName = user.getOrgName();
        // These empty defaults remain when no owned department has type 0, so the row is still
        // built with just the organization name.
        String departmentName = "";
        String departmentId = "";
        //取第一个类型为0的部门的数据
        List<NSLoginUser.Department> departments = user.getOnwerDepartments();
        for (NSLoginUser.Department department : departments) {
            if (department.getDepartmentType() == 0) {
                departmentName = department.getDepartmentName();
                departmentId = department.getDepartmentId();
                break;
            }
        }
        return new NSOrganizationData(organizationName, departmentName, departmentId);
    }

    private void requestRecentContacts(final NSContactSelectorParam.NSContactIDs recentContactIDs) {
        NSRxFactory.createObservable(new Callable<List<NSMemberInfo>>() {
            @Override
            public List<NSMemberInfo> call() throws Exception {
                // Member details are resolved from the IDs inside the observable, and the
                // subscription is composed with bindToDestroy.
                return NSContactUtil.requestMemberInfo(mActivity, recentContactIDs);
            }
        })
                .compose(this.<List<NSMemberInfo>>bindToDestroy())
                .subscribe(new NSObserver<List<NSMemberInfo>>() {
                    @Override
                    public void onNext(List<NSMemberInfo> recentContacts) {
                        // Cached so onHiddenChanged can rebuild the list without refetching.
                        NSContactSelectorHomeFragment.this.recentContacts = recentContacts;
                        updateView(recentContacts);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure only a toast is shown; recentContacts and the current rows
                        // are left unchanged.
                        NSToast.show(R.string.ns_contact_get_member_info_failed);
                    }
                });
    }

    private void updateView(List<NSMemberInfo> members) {
        // Header rows are added in this fixed order on every rebuild, and the adapter receives a
        // fresh list each time.
        List<NSBaseItemData> data = new ArrayList<>();
        data.add(new NSSearchBarData(getString(R.string.ns_contact_search_contact)));
        data.add(getOrganizationData());
        data.add(new NSBaseItemData(11));
        data.add(new NSBaseItemData(2));
        data.add(new NSBaseItemData(11));

        List<NSBaseItemData> personData = new ArrayList<>();
        if (members != null && members.size() > 0) {
            // Current selection comes from the activity, the same set the other selector pages
            // read.
            Set<NSMemberInfo> selectedContacts = activityInteractor.getSelectedContacts();
            for (NSMemberInfo member : members) {
                // Ignored contacts are dropped entirely, not shown as disabled.
                if (NSContactUtil.contains(selectorParam.getIgnoredContacts(), member)) {
                    continue;
                }
                NSPersonData personItemData = new NSPersonData(member);
                personItemData.setSuperior(selectorParam.isSuperiorMode() && NSContactUtil.isAdmin(member));
                // Later rules override earlier ones. A selected member starts checked, and a fixed
                // member is forced checked and locked. A superior (an admin in superior mode) is
                // forced unchecked and locked even if it is also fixed. In single mode none of
                // these rules apply.
                if (selectorParam.isMultiMode()) {
                    // With an empty selection, the item's default checked state is left as it is.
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
        // The label is added only if at least one member survived the ignore filter, so an
        // all-ignored list shows no empty section.
        if (personData.size() > 0) {
            data.add(new NSLabelData(getString(R.string.ns_contact_latest_contacts)));
            data.addAll(personData);
        }
        adapter.setData(data);
    }

}
