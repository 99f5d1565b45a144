/*
 * Draws one row per NSFile and passes row events to subclasses. setData places folders before
 * documents. getView fills a folder or document row, highlights the search text in the name, and
 * in select mode shows a check box for files that canSelect allows. A tap toggles selection, opens
 * a folder or opens a document depending on mode. Long presses and the more button go to abstract
 * hooks. Subclasses may override canSelect, isChecked, toggle and onSelectionChanged to keep
 * selection elsewhere.
 */
package com.obvivex.appnest.document.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.document.R;
import com.obvivex.appnest.document.bean.NSDocument;
import com.obvivex.appnest.document.bean.NSFile;
import com.obvivex.appnest.document.bean.NSFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the cloud lists: folders first, then documents, drawn with ns_document_listitem_file.
 * Keeps the multi-selection of the list and the searched text to highlight.
 */
abstract class NSDocumentFileRowAdapter extends BaseAdapter {

    /** 多选模式 */
    public boolean isSelectMode;
    /** 搜索的关键字（高亮） */
    public String mTextSearched;

    protected final Context mContext;
    /**
     * Folders come first, then documents, in the order given to setData; positions index this list
     * directly.
     */
    protected final List<NSFile> mFiles = new ArrayList<>();
    /**
     * Checked rows, matched with equals through contains and remove, so NSFile equality decides
     * whether two rows count as the same selection.
     */
    protected final ArrayList<NSFile> mSelected = new ArrayList<>();

    NSDocumentFileRowAdapter(Context context) {
        mContext = context;
    }

    /** 设置数据；null, null 清空 */
    public void setData(List<NSFolder> folders, List<NSDocument> documents) {
        // A reload also drops the selection. setData does not call notifyDataSetChanged, so the
        // caller must.
        mFiles.clear();
        mSelected.clear();
        if (folders != null) {
            mFiles.addAll(folders);
        }
        if (documents != null) {
            mFiles.addAll(documents);
        }
    }

    /** 当前选中的文件 */
    public ArrayList<NSFile> getSelectFilelist() {
        ArrayList<NSFile> list = new ArrayList<>();
        // Outside select mode the result is always empty, even if mSelected still holds files. The
        // copy keeps callers from changing mSelected.
        if (isSelectMode) {
            list.addAll(mSelected);
        }
        return list;
    }

    public void release() {
        mFiles.clear();
        mSelected.clear();
    }

    @Override
    public int getCount() {
        return mFiles.size();
    }

    @Override
    public NSFile getItem(int position) {
        return mFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every branch below resets the visibility and text it may have set
        // for another file.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.ns_document_listitem_file, parent, false);
        final NSFile file = getItem(position);
        ImageView icon = (ImageView) view.findViewById(R.id.ns_document_item_icon);
        TextView name = (TextView) view.findViewById(R.id.ns_document_item_name);
        TextView info = (TextView) view.findViewById(R.id.ns_document_item_info);
        TextView share = (TextView) view.findViewById(R.id.ns_document_item_share);
        CheckBox check = (CheckBox) view.findViewById(R.id.ns_document_item_check);
        View more = view.findViewById(R.id.ns_document_item_more);
        if (file instanceof NSFolder) {
            NSFolder folder = (NSFolder) file;
            icon.setImageResource(R.drawable.ns_document_create_folder);
            name.setText(highlight(folder.foldername));
            info.setText("");
            info.setVisibility(View.GONE);
            share.setVisibility(folder.isshare == 1 ? View.VISIBLE : View.GONE);
        } else {
            NSDocument document = (NSDocument) file;
            icon.setImageResource(NSFileUtils.getFileResourceByName(document.documentname));
            name.setText(highlight(document.documentname));
            info.setText(document.getCreateTimeAndSizeString());
            info.setVisibility(View.VISIBLE);
            share.setVisibility(document.isshare == 1 ? View.VISIBLE : View.GONE);
        }
        // The check box appears only for selectable files in select mode. Its state comes from
        // isChecked, so a subclass can keep the selection outside mSelected.
        boolean selectable = isSelectMode && canSelect(file);
        check.setVisibility(selectable ? View.VISIBLE : View.GONE);
        check.setChecked(selectable && isChecked(file));
        more.setVisibility(isSelectMode ? View.GONE : View.VISIBLE);
        // Listeners are replaced on each bind, so a recycled row acts on its current file and not
        // on the one it showed before.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMore(file);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode a selectable file toggles. Otherwise a folder opens even in
                // select mode, while a document opens only outside it, so tapping a non-selectable
                // document in select mode does nothing.
                if (isSelectMode && canSelect(file)) {
                    toggle(file);
                    notifyDataSetChanged();
                } else if (file instanceof NSFolder) {
                    NSFolder folder = (NSFolder) file;
                    onOpenFolder(folder);
                } else if (!isSelectMode) {
                    onClickDoc((NSDocument) file);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isSelectMode) {
                    return false;
                }
                return onLongPress(file);
            }
        });
        return view;
    }

    boolean canSelect(NSFile file) {
        return true;
    }

    boolean isChecked(NSFile file) {
        return mSelected.contains(file);
    }

    /** 勾选或取消一个文件 */
    void toggle(NSFile file) {
        // remove returns true when the file was checked, so a single call unchecks it; otherwise
        // the file is added. Two taps on the same file leave mSelected as it was.
        if (!mSelected.remove(file)) {
            mSelected.add(file);
        }
        onSelectionChanged();
    }

    void onSelectionChanged() {
    }

    abstract void onOpenFolder(NSFolder folder);

    abstract void onClickDoc(NSDocument document);

    abstract void onMore(NSFile file);

    abstract boolean onLongPress(NSFile file);

    /** 名称中的关键字标为高亮色 */
    CharSequence highlight(String text) {
        if (text == null) {
            return "";
        }
        // When NSStringUtils.isEmpty reports no search term, the name is returned without styling.
        if (NSStringUtils.isEmpty(mTextSearched)) {
            return text;
        }
        // Matching ignores case using the default locale and marks only the first hit. For
        // example, the name Report.doc with search rep gives start 0 and colors characters 0 to 3.
        int start = text.toLowerCase(Locale.getDefault()).indexOf(mTextSearched.toLowerCase(Locale.getDefault()));
        if (start < 0) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(Color.rgb(0x1e, 0x88, 0xe5)), start, start + mTextSearched.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
