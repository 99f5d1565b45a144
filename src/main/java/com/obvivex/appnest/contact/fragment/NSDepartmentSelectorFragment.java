/*
 * Shared base for the department selector pages. It ties each page to a host activity implementing
 * DepartmentSelectorActivityInteractor, which holds the selection and the selector parameters.
 * onAttach checks and stores the host, onCreate reads selectorParam from it, and onDetach clears
 * the reference, which is why the subclasses' asynchronous callbacks test activityInteractor for
 * null. rows marks departments from the host's selection, onRowSelected reports a changed row back
 * to the host, and checkMaxSelection tests the count limit.
 */
package com.obvivex.appnest.contact.fragment;

import android.content.Context;
import android.os.Bundle;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.router.navigator.NSDepartmentSelectorParam;
import com.obvivex.appnest.contact.adapter.data.NSDepartmentData;
import com.obvivex.appnest.contact.adapter.interactor.DepartmentSelectorActivityInteractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the department selector pages; the host activity implements
 * DepartmentSelectorActivityInteractor and owns the selection.
 */
public abstract class NSDepartmentSelectorFragment extends NSBaseBackFragment {
    protected DepartmentSelectorActivityInteractor activityInteractor;
    protected NSDepartmentSelectorParam selectorParam;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host fails at attach with an IllegalStateException naming this fragment's
        // class.
        if (!(context instanceof DepartmentSelectorActivityInteractor)) {
            throw new IllegalStateException(getClass().getName() + " MUST implement DepartmentSelectorActivityInteractor.");
        }
        activityInteractor = (DepartmentSelectorActivityInteractor) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This only works after onAttach has stored the host, so subclasses must call
        // super.onCreate before they use selectorParam.
        selectorParam = activityInteractor.getSelectorParam();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach activityInteractor is null, so late callbacks must check it before using
        // the host.
        activityInteractor = null;
    }

    /**
     * Rows for departments: ignored ones are left out, fixed ones checked and locked, the
     * selected ones checked.
     */
    protected List<NSDepartmentData> rows(List<NSDepartmentInfo> departments) {
        List<NSDepartmentData> rows = new ArrayList<>();
        if (departments == null) {
            return rows;
        }
        for (NSDepartmentInfo department : departments) {
            // The ignored and fixed lists are matched by department id. The selection is matched
            // with contains on the NSDepartmentInfo object itself.
            String id = department.getDepartmentId();
            if (selectorParam.getIgnoredDepartments() != null && selectorParam.getIgnoredDepartments().contains(id)) {
                continue;
            }
            NSDepartmentData data = new NSDepartmentData(department);
            data.setChecked(activityInteractor.getSelectedDepartments().contains(department));
            // A fixed department shows as checked and locked, even when it is not in the host's
            // selection.
            if (selectorParam.getFixedSelectedDepartments() != null && selectorParam.getFixedSelectedDepartments().contains(id)) {
                data.setChecked(true);
                data.setCheckable(false);
            }
            rows.add(data);
        }
        return rows;
    }

    /** Multi mode: the change joins the selection; single mode: the pick is the answer. */
    protected void onRowSelected(NSDepartmentData data) {
        if (selectorParam.isMultiMode()) {
            // Multi mode reports a one-element list with the row's new checked state. Single mode
            // hands over the department and its state through onSelectUpdate.
            activityInteractor.onSelectChanged(Collections.singletonList(data.getDepartmentInfo()), data.isChecked());
        } else {
            activityInteractor.onSelectUpdate(data.getDepartmentInfo(), data.isChecked());
        }
    }

    /** False (with nothing changed) when count more departments would pass the limit. */
    protected boolean checkMaxSelection(int count) {
        // Departments that are fixed but not selected do not count toward the limit. Example: with
        // 3 selected and a limit of 5, a count of 2 gives 5 <= 5, which is true, and a count of 3
        // gives 6, which is false.
        return activityInteractor.getSelectedDepartments().size() + count <= selectorParam.getMaxSelection();
    }
}
