/*
 * Serves one row adapter to two hosts, the shared-file page and the search page, by checking the
 * host's runtime type on every callback and calling that page's own method. Folder opens pass the
 * folder id and name, while document taps and the more button go to each page's own handler. Only
 * the shared-file page supports selection: a long press there switches the page to select mode and
 * toggles the pressed row, and selection changes refresh its bottom menu. For any other host type,
 * every callback does nothing.
 */
package com.obvivex.appnest.document.adapter;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.document.bean.NSDocument;
import com.obvivex.appnest.document.bean.NSFile;
import com.obvivex.appnest.document.bean.NSFolder;
import com.obvivex.appnest.document.fragment.NSDocumentSearchFragment;
import com.obvivex.appnest.document.fragment.NSDocumentShareFileListFragment;

/**
 * 共享文件列表（共享文件页与共享文件搜索页）
 */
public class NSDocumentShareFileListAdapter extends NSDocumentFileRowAdapter {

    /** 当前目录是自己共享出去的 */
    public boolean isMyShare;

    private final NSBaseBackFragment mHost;

    public NSDocumentShareFileListAdapter(NSBaseBackFragment host) {
        super(host.getContext() != null ? host.getContext() : host.mActivity);
        mHost = host;
    }

    @Override
    void onSelectionChanged() {
        if (mHost instanceof NSDocumentShareFileListFragment) {
            ((NSDocumentShareFileListFragment) mHost).refreshBottomMenuState();
        }
    }

    @Override
    void onOpenFolder(NSFolder folder) {
        if (mHost instanceof NSDocumentShareFileListFragment) {
            ((NSDocumentShareFileListFragment) mHost).openNewFolder(folder.folderid, folder.foldername);
        } else if (mHost instanceof NSDocumentSearchFragment) {
            ((NSDocumentSearchFragment) mHost).openNewFolder(folder.folderid, folder.foldername);
        }
    }

    @Override
    void onClickDoc(NSDocument document) {
        if (mHost instanceof NSDocumentShareFileListFragment) {
            ((NSDocumentShareFileListFragment) mHost).clickDoc(document);
        } else if (mHost instanceof NSDocumentSearchFragment) {
            ((NSDocumentSearchFragment) mHost).clickDoc(document);
        }
    }

    @Override
    void onMore(NSFile file) {
        if (mHost instanceof NSDocumentShareFileListFragment) {
            ((NSDocumentShareFileListFragment) mHost).showMoremMenu(file);
        } else if (mHost instanceof NSDocumentSearchFragment) {
            ((NSDocumentSearchFragment) mHost).showShareMoremMenu(file);
        }
    }

    @Override
    boolean onLongPress(NSFile file) {
        if (mHost instanceof NSDocumentShareFileListFragment) {
            ((NSDocumentShareFileListFragment) mHost).setSelectMode(true);
            // Toggles the pressed row only after select mode is on, then redraws every row so the
            // new mode and selection show at once.
            super.toggle(file);
            notifyDataSetChanged();
            return true;
        }
        // The search page and any other host get false, so their long press is not handled here.
        return false;
    }
}
