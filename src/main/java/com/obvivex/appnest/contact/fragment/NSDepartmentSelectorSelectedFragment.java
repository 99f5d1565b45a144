/*
 * Lists the departments the host has selected, leaving out fixed ones, each as a row the user can
 * remove. The list is built once, in onActivityCreated, from the selection at that moment.
 * Removing a row reports that department to the host as unselected through onSelectChanged.
 */
package com.obvivex.appnest.contact.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.adapter.NSDepartmentSelectorSelectedAdapter;
import com.obvivex.appnest.contact.adapter.data.NSDepartmentData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The departments selected so far, each with a delete button; fixed ones are not listed since
 * they cannot be taken out.
 */
public class NSDepartmentSelectorSelectedFragment extends NSDepartmentSelectorFragment
        implements NSDepartmentSelectorSelectedAdapter.OnActionListener {
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_contact_fragment_contact_selector_page, container, false);
        NSTitleBar nsTitleBar = (NSTitleBar) view.findViewById(R.id.title_bar);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_contact_selected);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NSDepartmentSelectorSelectedAdapter adapter = new NSDepartmentSelectorSelectedAdapter();
        adapter.setListener(this);
        List<NSDepartmentData> data = new ArrayList<>();
        for (NSDepartmentInfo department : activityInteractor.getSelectedDepartments()) {
            // Fixed departments are matched by id and left out.
            if (selectorParam.getFixedSelectedDepartments() != null
                    && selectorParam.getFixedSelectedDepartments().contains(department.getDepartmentId())) {
                continue;
            }
            // An anonymous subclass sets viewType in an instance initializer, so these rows carry
            // TYPE_SELECTED_DEPARTMENT instead of the type an NSDepartmentData would otherwise
            // have.
            data.add(new NSDepartmentData(department) {
                {
                    viewType = TYPE_SELECTED_DEPARTMENT;
                }
            });
        }
        // The data is filled in before the adapter is attached. It is not rebuilt later, because
        // this page has no onHiddenChanged override.
        adapter.setData(data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onRemoveSelected(NSDepartmentInfo item) {
        // A removal is always reported in the multi-mode form, a one-element list with false,
        // whatever mode selectorParam gives.
        activityInteractor.onSelectChanged(Collections.singletonList(item), false);
    }
}
