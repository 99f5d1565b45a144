/*
 * Lists downloaded files from the document folder on disk, newest first, as document beans in a
 * ListView with an empty view. A download observer registered in onCreateView rescans the whole
 * folder and refreshes the adapter whenever a task completes. onDestroyView unregisters the
 * observer.
 */
package com.obvivex.appnest.document.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvivex.appnest.base.download.DownloadObserver;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.document.R;
import com.obvivex.appnest.document.adapter.NSDocumentLocalFileAdapter;
import com.obvivex.appnest.document.bean.NSDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 已下载的云盘文件（NSUserFileAccessor.DOCUMENT_PATH 下的文件），新的在前
 */
public class NSDocumentLocalFileFragment extends NSBaseBackFragment {

    private NSDocumentLocalFileAdapter adapter;
    private ListView listView;

    private final DownloadObserver downloadObserver = new DownloadObserver() {
        @Override
        public void update(NSDownloadTask task) {
            // Rescans only on COMPLETE and ignores every other state; each completion reloads the
            // folder rather than adding one entry.
            if (task.downloadState == NSDownloadTask.NSDownloadState.COMPLETE && adapter != null) {
                adapter.setData(loadLocalDocuments());
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_document_localfile_fragment, container, false);
        NSTitleBar titleBar = (NSTitleBar) view.findViewById(R.id.ns_document_local_title_bar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(R.string.ns_document_downloaded_file);
        listView = (ListView) view.findViewById(R.id.ns_document_local_list);
        listView.setEmptyView(view.findViewById(R.id.ns_document_local_empty));
        adapter = new NSDocumentLocalFileAdapter(this, loadLocalDocuments());
        listView.setAdapter(adapter);
        NSDownloadManager.getInstance().addObserver(downloadObserver);
        return attachToSwipeBack(view);
    }

    /** DOCUMENT_PATH 下的文件 */
    static List<NSDocument> loadLocalDocuments() {
        List<NSDocument> documents = new ArrayList<>();
        // A null path, or a path that listFiles cannot read as a directory (it then returns null),
        // gives an empty list.
        if (NSUserFileAccessor.DOCUMENT_PATH == null) {
            return documents;
        }
        File[] files = new File(NSUserFileAccessor.DOCUMENT_PATH).listFiles();
        if (files == null) {
            return documents;
        }
        // Sorts newest first by comparing b to a: for files modified at 100 and 200,
        // Long.compare(200, 100) returns 1, so the 200 file comes first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            // Subdirectories are skipped; only plain files become entries.
            if (file.isFile()) {
                NSDocument document = new NSDocument();
                document.documentname = file.getName();
                document.size = file.length();
                // The last-modified time fills createtime, which the row subtitle then formats as
                // the time.
                document.createtime = file.lastModified();
                // Only name, size, time and path are set; documentid and fileid stay null.
                document.docLocalPath = file.getAbsolutePath();
                documents.add(document);
            }
        }
        return documents;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the observer so the manager stops calling back into a page whose views are
        // gone.
        NSDownloadManager.getInstance().removeObserver(downloadObserver);
        super.onDestroyView();
    }
}
