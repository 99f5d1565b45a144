/*
 * Loads the user's starred contacts once and offers them as members to pick. onActivityCreated
 * wires the adapter and sends searchStarContact. The answer is kept in rspInfo and turned into
 * rows by NSContactSelectorRows.persons, using the host's current selection. Each time the page is
 * shown again, the rows are rebuilt from the stored answer without a new request.
 */
package com.obvivex.appnest.contact.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.adapter.NSContactSelectorPageAdapter;
import com.obvivex.appnest.contact.model.NSSearchStarContactRspInfo;
import com.obvivex.appnest.contact.req.NSSearchStarContactReqEvent;
import com.obvivex.appnest.contact.rsp.NSSearchStarContactRsp;

/**
 * The user's starred contacts to pick from (searchStarContact).
 */
public class NSContactSelectorStarFragment extends NSContactSelectorFragment {
    private RecyclerView recyclerView;
    private NSContactSelectorPageAdapter adapter;
    /**
     * The answer to the one request this page sends. It is null until that answer arrives.
     */
    private NSSearchStarContactRspInfo rspInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_contact_fragment_contact_selector_page, container, false);
        NSTitleBar nsTitleBar = (NSTitleBar) view.findViewById(R.id.title_bar);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_contact_star_contacts);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new NSContactSelectorPageAdapter();
        adapter.setMultiMode(selectorParam.isMultiMode());
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // There is no keyword here, so every answer is used. bindToDestroy ties the subscription
        // to this fragment's lifetime.
        NSHttpHandler.getInstance().request(new NSSearchStarContactReqEvent(), new NSSearchStarContactRsp(), mActivity)
                .compose(this.<NSSearchStarContactRsp>bindToDestroy())
                .subscribe(new NSObserver<NSSearchStarContactRsp>() {
                    @Override
                    public void onNext(NSSearchStarContactRsp rsp) {
                        rspInfo = rsp.getSearchStarContactRspInfo();
                        updateView();
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rebuilding from the stored answer picks up selection changes made on other pages while
        // this one was hidden.
        if (!hidden) {
            updateView();
        }
    }

    private void updateView() {
        // Nothing is shown before the answer arrives or while no host is attached to supply the
        // selection.
        if (rspInfo == null || activityInteractor == null) {
            return;
        }
        adapter.setData(NSContactSelectorRows.persons(rspInfo.getMembers(), selectorParam,
                activityInteractor.getSelectedContacts()));
    }
}
