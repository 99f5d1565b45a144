package com.obvivex.appnest.channel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.net.gettodolist.bean.NSAloneAppInfo;
import com.obvivex.appnest.base.net.gettodolist.bean.NSDBToDoInfoTools;
import com.obvivex.appnest.base.net.gettodolist.bean.NSToDoInfo;
import com.obvivex.appnest.base.net.gettodolist.bean.NSToDoInfoDao;
import com.obvivex.appnest.base.net.gettodolist.req.NSGetToDoListReq;
import com.obvivex.appnest.base.net.gettodolist.rsp.NSGetToDoListRsp;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.channel.R;

import java.util.List;

/**
 * To-dos (route /channel/appnest/todo/fragment2): two pages, unread and all, read from the local
 * to-do table; on opening, the to-dos changed on the server since the newest stored one are
 * fetched (gettodolist) and stored first. Started for one "alone" app (newInstance with its
 * info), the pages show only that app's to-dos.
 */
public class NSToDoMainFragment2 extends NSBaseBackFragment {
    private static final String KEY_ALONE_APP = "alone_app";

    private NSAloneAppInfo aloneAppInfo;
    private NSToDoMainViewPagerFragment unreadPage;
    private NSToDoMainViewPagerFragment allPage;
    private View unreadTab;
    private View allTab;

    public static NSToDoMainFragment2 newInstance(NSAloneAppInfo aloneAppInfo) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_ALONE_APP, aloneAppInfo);
        NSToDoMainFragment2 fragment = new NSToDoMainFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            aloneAppInfo = (NSAloneAppInfo) getArguments().getSerializable(KEY_ALONE_APP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_todo_main_fragment2, container, false);
        NSTitleBar nsTitleBar = (NSTitleBar) view.findViewById(R.id.ns_titlebar);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_channel_todo_title);
        unreadTab = view.findViewById(R.id.ns_todo_main_tab_unread);
        allTab = view.findViewById(R.id.ns_todo_main_tab_all);
        unreadTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(unreadPage, allPage);
            }
        });
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(allPage, unreadPage);
            }
        });
        return attachToSwipeBack(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        unreadPage = new NSToDoMainViewPagerFragment();
        unreadPage.setShowType(NSToDoMainViewPagerFragment.TODO_UNREAD);
        unreadPage.setParentFrame(this);
        allPage = new NSToDoMainViewPagerFragment();
        allPage.setShowType(NSToDoMainViewPagerFragment.TODO_NORMAL);
        allPage.setParentFrame(this);
        loadMultipleRootFragment(R.id.ns_todo_main_container, 0, unreadPage, allPage);
        unreadTab.setSelected(true);

        List<NSToDoInfo> newest = NSDBToDoInfoTools.getInstance().query(NSToDoInfoDao.Properties.Timestamp, false, 1);
        long since = newest == null || newest.isEmpty() ? 0 : newest.get(0).getTimestamp();
        NSHttpHandler.getInstance().request(new NSGetToDoListReq(since), new NSGetToDoListRsp(), mActivity)
                .compose(this.<NSGetToDoListRsp>bindToDestroy())
                .subscribe(new NSObserver<NSGetToDoListRsp>() {
                    @Override
                    public void onNext(NSGetToDoListRsp rsp) {
                        if (!rsp.getToDos().isEmpty()) {
                            NSDBToDoInfoTools.getInstance().insert(rsp.getToDos(), true);
                        }
                        refreshPages();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshPages();
                    }
                });
    }

    private void refreshPages() {
        String appid = aloneAppInfo != null ? aloneAppInfo.getAppid() : getString(R.string.ns_channel_todo_main_type_all_appid);
        unreadPage.refreshData(appid);
        allPage.refreshData(appid);
    }

    private void showPage(NSToDoMainViewPagerFragment show, NSToDoMainViewPagerFragment hide) {
        showHideFragment(show, hide);
        unreadTab.setSelected(show == unreadPage);
        allTab.setSelected(show == allPage);
    }

    /** True when the page was opened for one app's to-dos. */
    public boolean isAloneApp() {
        return aloneAppInfo != null;
    }

    public NSAloneAppInfo getAloneAppInfo() {
        return aloneAppInfo;
    }

    /** An item read on the "all" page leaves the unread page too. */
    public void deleteItemFromUnreadFrame(String todoid) {
        unreadPage.deleteItemFromUnreadFrame(todoid);
    }
}
