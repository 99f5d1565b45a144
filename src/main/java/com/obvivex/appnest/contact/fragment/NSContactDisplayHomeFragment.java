/*
 * Home screen of the contact directory. It shows a list with a search bar, the user's organization
 * and main department, rows that depend on enabled abilities, and a recent-contacts section. The
 * list is first built without contacts when the activity is created. It is rebuilt whenever the
 * fragment resumes or becomes visible, once the IM service returns recent IM accounts and their
 * member details are fetched through an observable. Opened as a module, the page hides its back
 * arrow and skips swipe-back, and an NSOpenModuleInfo bundle can supply the title.
 */
package com.obvivex.appnest.contact.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.appnest.base.bean.NSOpenModuleInfo;
import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSLoginUser;
import com.obvivex.appnest.base.model.NSPolicy;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.navigator.NSContactSelectorParam;
import com.obvivex.appnest.base.router.service.NSIMServiceProvider;
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.rx.NSRxFactory;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.adapter.NSContactDisplayHomeAdapter;
import com.obvivex.appnest.contact.adapter.data.NSBaseItemData;
import com.obvivex.appnest.contact.adapter.data.NSLabelData;
import com.obvivex.appnest.contact.adapter.data.NSOrganizationData;
import com.obvivex.appnest.contact.adapter.data.NSPersonData;
import com.obvivex.appnest.contact.adapter.data.NSSearchBarData;
import com.obvivex.appnest.contact.util.NSContactUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class NSContactDisplayHomeFragment extends NSContactDisplayFragment {

    private String title;
    private NSTitleBar nsTitleBar;
    private RecyclerView recyclerView;
    private NSContactDisplayHomeAdapter adapter;
    private boolean closeable = true; // 该页面是否可关闭，可关闭表现为左上角有返回箭头

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(null != mModuleInfo) { //是否作为模块启动的
            closeable = false;
        }
        // Only an NSOpenModuleInfo bundle supplies a title; for any other bundle the title bar
        // text is left as initialized.
        if (mNSBaseBundleInfo != null && mNSBaseBundleInfo instanceof NSOpenModuleInfo) {
            NSOpenModuleInfo nsOpenModuleInfo = (NSOpenModuleInfo) mNSBaseBundleInfo;
            title = nsOpenModuleInfo.titleText;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_contact_fragment_contact_display_home, container, false);
        nsTitleBar = (NSTitleBar) view.findViewById(R.id.title_bar);
        nsTitleBar.initTitleBar(this);
        if (!TextUtils.isEmpty(title)) {
            nsTitleBar.title.setText(title);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Closeable pages are wrapped for swipe-back and keep the back arrow; module pages hide
        // the arrow instead.
        if(closeable) {
            view = attachToSwipeBack(view);
        } else {
            nsTitleBar.leftImage.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new NSContactDisplayHomeAdapter();
        adapter.setActionListener(this);

        NSPolicy nsPolicy = NSGlobalSet.getInstance().getPolicy();
        // The watermark is applied to both the RecyclerView and the adapter, and only when a
        // policy exists and enables it.
        if (nsPolicy != null && nsPolicy.isContactWatermarkEnabled()) {
            NSGlobal.getInstance().setWaterMarkDrawable(recyclerView);
            adapter.setShowWatermark(true);
        }

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Shows the static rows at once; onResume, which runs after this, fetches the recent
        // contacts into an adapter that already exists.
        updateView(null);

    }

    @Override
    public void onResume() {
        super.onResume();
        getRecentContacts();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown again after being hidden gets no onResume, so the recent contacts are
        // reloaded here.
        if (!hidden) {
            getRecentContacts();
        }
    }

    private void getRecentContacts() {
        // Without IM ability nothing is requested, and the list keeps no recent-contacts section.
        if (hasImAbility()) {
            NSIMServiceProvider imService = NSServiceProviders.getIMService();
            imService.getRecentContacts(20, new NSIMServiceProvider.RecentContactsListener() {
                @Override
                public void onResult(List<Long> recentContacts) {
                    // The IM account ids are wrapped as NSContactIDs so the shared member-info
                    // lookup can resolve them.
                    NSContactSelectorParam.NSContactIDs nsContactIDs = new NSContactSelectorParam.NSContactIDs();
                    nsContactIDs.setImAccounts(recentContacts);
                    requestRecentContacts(nsContactIDs);
                }
            });
        }

    }

    /**
     * Uses the first owned department whose type is 0; if none matches, the department name and id
     * stay as empty strings.
     */
    private NSOrganizationData getOrganizationData() {
        NSLoginUser nsLoginUser = NSGlobalSet.getInstance().getUserInfo();
        String orgName = nsLoginUser.getOrgName();

        String departmentName = "";
        String departmentId = "";
        List<NSLoginUser.Department> departments = nsLoginUser.getOnwerDepartments();
        for (NSLoginUser.Department department : departments) {
            if (department.getDepartmentType() == 0) {
                departmentName = department.getDepartmentName();
                departmentId = department.getDepartmentId();
                break;
            }
        }
        return new NSOrganizationData(orgName, departmentName, departmentId);
    }

    private void requestRecentContacts(final NSContactSelectorParam.NSContactIDs nsContactIDs) {
        NSRxFactory.createObservable(new Callable<List<NSMemberInfo>>() {
            @Override
            public List<NSMemberInfo> call() throws Exception {
                return NSContactUtil.requestMemberInfo(mActivity, nsContactIDs);
            }
        }).compose(this.<List<NSMemberInfo>>bindToDestroy()).subscribe(new NSObserver<List<NSMemberInfo>>() {
            @Override
            public void onNext(List<NSMemberInfo> members) {
                updateView(members);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                NSToast.show(R.string.ns_contact_get_member_info_failed);
            }
        });
    }

    /**
     * Rebuilds the whole list in a fixed order: search bar, organization, row types 11, 9 (IM
     * only), 10 (subscription only), 2 and 11, then a label and people. Example: with IM off,
     * subscription on and three contacts, this gives six fixed rows, one label and three people,
     * ten items in all.
     */
    private void updateView(List<NSMemberInfo> contacts) {
        List<NSBaseItemData> items = new ArrayList<>();
        items.add(new NSSearchBarData(getString(R.string.ns_contact_search)));
        items.add(getOrganizationData());
        items.add(new NSBaseItemData(11));
        if (hasImAbility()) {
            items.add(new NSBaseItemData(9));
        }
        if (hasSubscriptionAbility()) {
            items.add(new NSBaseItemData(10));
        }
        items.add(new NSBaseItemData(2));
        items.add(new NSBaseItemData(11));

        List<NSPersonData> personItems = new ArrayList<>();
        // A null or empty list, as in the first call from onActivityCreated, adds neither the
        // label nor any people.
        if (contacts != null && contacts.size() > 0) {
            for (NSMemberInfo memberInfo : contacts) {
                NSPersonData personData = new NSPersonData(memberInfo);
                personItems.add(personData);
            }
        }

        if (personItems.size() > 0) {
            items.add(new NSLabelData(getString(R.string.ns_contact_latest_contacts)));
            items.addAll(personItems);
        }

        adapter.setData(items);
    }

    /**
     * Overrides the base no-op and routes to the message search fragment.
     */
    @Override
    public void onSearchBarClicked() {
        NSRouter.navigateToFragment("/message/appnest/search/fragment", null);
    }
}
