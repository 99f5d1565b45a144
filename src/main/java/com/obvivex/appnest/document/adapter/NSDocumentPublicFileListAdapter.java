/*
 * Forwards row actions from the base file-row adapter to the public-file page: opening a folder,
 * tapping a document and pressing the more button each call the matching host method.
 */
package com.obvivex.appnest.document.adapter;

import com.obvivex.appnest.document.bean.NSDocument;
import com.obvivex.appnest.document.bean.NSFile;
import com.obvivex.appnest.document.bean.NSFolder;
import com.obvivex.appnest.document.fragment.NSDocumentPublicFileFragment;

/**
 * 公共文件列表
 */
public class NSDocumentPublicFileListAdapter extends NSDocumentFileRowAdapter {

    private final NSDocumentPublicFileFragment mHost;

    public NSDocumentPublicFileListAdapter(NSDocumentPublicFileFragment host) {
        // Falls back to the host's activity field when getContext() returns null, as it does while
        // a fragment is detached.
        super(host.getContext() != null ? host.getContext() : host.mActivity);
        mHost = host;
    }

    @Override
    void onOpenFolder(NSFolder folder) {
        mHost.openNewFolder(folder);
    }

    @Override
    void onClickDoc(NSDocument document) {
        mHost.clickDoc(document);
    }

    @Override
    void onMore(NSFile file) {
        mHost.showMoreMenu(file);
    }

    @Override
    boolean onLongPress(NSFile file) {
        // Returns false, so this list never enters a selection mode on long press, unlike the
        // shared-file list.
        return false;
    }
}
