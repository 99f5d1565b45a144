/*
 * Runs the department picker. onCreate reads the selector parameters; when pre-selected ids (multi
 * mode only) or fixed ids exist, it first fetches their details into the shared selection set,
 * then builds the root page. Page fragments read and change that set through the interactor
 * methods, and each change refreshes the count text. The OK button, or a ticked department in
 * single mode, sends an OK event and finishes; onDestroy sends a cancel event unless an answer was
 * already sent.
 */
package com.obvivex.appnest.contact.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSLoginUser;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.navigator.NSDepartmentSelector;
import com.obvivex.appnest.base.router.navigator.NSDepartmentSelectorParam;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.adapter.interactor.DepartmentSelectorActivityInteractor;
import com.obvivex.appnest.contact.fragment.NSDepartmentSelectorPageFragment;
import com.obvivex.appnest.contact.fragment.NSDepartmentSelectorSelectedFragment;
import com.obvivex.appnest.contact.model.NSGetDepartmentsReqInfo;
import com.obvivex.appnest.contact.req.NSGetDepartmentsReqEvent;
import com.obvivex.appnest.contact.rsp.NSGetDepartmentsRsp;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Department picker (route /contact/appnest/contact/department_selector/activity, opened by
 * NSDepartmentSelector.show). Starts at the user's main department; pre-selected and fixed
 * department ids are looked up first (getDepartments). The result goes out as a
 * DepartmentSelectEvent: OK with the selection, or cancel when the page closes without one.
 */
public class NSDepartmentSelectorActivity extends NSSwipeBackActivity
        implements DepartmentSelectorActivityInteractor {
    private NSDepartmentSelectorParam selectorParam;
    /**
     * Selection shared with the page fragments; insertion order is kept for the result list, and a
     * department equal to one already present is not added twice.
     */
    private final Set<NSDepartmentInfo> selectedDepartments = new LinkedHashSet<>();
    private TextView resultText;
    /**
     * Set by answer before finish so onDestroy does not also report a cancel.
     */
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_contact_activity_contact_selector);
        selectorParam = (NSDepartmentSelectorParam) mNSBaseBundleInfo;
        resultText = (TextView) findViewById(R.id.ns_contact_choice);
        // The bar with the count and the OK button is shown only in multi mode.
        findViewById(R.id.selected_bar).setVisibility(selectorParam.isMultiMode() ? View.VISIBLE : View.GONE);
        findViewById(R.id.ns_contact_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a copy, so later changes to the set do not reach the sent result.
                answer(new ArrayList<>(selectedDepartments));
            }
        });
        resultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the selected-list page only if it is not already on the stack.
                if (findFragment(NSDepartmentSelectorSelectedFragment.class) == null) {
                    start(new NSDepartmentSelectorSelectedFragment());
                }
            }
        });

        List<String> ids = new ArrayList<>();
        // Pre-selected ids count only in multi mode; the fixed ids below are looked up in either
        // mode.
        if (selectorParam.isMultiMode() && selectorParam.getPreSelectedDepartments() != null) {
            ids.addAll(selectorParam.getPreSelectedDepartments());
        }
        if (selectorParam.getFixedSelectedDepartments() != null) {
            ids.addAll(selectorParam.getFixedSelectedDepartments());
        }
        // With nothing to look up, the root page is built at once.
        if (ids.isEmpty()) {
            initView();
            return;
        }
        NSHttpHandler.getInstance().request(new NSGetDepartmentsReqEvent(new NSGetDepartmentsReqInfo(ids)), new NSGetDepartmentsRsp(), this)
                .compose(this.<NSGetDepartmentsRsp>bindToDestroy())
                .subscribe(new NSObserver<NSGetDepartmentsRsp>() {
                    @Override
                    public void onNext(NSGetDepartmentsRsp rsp) {
                        // Looked-up departments join the selection before the page is built, so
                        // the first count and check states include them.
                        if (rsp.getDepartmentsRspInfo() != null && rsp.getDepartmentsRspInfo().getDepartments() != null) {
                            selectedDepartments.addAll(rsp.getDepartmentsRspInfo().getDepartments());
                        }
                        initView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only a toast here; initView is reached only through onNext.
                        NSToast.show(getString(R.string.ns_contact_get_member_info_failed));
                    }
                });
    }

    private void initView() {
        // Reuses a restored root fragment instead of adding a second one.
        NSDepartmentSelectorPageFragment home = findFragment(NSDepartmentSelectorPageFragment.class);
        if (home == null) {
            NSLoginUser user = NSGlobalSet.getInstance().getUserInfo();
            String id = "";
            String name = user.getOrgName();
            // Takes the first owner department of type 0 as the root. If none matches, the id
            // stays empty and the organisation name is used; a matching department with an empty
            // name also keeps the organisation name.
            for (NSLoginUser.Department department : user.getOnwerDepartments()) {
                if (department.getDepartmentType() == 0) {
                    id = department.getDepartmentId();
                    if (!TextUtils.isEmpty(department.getDepartmentName())) {
                        name = department.getDepartmentName();
                    }
                    break;
                }
            }
            home = NSDepartmentSelectorPageFragment.newInstance(id, name, true);
            loadRootFragment(R.id.container, home);
        }
        // Registered for both a new and a restored fragment.
        NSRouter.registerFragmentRouteHandler(this, home);
        updateResultText();
    }

    private void updateResultText() {
        // An empty selection clears the text; for example, three departments give the count string
        // formatted with 3.
        resultText.setText(selectedDepartments.isEmpty() ? ""
                : getString(R.string.ns_contact_item_choices_departments, selectedDepartments.size()));
    }

    private void answer(List<NSDepartmentInfo> departments) {
        answered = true;
        NSDepartmentSelector.setResult(NSDepartmentSelector.DepartmentSelectEvent.ok(selectorParam, departments));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends a cancel only when no answer went out and the parameters were read.
        if (!answered && selectorParam != null) {
            NSDepartmentSelector.setResult(NSDepartmentSelector.DepartmentSelectEvent.cancel(selectorParam));
        }
    }

    @Override
    public NSDepartmentSelectorParam getSelectorParam() {
        return selectorParam;
    }

    @Override
    public Set<NSDepartmentInfo> getSelectedDepartments() {
        return selectedDepartments;
    }

    @Override
    public void onSelectChanged(List<NSDepartmentInfo> departments, boolean selected) {
        if (selected) {
            selectedDepartments.addAll(departments);
        } else {
            // Removal uses equality of the department objects, as the set's additions do.
            selectedDepartments.removeAll(departments);
        }
        updateResultText();
    }

    /** Single mode: a ticked department is the answer. */
    @Override
    public void onSelectUpdate(NSDepartmentInfo departmentInfo, boolean selected) {
        // Unticking in single mode sends nothing.
        if (selected) {
            List<NSDepartmentInfo> list = new ArrayList<>();
            list.add(departmentInfo);
            answer(list);
        }
    }
}
