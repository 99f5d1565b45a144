/*
 * Lists chat files from the IM message store, reusing the chat file screen's layout and adapter
 * with its search box hidden. onCreateView sets up the list, then load queries file messages
 * through an Rx single composed with the fragment's destroy binding. On success, load replaces the
 * adapter contents and shows the empty label when there are no results. Tapping a row wraps its
 * message in a download bean and routes to the file download page. Load-more is turned off because
 * one query returns all file messages at once.
 */
package com.obvivex.appnest.document.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.listener.NSOnItemViewClickListener;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.rx.NSRxFactory;
import com.obvivex.appnest.base.rx.NSSingleObserver;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.recyclerview.adapter.NSLRecyclerViewAdapter;
import com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView;
import com.obvivex.appnest.document.R;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSIMessageSqlManager;
import com.obvivex.appnest.message.adapter.NSChatFileMainAdapter;
import com.obvivex.appnest.message.bean.msg.NSFileDownLoad;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 聊天文件（/document/appnest/document/chatfile/fragment）：IM 消息库中收发的文件，新的在前；
 * 点击与聊天的文件页一样打开文件下载页
 */
public class NSDocumentChatFileFragment extends NSBaseBackFragment {

    private NSChatFileMainAdapter adapter;
    private TextView noneView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_im_chat_file_main_fragment, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(R.string.ns_document_chat_file);
        // Hides the search box the shared layout carries.
        view.findViewById(R.id.ns_im_chat_file_main_fragment_edit_search).setVisibility(View.GONE);
        noneView = view.findViewById(R.id.ns_im_chat_file_main_fragment_none);
        noneView.setText(R.string.ns_document_empty_folder);
        NSRefreshRecyclerView recyclerView = view.findViewById(R.id.ns_im_chat_file_main_fragment_recy);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new NSChatFileMainAdapter(mActivity);
        adapter.setOnItemViewClickListener(new NSOnItemViewClickListener() {
            @Override
            public void onItemViewClick(Object parent, View v, int pos) {
                NSFileDownLoad fileDownLoad = new NSFileDownLoad();
                // Casts the row object to an IM message, which matches the items load adds;
                // setLongClick(false) marks this as a tap, not a long press.
                fileDownLoad.setMessage((NSIMCommNormalMessage) parent);
                fileDownLoad.setLongClick(false);
                NSRouter.navigateToFragment("/message/appnest/filedown/fragment", fileDownLoad);
            }
        });
        recyclerView.setAdapter(new NSLRecyclerViewAdapter(adapter));
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setNoPullDownRefresh(false);
        // The only call to load in this page, so newly received files appear only when the view is
        // created again.
        load();
        return attachToSwipeBack(view);
    }

    private void load() {
        NSRxFactory.createSingle(new Callable<List<NSIMCommNormalMessage>>() {
            @Override
            public List<NSIMCommNormalMessage> call() {
                List<NSIMCommNormalMessage> messages = NSIMessageSqlManager.getInstance().queryFileMessages();
                // Maps a null query result to an empty list, so onSuccess can call isEmpty with no
                // null check.
                return messages == null ? Collections.<NSIMCommNormalMessage>emptyList() : messages;
            }
        }).compose(this.<List<NSIMCommNormalMessage>>bindToDestroy()).subscribeWith(new NSSingleObserver<List<NSIMCommNormalMessage>>() {
            @Override
            public void onSuccess(List<NSIMCommNormalMessage> value) {
                // Clearing before adding makes each load replace the list rather than append to
                // it.
                noneView.setVisibility(value.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.clear();
                adapter.addAll(value);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
