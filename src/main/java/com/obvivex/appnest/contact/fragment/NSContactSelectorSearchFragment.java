/*
 * Lets the user find members by keyword inside the contact selector and pick them from the
 * results. onCreateView finds the views. onActivityCreated wires the adapter and a text watcher
 * that sends each trimmed edit to search. search stores the keyword, sends the searchMember
 * request and keeps the newest matching answer in rspInfo. updateView turns that answer into rows
 * through NSContactSelectorRows.persons, using the selection held by the host, and runs again
 * whenever the page is shown, so picks made on other pages appear here.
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
import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.adapter.NSContactSelectorPageAdapter;
import com.obvivex.appnest.contact.adapter.data.NSBaseItemData;
import com.obvivex.appnest.contact.model.NSSearchMemberReqInfo;
import com.obvivex.appnest.contact.model.NSSearchMemberRspInfo;
import com.obvivex.appnest.contact.req.NSSearchMemberReqEvent;
import com.obvivex.appnest.contact.rsp.NSSearchMemberRsp;

import java.util.ArrayList;

/**
 * Search in the selector: each change of the keyword asks searchMember; the members found can be
 * picked like on the other pages. An empty keyword clears the list.
 */
public class NSContactSelectorSearchFragment extends NSContactSelectorFragment {
    private RecyclerView recyclerView;
    private EditText searchEdit;
    private NSContactSelectorPageAdapter adapter;
    /**
     * The last answer that matched the current keyword. It is null before any search and after the
     * field is cleared, and while null updateView does nothing.
     */
    private NSSearchMemberRspInfo rspInfo;
    /**
     * The trimmed text of the latest edit. Request callbacks compare their own text against it.
     */
    private String keyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_contact_fragment_contact_selector_search, container, false);
        NSTitleBar nsTitleBar = (NSTitleBar) view.findViewById(R.id.title_bar);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_contact_search_contact);
        searchEdit = (EditText) view.findViewById(R.id.ns_contact_search_edit);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new NSContactSelectorPageAdapter();
        // The mode comes from selectorParam, so single- and multi-mode selectors share this page.
        adapter.setMultiMode(selectorParam.isMultiMode());
        // Row actions go to this fragment, which takes its handlers from
        // NSContactSelectorFragment.
        adapter.setActionListener(this);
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
                // Only afterTextChanged acts. Because of the trim, "ann " and "ann" search the
                // same keyword, and a field of only spaces counts as empty and clears the list.
                search(s.toString().trim());
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rows are rebuilt only when the page becomes visible again, because the selection may
        // have changed on another page in the meantime.
        if (!hidden) {
            updateView();
        }
    }

    private void search(final String text) {
        keyword = text;
        // An empty keyword sends no request. Setting rspInfo to null keeps a later updateView,
        // such as on re-showing, from bringing the old rows back.
        if (TextUtils.isEmpty(text)) {
            rspInfo = null;
            adapter.setData(new ArrayList<NSBaseItemData>());
            return;
        }
        // bindToDestroy ties the subscription to this fragment's lifetime.
        NSHttpHandler.getInstance().request(new NSSearchMemberReqEvent(new NSSearchMemberReqInfo(text)), new NSSearchMemberRsp(), mActivity)
                .compose(this.<NSSearchMemberRsp>bindToDestroy())
                .subscribe(new NSObserver<NSSearchMemberRsp>() {
                    // text is the keyword this request was sent for. If the user types "a" then
                    // "ab" and the answer for "a" arrives last, the check fails because keyword is
                    // now "ab".
                    @Override
                    public void onNext(NSSearchMemberRsp rsp) {
                        // An answer to an older keyword is dropped.
                        if (TextUtils.equals(text, keyword)) {
                            rspInfo = rsp.getSearchMemberRspInfo();
                            updateView();
                        }
                    }
                });
    }

    private void updateView() {
        // No rows are built before an answer has arrived or while there is no host to read the
        // selection from.
        if (rspInfo == null || activityInteractor == null) {
            return;
        }
        adapter.setData(NSContactSelectorRows.persons(rspInfo.getMembers(), selectorParam,
                activityInteractor.getSelectedContacts()));
    }
}
