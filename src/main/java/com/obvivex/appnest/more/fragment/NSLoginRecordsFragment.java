/*
 * Shows the user's recent login records in a list. onCreateView finds the RecyclerView, and
 * onActivityCreated gives it an adapter and a linear layout manager before requesting five login
 * logs. The reply replaces the adapter's list, and each row shows a device title and a reformatted
 * login time. Request errors are shown as a toast with the exception message.
 */
package com.obvivex.appnest.more.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.net.loginlogs.bean.NSLoginLog;
import com.obvivex.appnest.base.net.loginlogs.req.NSLoginLogsReq;
import com.obvivex.appnest.base.net.loginlogs.rsp.NSLoginLogsRsp;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.more.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录记录
 *
 */

public class NSLoginRecordsFragment extends NSBaseBackFragment {

    /**
     * The display pattern drops the seconds, so a time ending in 13:45:59 is shown ending in
     * 13:45.
     */
    private SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private RecyclerView recyclerView;
    private LoginRecordsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it to container, because the fragment machinery
        // adds the returned view.
        View rootView = inflater.inflate(R.layout.ns_more_fragment_login_records, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        NSTitleBar nsTitleBar = rootView.findViewById(R.id.ns_titlebar);
        nsTitleBar.initTitleBar(this);

        return rootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new LoginRecordsAdapter();
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);

        // initData runs last, so the adapter exists before any reply can call setData.
        initData();
    }

    private void initData() {
        // count is the number of records passed in the request.
        int count = 5;
        NSLoginLogsReq nsLoginLogsReq = new NSLoginLogsReq(count);
        NSHttpHandler.getInstance().request(nsLoginLogsReq, new NSLoginLogsRsp(), mActivity)
                .compose(bindToDestroy())
                .subscribe(new NSObserver<NSLoginLogsRsp>() {
                    @Override
                    public void onNext(NSLoginLogsRsp nsLoginLogsRsp) {
                        // A reply without info leaves the list as it was, while a null loginlogs
                        // list inside it clears the list (see setData).
                        if (nsLoginLogsRsp.getLoginLogsRspInfo() != null){
                            adapter.setData(nsLoginLogsRsp.getLoginLogsRspInfo().loginlogs);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first to keep the base observer's handling, then the
                        // message is toasted.
                        super.onError(e);
                        NSToast.show(e.getMessage());
                    }
                });
    }

    private class LoginRecordsAdapter extends RecyclerView.Adapter<ItemViewHolder> {


        /**
         * The adapter owns this list and copies the reply into it, so later changes to the reply's
         * list show up only when setData runs again.
         */
        private List<NSLoginLog> data = new ArrayList<>();

        /**
         * This replaces rather than appends: old rows are cleared first, null counts as empty, and
         * notifyDataSetChanged redraws every row.
         */
        void setData(List<NSLoginLog> datas){
            data.clear();
            if(datas != null){
                data.addAll(datas);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each holder inflates its own row layout against parent, so viewType is not used.
            return new ItemViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int position) {
            itemViewHolder.bindView(data.get(position));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView time;

        public ItemViewHolder(ViewGroup parent) {
            // Rows are inflated with mActivity's inflater and not attached, because RecyclerView
            // attaches them itself.
            super(LayoutInflater.from(mActivity).inflate(R.layout.ns_more_login_records_item, parent, false));
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
        }

        void bindView(NSLoginLog nsLoginLog) {

            String baseTitle = nsLoginLog.getHsetname();
            String extendTitle = nsLoginLog.getHsetmodel();
            String timeStr;

            // If the time is missing or does not match the parse pattern, parsing throws and the
            // raw string is shown as it came.
            try {
                timeStr = displayFormat.format(parseFormat.parse(nsLoginLog.getLogintime()));
            } catch (Exception e) {
                timeStr = nsLoginLog.getLogintime();
            }

            String titleStr;
            // An empty name shows the model alone, which may itself be empty. Otherwise the model
            // is added in brackets when present: name "A" with model "B" gives "A (B)", and an
            // empty model gives "A".
            if (TextUtils.isEmpty(baseTitle)){
                titleStr = extendTitle;
            }else{
                titleStr = baseTitle + (TextUtils.isEmpty(extendTitle) ? "" : " (" + extendTitle+")");
            }
            title.setText(titleStr);
            time.setText(timeStr);
        }
    }
}
