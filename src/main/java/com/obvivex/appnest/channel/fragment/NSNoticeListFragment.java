/*
 * Shows the notices stored in the local notice table, newest first, and tops them up from the
 * server once the activity is created. The stored list is drawn first, and the time of its newest
 * notice goes into the request. The returned notices are inserted, then the table is read and
 * drawn again. The fragment stays registered on the EventBus from onCreate to onDestroy, so an
 * NSCheckNoticeEvent posted in that time rereads the table and updates the unread marks. Tapping a
 * row opens the notice detail page with the bound NSNoticeInfo as its bundle.
 */
package com.obvivex.appnest.channel.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.net.getnoticelist.bean.NSDBNoticeInfoTools;
import com.obvivex.appnest.base.net.getnoticelist.bean.NSNoticeInfo;
import com.obvivex.appnest.base.net.getnoticelist.bean.NSNoticeInfoDao;
import com.obvivex.appnest.base.net.getnoticelist.req.NSGetNoticeListReq;
import com.obvivex.appnest.base.net.getnoticelist.rsp.NSGetNoticeListRsp;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.util.NSDateUtil;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.channel.R;
import com.obvivex.appnest.channel.event.NSCheckNoticeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices (route /channel/appnest/notice/fragment): the local notice table, newest first, after
 * fetching from the server the notices newer than the newest stored one (getnoticelist). Unread
 * notices are marked; a tap opens the notice (/channel/appnest/notice/detail/fragment), which
 * marks it read (NSCheckNoticeEvent).
 */
public class NSNoticeListFragment extends NSBaseBackFragment {
    private RecyclerView recyclerView;
    private TextView emptyView;
    private final NoticeAdapter adapter = new NoticeAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is tied to the fragment rather than to its view, so events can arrive while
        // no view exists; onNoticeChecked guards against that.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_channel_notice_list_fragment, container, false);
        NSTitleBar nsTitleBar = (NSTitleBar) view.findViewById(R.id.ns_titlebar);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_channel_notice_list_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.ns_channel_notice_list_recy);
        emptyView = (TextView) view.findViewById(R.id.ns_channel_notice_list_none);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return attachToSwipeBack(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The table is drawn before the request, so stored notices appear without waiting for the
        // network.
        List<NSNoticeInfo> local = loadLocal();
        // loadLocal sorts newest first, so index 0 holds the newest time; an empty table sends 0.
        long newest = local.isEmpty() ? 0 : local.get(0).getNoticetime();
        NSHttpHandler.getInstance().request(new NSGetNoticeListReq(newest), new NSGetNoticeListRsp(), mActivity)
                .compose(this.<NSGetNoticeListRsp>bindToDestroy())
                .subscribe(new NSObserver<NSGetNoticeListRsp>() {
                    @Override
                    public void onNext(NSGetNoticeListRsp rsp) {
                        // An empty response skips the insert but still redraws from the table.
                        if (!rsp.getNotices().isEmpty()) {
                            NSDBNoticeInfoTools.getInstance().insert(rsp.getNotices(), true);
                        }
                        loadLocal();
                    }
                });
    }

    /** Shows the stored notices, newest first, and returns them. */
    private List<NSNoticeInfo> loadLocal() {
        // Sorted by notice time with false for descending order, newest first; a null result is
        // treated as an empty table.
        List<NSNoticeInfo> notices = NSDBNoticeInfoTools.getInstance().query(NSNoticeInfoDao.Properties.Noticetime, false);
        if (notices == null) {
            notices = new ArrayList<>();
        }
        // This line uses emptyView, so loadLocal needs the view to exist; the event handler checks
        // for that before calling it.
        adapter.setData(notices);
        emptyView.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
        return notices;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeChecked(NSCheckNoticeEvent event) {
        // recyclerView is set in onCreateView, so while it is null there is no view to redraw.
        if (recyclerView != null) {
            loadLocal();
        }
    }

    private class NoticeAdapter extends RecyclerView.Adapter<NoticeHolder> {
        private final List<NSNoticeInfo> data = new ArrayList<>();

        void setData(List<NSNoticeInfo> notices) {
            data.clear();
            data.addAll(notices);
            notifyDataSetChanged();
        }

        @Override
        public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NoticeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_channel_notice_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(NoticeHolder holder, int position) {
            holder.bind(data.get(position));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    private class NoticeHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView source;
        private final TextView time;
        private final View unread;
        private NSNoticeInfo notice;

        NoticeHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.ns_channel_notice_item_title);
            source = (TextView) itemView.findViewById(R.id.ns_channel_notice_item_src);
            time = (TextView) itemView.findViewById(R.id.ns_channel_notice_item_time);
            unread = itemView.findViewById(R.id.ns_channel_notice_item_unread);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (notice != null) {
                        // The bound NSNoticeInfo itself becomes the detail page's bundle.
                        NSRouter.navigateToFragment("/channel/appnest/notice/detail/fragment", notice);
                    }
                }
            });
        }

        void bind(NSNoticeInfo notice) {
            this.notice = notice;
            title.setText(notice.getTitle());
            source.setText(notice.getSource());
            time.setText(NSDateUtil.getTimebyLong(notice.getNoticetime()));
            // isread 0 shows the unread dot; any other value hides it.
            unread.setVisibility(notice.getIsread() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
