/*
 * Lists the groups in an NSSearchResultGroupChatAdapter, first from the database and then again
 * from NSImCoreHelperManger's answer, delivered through a main-looper Handler. Both sources go
 * through show. A tap opens the group's chat, and onDestroyView nulls the adapter so a late answer
 * is skipped.
 */
package com.obvivex.appnest.message.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.imsdk.base.NSImCoreHelperManger;
import com.obvivex.appnest.imsdk.net.impl.NSGroupManager;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIThreadInfo;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSGroupSqlManager;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.adapter.NSSearchResultGroupChatAdapter;
import com.obvivex.appnest.message.bridge.NSMessageBridge;

import java.util.List;

/**
 * The groups the user is in (route /message/appnest/grouplist/fragment, Contacts > Groups): the
 * stored ones at once, then the IM server's list; a tap opens the group's chat.
 */
public class NSGroupListFragment extends NSBaseBackFragment {

    private NSSearchResultGroupChatAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_im_group_list_fragment, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(R.string.ns_im_group_list_title);
        ListView list = view.findViewById(R.id.ns_im_group_list);
        adapter = new NSSearchResultGroupChatAdapter(getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The session id is the group id and type 1 marks a group, as the search results
                // open groups.
                NSGroupInfo group = adapter.getData(position);
                NSIThreadInfo thread = new NSIThreadInfo();
                thread.setThread_sessionId(group.getGroupid());
                thread.setSessionName(group.getName());
                thread.setSessionType(1);
                NSMessageBridge.getInstance().goMessageChatActivityByThreadInfo(thread, false, NSRouter.OpenTarget._BLANK);
            }
        });
        show(NSGroupSqlManager.getInstance().getAllGroups());
        // The server list is asked for only when NSGroupManager has an instance; otherwise the
        // stored list stays.
        if (NSGroupManager.getInstance() != null) {
            // A main-looper Handler runs the answer on the UI thread, where the adapter may be
            // changed.
            NSImCoreHelperManger.getInstance().getAllGroup(new Handler(Looper.getMainLooper()) {
                @Override
                @SuppressWarnings("unchecked")
                public void handleMessage(Message msg) {
                    // Only a MSG_GET_ALL_GROUP reply with arg1 equal to 0 is used, and only while
                    // the view exists; any other reply leaves the current rows.
                    if (msg.what == NSGroupManager.MSG_GET_ALL_GROUP && msg.arg1 == 0 && adapter != null) {
                        show((List<NSGroupInfo>) msg.obj);
                    }
                }
            });
        }
        return attachToSwipeBack(view);
    }

    private void show(List<NSGroupInfo> groups) {
        // A null list leaves the rows already shown in place.
        if (groups != null) {
            adapter.nsGroupInfoList = groups;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Nulled so the Handler callback above finds no adapter and skips the update once the view
        // is gone.
        adapter = null;
        super.onDestroyView();
    }
}
