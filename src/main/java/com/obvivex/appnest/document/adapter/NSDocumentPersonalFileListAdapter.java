/*
 * Binds personal-file rows for either NSDocumentPersonalFileFragment or NSDocumentSearchFragment.
 * Folder opens, document clicks and more-menu taps go to whichever of those two hosts it has. When
 * picking documents, a document's checked state is kept by the personal fragment rather than in
 * mSelected, and the size and count limits are checked before each selection. deleteFiles asks for
 * confirmation and then sends one operator request covering every chosen file.
 */
package com.obvivex.appnest.document.adapter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.document.R;
import com.obvivex.appnest.document.bean.NSDocument;
import com.obvivex.appnest.document.bean.NSFile;
import com.obvivex.appnest.document.bean.NSFolder;
import com.obvivex.appnest.document.fragment.NSDocumentPersonalFileFragment;
import com.obvivex.appnest.document.fragment.NSDocumentSearchFragment;
import com.obvivex.appnest.document.net.NSDocumentOperatorReqEvent;
import com.obvivex.appnest.document.net.NSDocumentOperatorReqInfo;
import com.obvivex.appnest.document.net.NSDocumentOperatorRsp;

import java.util.ArrayList;

/**
 * 个人文件列表（个人文件页与个人文件搜索页）。选择文档模式下勾选记在
 * NSDocumentPersonalFileFragment.selectDocList，受 selectSizeLimit 与 maxSelectSize 限制。
 */
public class NSDocumentPersonalFileListAdapter extends NSDocumentFileRowAdapter {

    /** 选择模式下文件夹是否可选 */
    public boolean canSelectDir = true;
    /** 可选文件大小上限（字节），0 为不限 */
    public long selectSizeLimit;

    private final NSBaseBackFragment mHost;

    public NSDocumentPersonalFileListAdapter(NSBaseBackFragment host) {
        // Falls back to the host's mActivity when the fragment returns no context.
        super(host.getContext() != null ? host.getContext() : host.mActivity);
        mHost = host;
    }

    /**
     * For the personal page this is its isSelectDoc flag; any other host is treated as picking
     * whenever folders are not selectable.
     */
    private boolean isPickMode() {
        return mHost instanceof NSDocumentPersonalFileFragment ? ((NSDocumentPersonalFileFragment) mHost).isSelectDoc
                : !canSelectDir;
    }

    @Override
    boolean canSelect(NSFile file) {
        return canSelectDir || !(file instanceof NSFolder);
    }

    @Override
    boolean isChecked(NSFile file) {
        // Pick-mode documents are looked up by documentid in the fragment's shared selection, so
        // setData clearing mSelected does not uncheck them. Folders and non-pick rows use
        // mSelected.
        if (isPickMode() && file instanceof NSDocument) {
            return NSDocumentPersonalFileFragment.isDocSelected(((NSDocument) file).documentid);
        }
        return super.isChecked(file);
    }

    @Override
    void toggle(NSFile file) {
        if (isPickMode() && file instanceof NSDocument) {
            NSDocument document = (NSDocument) file;
            boolean select = !NSDocumentPersonalFileFragment.isDocSelected(document.documentid);
            // Only selecting is checked, never unselecting. With a limit of 1000 bytes, a
            // 1500-byte document shows a toast and stays unchecked, and a limit of 0 skips the
            // check.
            if (select && selectSizeLimit > 0 && document.size > selectSizeLimit) {
                NSToast.show(R.string.ns_sdk_file_too_large);
                return;
            }
            // With maxSelectSize 9 and nine documents chosen, a tenth is refused, and the toast
            // shows the limit in parentheses.
            if (select && NSDocumentPersonalFileFragment.selectDocList.size() >= NSDocumentPersonalFileFragment.maxSelectSize) {
                NSToast.show(mContext.getString(R.string.OutSize) + " (" + NSDocumentPersonalFileFragment.maxSelectSize + ")");
                return;
            }
            // The host records the change. This path leaves mSelected and onSelectionChanged
            // alone, and the row is redrawn by the click handler's notifyDataSetChanged.
            if (mHost instanceof NSDocumentPersonalFileFragment) {
                ((NSDocumentPersonalFileFragment) mHost).setSelectNumber(document, select);
            } else if (mHost instanceof NSDocumentSearchFragment) {
                ((NSDocumentSearchFragment) mHost).setSelectNumber(document, select);
            }
            return;
        }
        // Outside pick mode the base toggle updates mSelected and then calls onSelectionChanged
        // below.
        super.toggle(file);
    }

    @Override
    void onSelectionChanged() {
        // Only the personal page is told; on the search page a selection change triggers nothing
        // further.
        if (mHost instanceof NSDocumentPersonalFileFragment) {
            ((NSDocumentPersonalFileFragment) mHost).refreshBottomMenuState();
        }
    }

    @Override
    void onOpenFolder(NSFolder folder) {
        if (mHost instanceof NSDocumentPersonalFileFragment) {
            ((NSDocumentPersonalFileFragment) mHost).openNewFolder(folder.folderid, folder.foldername);
        } else if (mHost instanceof NSDocumentSearchFragment) {
            ((NSDocumentSearchFragment) mHost).openNewFolder(folder.folderid, folder.foldername);
        }
    }

    @Override
    void onClickDoc(NSDocument document) {
        if (mHost instanceof NSDocumentPersonalFileFragment) {
            ((NSDocumentPersonalFileFragment) mHost).clickDoc(document);
        } else if (mHost instanceof NSDocumentSearchFragment) {
            ((NSDocumentSearchFragment) mHost).clickDoc(document);
        }
    }

    @Override
    void onMore(NSFile file) {
        if (mHost instanceof NSDocumentPersonalFileFragment) {
            ((NSDocumentPersonalFileFragment) mHost).showMoremMenu(file);
        } else if (mHost instanceof NSDocumentSearchFragment) {
            ((NSDocumentSearchFragment) mHost).showMoremMenu(file);
        }
    }

    @Override
    boolean onLongPress(NSFile file) {
        // On the personal page, a long press turns on select mode and checks the pressed file
        // through the base toggle, which then calls onSelectionChanged. The search page leaves the
        // press unconsumed.
        if (mHost instanceof NSDocumentPersonalFileFragment) {
            NSDocumentPersonalFileFragment host = (NSDocumentPersonalFileFragment) mHost;
            host.setSelectMode(true);
            super.toggle(file);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /** 确认后删除这些文件与文件夹；应答 1502 由宿主页面处理 */
    public void deleteFiles(final ArrayList<NSFile> files) {
        // Null or empty input shows no dialog and sends nothing.
        if (files == null || files.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(mContext).setTitle(R.string.ns_document_str_tip)
                .setMessage(R.string.ns_document_str_confirm_delete)
                .setPositiveButton(R.string.ns_document_str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NSDocumentOperatorReqInfo reqInfo = new NSDocumentOperatorReqInfo();
                        reqInfo.type = 2;
                        reqInfo.operatortype = 0;
                        reqInfo.documentids = new ArrayList<>();
                        reqInfo.folderids = new ArrayList<>();
                        // Documents and folders go into separate id lists, so one request covers
                        // both kinds.
                        for (NSFile file : files) {
                            if (file instanceof NSDocument) {
                                reqInfo.documentids.add(((NSDocument) file).documentid);
                            } else if (file instanceof NSFolder) {
                                reqInfo.folderids.add(((NSFolder) file).folderid);
                            }
                        }
                        // The request goes out through the host's sendHttpMsg, and only after the
                        // user confirms.
                        mHost.sendHttpMsg(new NSDocumentOperatorReqEvent(reqInfo), new NSDocumentOperatorRsp());
                    }
                })
                .setNegativeButton(R.string.ns_document_str_cancel, null).create().show();
    }

    /** 确认后删除一个文档 */
    public void deteteDocment(NSDocument document) {
        // Wraps the single document so it follows the same confirm-and-send path.
        ArrayList<NSFile> files = new ArrayList<>();
        files.add(document);
        deleteFiles(files);
    }
}
