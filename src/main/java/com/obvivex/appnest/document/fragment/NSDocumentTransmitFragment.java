/*
 * Lists the document-type upload and download tasks held by the upload and download managers,
 * showing an icon, a name and a state or percentage line for each. refresh rebuilds the shared
 * tasks list from both managers and notifies the adapter. It runs once when the view is built, and
 * again from the two observers on every task update the managers report. The observers are
 * registered in onCreateView after the adapter exists and removed in onDestroyView. stateOf turns
 * each task's state into the text shown beneath its name.
 */
package com.obvivex.appnest.document.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivex.appnest.base.download.DownloadObserver;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.upload.NSUploadFileObserver;
import com.obvivex.appnest.base.upload.NSUploadManager;
import com.obvivex.appnest.base.upload.NSUploadTask;
import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.document.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 传输列表（/document/appnest/document/filetransmit/fragment）：本次运行中云盘文件的上传与下载任务
 * （上传管理器与下载管理器中文档类型的任务），显示进度与状态，随任务变化刷新
 */
public class NSDocumentTransmitFragment extends NSBaseBackFragment {

    /**
     * Holds NSUploadTask and NSDownloadTask objects together, uploads first; getView and stateOf
     * tell them apart with instanceof.
     */
    private final List<Object> tasks = new ArrayList<>();
    private BaseAdapter adapter;

    /**
     * Any upload change rebuilds the whole list rather than a single row.
     */
    private final NSUploadFileObserver uploadObserver = new NSUploadFileObserver() {
        @Override
        public void update(NSUploadTask task) {
            refresh();
        }
    };

    private final DownloadObserver downloadObserver = new DownloadObserver() {
        @Override
        public void update(NSDownloadTask task) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_document_localfile_fragment, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_document_local_title_bar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(R.string.ns_document_transmit_file);
        ListView listView = view.findViewById(R.id.ns_document_local_list);
        listView.setEmptyView(view.findViewById(R.id.ns_document_local_empty));
        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
        // Filled once before the observers are added, since the list would otherwise stay empty
        // until the first task update.
        refresh();
        NSUploadManager.getInstance().addObserver(uploadObserver);
        NSDownloadManager.getInstance().addObserver(downloadObserver);
        return attachToSwipeBack(view);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onCreateView; without it the managers
        // would keep calling refresh after the view is gone.
        NSUploadManager.getInstance().removeObserver(uploadObserver);
        NSDownloadManager.getInstance().removeObserver(downloadObserver);
        super.onDestroyView();
    }

    /** 文档类型（公共、个人、共享）的任务，上传在前 */
    private void refresh() {
        tasks.clear();
        for (NSUploadTask task : NSUploadManager.getInstance().getTasks()) {
            // Only tasks whose item type is above zero count as document tasks; any other uploads
            // held by the manager are left out.
            if (task.nsUploadItemInfo.type > 0) {
                tasks.add(task);
            }
        }
        for (NSDownloadTask task : NSDownloadManager.getInstance().getTasks()) {
            if (task.nsDownloadItemInfo.type > 0) {
                tasks.add(task);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private String stateOf(Object item) {
        if (item instanceof NSUploadTask) {
            NSUploadTask task = (NSUploadTask) item;
            // COMPLETE and PUBLISH both read as uploaded. Every state not listed here shows
            // progress from getProgress.
            switch (task.uploadState) {
                case COMPLETE:
                case PUBLISH:
                    return getString(R.string.ns_document_transmit_uploaded);
                case ERROR:
                    return getString(R.string.ns_document_transmit_upload_failed);
                case PAUSE:
                    return getString(R.string.ns_document_transmit_paused);
                default:
                    return getString(R.string.ns_document_transmit_uploading, task.getProgress());
            }
        }
        // Anything that is not an upload is treated as a download task, which holds because
        // refresh adds only these two types.
        NSDownloadTask task = (NSDownloadTask) item;
        long total = task.nsDownloadItemInfo.getTotalSize();
        switch (task.downloadState) {
            case COMPLETE:
                return getString(R.string.ns_document_transmit_downloaded);
            case ERROR:
                return getString(R.string.ns_document_transmit_download_failed);
            case PAUSE:
            case STOP:
                return getString(R.string.ns_document_transmit_paused);
            default:
                // The percentage is computed in long before the int cast: 512 of 2048 bytes gives
                // 51200 / 2048 = 25. A total of zero or less shows 0 instead of dividing by zero.
                return getString(R.string.ns_document_transmit_downloading,
                        total > 0 ? (int) (task.nsDownloadItemInfo.downloadedSize * 100 / total) : 0);
        }
    }

    private class TaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids shift when refresh drops or reorders
            // tasks.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; icon, name and state are all overwritten below, so
            // nothing from its previous task remains.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_document_listitem_file, parent, false);
            Object item = tasks.get(position);
            String name = item instanceof NSUploadTask ? ((NSUploadTask) item).nsUploadItemInfo.fileName
                    : ((NSDownloadTask) item).nsDownloadItemInfo.fileName;
            ((ImageView) view.findViewById(R.id.ns_document_item_icon)).setImageResource(NSFileUtils.getFileResourceByName(name));
            ((TextView) view.findViewById(R.id.ns_document_item_name)).setText(name);
            ((TextView) view.findViewById(R.id.ns_document_item_info)).setText(stateOf(item));
            // The per-row more button is hidden, since these rows offer no menu.
            view.findViewById(R.id.ns_document_item_more).setVisibility(View.GONE);
            return view;
        }
    }
}
