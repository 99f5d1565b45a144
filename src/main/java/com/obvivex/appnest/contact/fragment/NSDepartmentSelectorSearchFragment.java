/*
 * Searches departments by keyword and lets the user pick from the results. Each edit of the field
 * is trimmed and passed to search, which sends searchDepartment. The answer goes through rows() of
 * the base class, so ignored, fixed and selected departments are marked as on the tree pages. The
 * adapter reports picks through the OnActionListener methods, which forward to onRowSelected.
 * checkMaxSelection is overridden as part of that listener and shows a toast when the limit would
 * be passed.
 */
package com.obvivex.appnest.contact.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.adapter.NSDepartmentSelectorSearchAdapter;
import com.obvivex.appnest.contact.adapter.data.NSDepartmentData;
import com.obvivex.appnest.contact.model.NSSearchDepartmentReqInfo;
import com.obvivex.appnest.contact.req.NSSearchDepartmentReqEvent;
import com.obvivex.appnest.contact.rsp.NSGetDepartmentsRsp;

/**
 * Department search (searchDepartment): the departments found are picked with their boxes.
 */
public class NSDepartmentSelectorSearchFragment extends NSDepartmentSelectorFragment
        implements NSDepartmentSelectorSearchAdapter.OnActionListener {
    private RecyclerView recyclerView;
    private EditText searchEdit;
    private NSDepartmentSelectorSearchAdapter adapter;
    /**
     * The trimmed text of the latest edit. Request callbacks compare their own text against it to
     * drop stale answers.
     */
    private String keyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_contact_fragment_contact_selector_search, container, false);
        NSTitleBar nsTitleBar = (NSTitleBar) view.findViewById(R.id.title_bar);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_contact_search);
        searchEdit = (EditText) view.findViewById(R.id.ns_contact_search_edit);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new NSDepartmentSelectorSearchAdapter();
        // Multi-select follows the selector's mode.
        adapter.setMultiSelect(selectorParam.isMultiMode());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a field of only spaces count as empty, which clears the results.
                search(s.toString().trim());
            }
        });
    }

    private void search(final String text) {
        keyword = text;
        if (TextUtils.isEmpty(text)) {
            // An empty keyword sends no request and clears the adapter with null data and a null
            // keyword.
            adapter.setData(null, null);
            return;
        }
        // bindToDestroy ties the subscription to this fragment's lifetime.
        NSHttpHandler.getInstance().request(new NSSearchDepartmentReqEvent(new NSSearchDepartmentReqInfo(text)), new NSGetDepartmentsRsp(), mActivity)
                .compose(this.<NSGetDepartmentsRsp>bindToDestroy())
                .subscribe(new NSObserver<NSGetDepartmentsRsp>() {
                    @Override
                    public void onNext(NSGetDepartmentsRsp rsp) {
                        // If the user types "it" then "ite", a late answer for "it" is dropped. An
                        // answer that comes after detach is dropped too, because rows() needs the
                        // host.
                        if (TextUtils.equals(text, keyword) && activityInteractor != null) {
                            adapter.setData(rows(rsp.getDepartmentsRspInfo().getDepartments()), text);
                        }
                    }
                });
    }

    /**
     * Both callbacks go to onRowSelected, which chooses between multi and single handling from
     * selectorParam, not from which callback fired.
     */
    @Override
    public void onDepartmentSelectUpdate(NSDepartmentData item) {
        onRowSelected(item);
    }

    @Override
    public void onDepartmentSelectChanged(NSDepartmentData item) {
        onRowSelected(item);
    }

    @Override
    public boolean checkMaxSelection(int size) {
        // This uses the base limit test. With 4 selected and a limit of 5, a request for 2 gives
        // 6, which is more than 5, so the toast shows 5 and false is returned.
        if (!super.checkMaxSelection(size)) {
            NSToast.show(getString(R.string.ns_contact_hint_too_many_departments, selectorParam.getMaxSelection()));
            return false;
        }
        return true;
    }
}
