/*
 * Base for the contact selector pages. It binds to the host activity as a
 * ContactSelectorActivityInteractor on attach and reads the selector parameters from it on create.
 * It then turns adapter callbacks into selection updates on that interactor or into page
 * navigation. Person and department toggles both go through onSelectChanged: the changed item is
 * wrapped as a one-item list and the other side is passed as null. Subclasses build the list rows
 * and may override onDepartmentClicked, which does nothing here.
 */
package com.obvivex.appnest.contact.fragment;

import android.content.Context;
import android.os.Bundle;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSAbilities;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.router.navigator.NSContactSelectorParam;
import com.obvivex.appnest.contact.adapter.NSContactSelectorBaseAdapter;
import com.obvivex.appnest.contact.adapter.data.NSDepartmentData;
import com.obvivex.appnest.contact.adapter.data.NSPersonData;
import com.obvivex.appnest.contact.adapter.interactor.ContactSelectorActivityInteractor;

import java.util.Collections;
import java.util.List;

public abstract class NSContactSelectorFragment extends NSBaseBackFragment implements NSContactSelectorBaseAdapter.OnActionListener {
    /**
     * Host activity seen through its selector interface; set in onAttach and cleared in onDetach.
     */
    protected ContactSelectorActivityInteractor activityInteractor;
    /**
     * Read once in onCreate, which runs after onAttach has set the interactor, so subclasses can
     * use it from onActivityCreated on.
     */
    protected NSContactSelectorParam selectorParam;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interactor fails here at attach time rather than on a
        // later callback.
        if (!(context instanceof ContactSelectorActivityInteractor)) {
            throw new IllegalStateException(getClass().getName() + " MUST implement ContactSelectorCallback.");
        }
        activityInteractor = (ContactSelectorActivityInteractor) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectorParam = activityInteractor.getSelectorParam();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activityInteractor = null;
    }

    protected boolean hasImAbility() {
        NSAbilities abilities = NSGlobalSet.getInstance().getAbilities();
        // True only when abilities are loaded and the IM flag equals exactly 1; null abilities
        // count as no IM.
        return abilities != null && abilities.getImAbility() == 1;
    }

    @Override
    public void onContactSelectChanged(NSPersonData personData) {
        activityInteractor.onSelectChanged(Collections.singletonList(personData.getMemberInfo()),
                null,
                personData.isChecked());
    }

    @Override
    public void onContactSelectComplete(NSPersonData personData) {
        activityInteractor.onSelectComplete(personData.getMemberInfo());
    }

    @Override
    public void onDepartmentClicked(NSDepartmentData departmentData) {
    }

    @Override
    public void onOrganizationClicked(String departmentId, String departmentName) {
        start(NSContactSelectorPageFragment.newInstance(departmentId, departmentName, null));
    }

    @Override
    public void onDepartmentSelectChanged(NSDepartmentData departmentData) {
        activityInteractor.onSelectChanged(null,
                Collections.singletonList(departmentData.getDepartmentInfo()),
                departmentData.isChecked());
    }

    @Override
    public void onBreadcrumbsClicked(int index) {
        // Pops one back-stack entry per breadcrumb step, e.g. index 2 with three entries pops two
        // pages; if index exceeds the entry count, nothing is popped.
        if (getFragmentManager().getBackStackEntryCount() >= index) {
            for (int i = 0; i < index; i++) {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onSelectAllChanged(List<NSMemberInfo> members, List<NSDepartmentInfo> departments, boolean checked) {
        // Bulk toggles from the select-all row pass both lists through to the activity unchanged.
        activityInteractor.onSelectChanged(members, departments, checked);
    }


    @Override
    public void onSearchBarClicked() {
        start(new NSContactSelectorSearchFragment());
    }

    @Override
    public void onStarContactsClicked() {
        start(new NSContactSelectorStarFragment());
    }

}
