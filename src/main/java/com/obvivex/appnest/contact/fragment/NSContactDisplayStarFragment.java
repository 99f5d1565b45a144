/*
 * Lists the user's starred contacts as member rows from a searchStarContact request.
 * onActivityCreated sets up the adapter, and the list is requested again each time the page
 * resumes or is shown after being hidden, each response rebuilding the whole list. Only member
 * rows appear here, with no breadcrumbs or department rows.
 */
package com.obvivex.appnest.contact.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSPolicy;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.adapter.NSContactDisplayPageAdapter;
import com.obvivex.appnest.contact.adapter.data.NSBaseItemData;
import com.obvivex.appnest.contact.adapter.data.NSPersonData;
import com.obvivex.appnest.contact.model.NSSearchStarContactRspInfo;
import com.obvivex.appnest.contact.req.NSSearchStarContactReqEvent;
import com.obvivex.appnest.contact.rsp.NSSearchStarContactRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's starred contacts (searchStarContact). Reloaded whenever the page shows again, since
 * starring happens on the member card opened from here.
 */
public class NSContactDisplayStarFragment extends NSContactDisplayFragment {

    private RecyclerView recyclerView;
    private NSContactDisplayPageAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_contact_fragment_contact_display_home, container, false);
        NSTitleBar nsTitleBar = (NSTitleBar) view.findViewById(R.id.title_bar);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_contact_star_contacts);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike the department page, no list is set here; rows appear only once the first
        // response arrives.
        adapter = new NSContactDisplayPageAdapter();
        adapter.setActionListener(this);
        NSPolicy policy = NSGlobalSet.getInstance().getPolicy();
        if (policy != null && policy.isContactWatermarkEnabled()) {
            NSGlobal.getInstance().setWaterMarkDrawable(recyclerView);
            adapter.setShowWatermark(true);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume comes after onActivityCreated, so the adapter that updateView writes into
        // already exists.
        loadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown again by show and hide does not get onResume, so this reloads the list
        // on that path as well.
        if (!hidden) {
            loadData();
        }
    }

    private void loadData() {
        // The request takes no parameters; each call starts a new request even when one is still
        // pending, and every response rebuilds the list.
        NSHttpHandler.getInstance().request(new NSSearchStarContactReqEvent(), new NSSearchStarContactRsp(), mActivity)
                .compose(this.<NSSearchStarContactRsp>bindToDestroy())
                .subscribe(new NSObserver<NSSearchStarContactRsp>() {
                    @Override
                    public void onNext(NSSearchStarContactRsp rsp) {
                        updateView(rsp.getSearchStarContactRspInfo());
                    }
                });
    }

    /**
     * A null response or member list gives an empty list that still replaces the rows shown
     * before; e.g. 3 starred members give 3 rows in the order the response lists them.
     */
    private void updateView(NSSearchStarContactRspInfo rspInfo) {
        List<NSBaseItemData> items = new ArrayList<>();
        if (rspInfo != null && rspInfo.getMembers() != null) {
            for (NSMemberInfo member : rspInfo.getMembers()) {
                items.add(new NSPersonData(member));
            }
        }
        adapter.setData(items);
    }
}
