/*
 * Shows one department of the organisation tree: breadcrumbs, then the department's members, then
 * its sub-departments, as a getcontact request for the department id returns them. onCreate reads
 * the newInstance arguments, onCreateView builds the title and list view, and onActivityCreated
 * sets up the adapter, shows a breadcrumbs-only list at once and starts the request, whose
 * response replaces the list. departmentStack holds the path of names down to this page and is
 * handed on when a sub-department is tapped, so each new page adds one name.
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
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.adapter.NSContactDisplayPageAdapter;
import com.obvivex.appnest.contact.adapter.data.NSBaseItemData;
import com.obvivex.appnest.contact.adapter.data.NSBreadcrumbsData;
import com.obvivex.appnest.contact.adapter.data.NSDepartmentData;
import com.obvivex.appnest.contact.adapter.data.NSPersonData;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of the organisation tree: breadcrumbs, then the members and sub-departments of the
 * department (getcontact). A sub-department opens another page on top with the path extended.
 */
public class NSContactDisplayPageFragment extends NSContactDisplayFragment {

    private static final String KEY_DEPARTMENT_NAME = "department_name";
    private static final String KEY_DEPARTMENT_ID = "department_id";
    private static final String KEY_DEPARTMENT_STACK = "department_stack";

    private String departmentName;
    private String departmentId;
    /**
     * Filled once in onCreate; the breadcrumbs row and the next page's arguments both get this
     * list.
     */
    private final ArrayList<String> departmentStack = new ArrayList<>();
    private RecyclerView recyclerView;
    private NSContactDisplayPageAdapter adapter;

    /**
     * @param name  shown as title and as the last breadcrumb
     * @param id    department to load
     * @param stack names of the pages above this one, or null for the top level
     */
    public static NSContactDisplayPageFragment newInstance(String name, String id, ArrayList<String> stack) {
        Bundle args = new Bundle();
        args.putString(KEY_DEPARTMENT_NAME, name);
        args.putString(KEY_DEPARTMENT_ID, id);
        args.putStringArrayList(KEY_DEPARTMENT_STACK, stack);
        NSContactDisplayPageFragment fragment = new NSContactDisplayPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            departmentName = args.getString(KEY_DEPARTMENT_NAME);
            departmentId = args.getString(KEY_DEPARTMENT_ID);
            ArrayList<String> stack = args.getStringArrayList(KEY_DEPARTMENT_STACK);
            // The names are copied into this page's own list before its name is appended, so the
            // argument list itself is left unchanged.
            if (stack != null) {
                departmentStack.addAll(stack);
            }
        }
        // Appended even without arguments, when the name is null, so the path always ends with
        // this page; e.g. stack [A, B] and name C give [A, B, C].
        departmentStack.add(departmentName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_contact_fragment_contact_display_home, container, false);
        NSTitleBar nsTitleBar = (NSTitleBar) view.findViewById(R.id.title_bar);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(departmentName);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The view returned by attachToSwipeBack, not the inflated layout, becomes the fragment's
        // view.
        return attachToSwipeBack(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new NSContactDisplayPageAdapter();
        adapter.setActionListener(this);
        NSPolicy policy = NSGlobalSet.getInstance().getPolicy();
        // The watermark is applied only when a policy exists and enables it, and goes on both the
        // list and the adapter.
        if (policy != null && policy.isContactWatermarkEnabled()) {
            NSGlobal.getInstance().setWaterMarkDrawable(recyclerView);
            adapter.setShowWatermark(true);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Runs after the adapter is set up, since updateView writes into it; until the response
        // arrives only the breadcrumbs row shows.
        updateView(null);
        loadData();
    }

    private void loadData() {
        NSGetContactReqEvent reqEvent = new NSGetContactReqEvent(new NSGetContactReqInfo(departmentId));
        NSHttpHandler.getInstance().request(reqEvent, new NSGetContactRsp(), mActivity)
                .compose(this.<NSGetContactRsp>bindToDestroy())
                .subscribe(new NSObserver<NSGetContactRsp>() {
                    @Override
                    public void onNext(NSGetContactRsp rsp) {
                        // Only onNext is overridden here, so a failed request leaves the list as
                        // updateView last set it.
                        updateView(rsp.getContactRspInfo());
                    }
                });
    }

    /**
     * Breadcrumbs first, then members, then sub-departments.
     */
    private void updateView(NSGetContactRspInfo rspInfo) {
        // The list is rebuilt from scratch and handed whole to the adapter, so a later call
        // replaces rather than appends; a null response or list just leaves that section out, e.g.
        // 2 members and 1 department give 4 rows.
        List<NSBaseItemData> items = new ArrayList<>();
        items.add(new NSBreadcrumbsData(departmentStack));
        if (rspInfo != null) {
            if (rspInfo.getMembers() != null) {
                for (NSMemberInfo member : rspInfo.getMembers()) {
                    items.add(new NSPersonData(member));
                }
            }
            if (rspInfo.getDepartments() != null) {
                for (NSDepartmentInfo department : rspInfo.getDepartments()) {
                    items.add(new NSDepartmentData(department));
                }
            }
        }
        adapter.setData(items);
    }

    @Override
    public void onDepartmentClicked(NSDepartmentInfo departmentInfo) {
        // The current stack already ends with this page's name and becomes the next page's parent
        // path, e.g. [Org] opening Sales gives [Org, Sales] there.
        NSRouter.navigateToFragment(newInstance(departmentInfo.getDepartmentName(), departmentInfo.getDepartmentId(), departmentStack));
    }
}
