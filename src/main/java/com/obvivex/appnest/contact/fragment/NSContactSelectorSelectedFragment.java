/*
 * Shows the current selection in multi mode, members first and then departments, every row checked
 * so it can be unchecked. updateView reads both lists from the host activity and builds the rows
 * when the view is created. Row actions use the handlers inherited from NSContactSelectorFragment.
 * The one exception is opening a department, which does nothing on this page.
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
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.adapter.NSContactSelectorPageAdapter;
import com.obvivex.appnest.contact.adapter.data.NSBaseItemData;
import com.obvivex.appnest.contact.adapter.data.NSDepartmentData;
import com.obvivex.appnest.contact.adapter.data.NSPersonData;
import com.obvivex.appnest.contact.util.NSContactUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The current selection (multi mode): every selected member and department, checked; unchecking
 * one takes it out of the selection. Fixed contacts cannot be taken out.
 */
public class NSContactSelectorSelectedFragment extends NSContactSelectorFragment {
    private RecyclerView recyclerView;
    private NSContactSelectorPageAdapter adapter;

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
        adapter = new NSContactSelectorPageAdapter();
        // Multi mode is set whatever selectorParam says, because this page only lists a selection
        // to be unchecked.
        adapter.setMultiMode(true);
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rows are built once, from the selection as it is now. There is no onHiddenChanged
        // override here, so showing the page again does not rebuild them.
        updateView();
    }

    private void updateView() {
        List<NSBaseItemData> data = new ArrayList<>();
        // Each member row is checked. A member found among the fixed contacts through
        // NSContactUtil.contains gets a locked box, so it cannot be taken out here.
        for (NSMemberInfo member : activityInteractor.getSelectedContacts()) {
            NSPersonData person = new NSPersonData(member);
            person.setChecked(true);
            person.setCheckable(!NSContactUtil.contains(selectorParam.getFixedSelectedContacts(), member));
            data.add(person);
        }
        // Department rows come after the members. They are checked, and no checkability is set for
        // them on this page.
        for (NSDepartmentInfo department : activityInteractor.getSelectedDepartments()) {
            NSDepartmentData departmentData = new NSDepartmentData(department);
            departmentData.setChecked(true);
            data.add(departmentData);
        }
        // setData replaces the whole list in one call.
        adapter.setData(data);
    }

    /** A department here is only taken out, not opened. */
    @Override
    public void onDepartmentClicked(NSDepartmentData departmentData) {
    }
}
