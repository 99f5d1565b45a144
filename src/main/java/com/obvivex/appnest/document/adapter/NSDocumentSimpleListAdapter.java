/*
 * Backs a plain ListView of folders followed by documents for picking a target folder. setData
 * rebuilds one mixed list with folders first, and getView picks each row's look from the item's
 * runtime type. Folders get a fixed folder icon and no info line. Documents get an icon chosen
 * from the file name and, only when showTime is set, a time-and-size line. The more, check and
 * share widgets of the shared row layout are always hidden.
 */
package com.obvivex.appnest.document.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.document.R;
import com.obvivex.appnest.document.bean.NSDocument;
import com.obvivex.appnest.document.bean.NSFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择目标文件夹页面的简单列表（文件夹在前）；点击由页面的 OnItemClickListener 处理
 */
public class NSDocumentSimpleListAdapter extends BaseAdapter {

    /** 文档行显示时间与大小 */
    public boolean showTime;
    /** 个人空间 */
    public boolean isPersonal;

    private final Context mContext;
    private final List<NSBaseBundleInfo> mData = new ArrayList<>();

    public NSDocumentSimpleListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Clears first, so each call replaces the list rather than appending, and skips null lists. It
     * does not notify, so callers call notifyDataSetChanged to see the change.
     */
    public void setData(List<NSFolder> folders, List<NSDocument> documents) {
        mData.clear();
        if (folders != null) {
            mData.addAll(folders);
        }
        if (documents != null) {
            mData.addAll(documents);
        }
    }

    public NSBaseBundleInfo getData(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different item after setData reorders
        // or replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given; both branches set the icon and name and the info line's
        // visibility, so a row recycled from the other item type is fully reset.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.ns_document_listitem_file, parent, false);
        ImageView icon = (ImageView) view.findViewById(R.id.ns_document_item_icon);
        TextView name = (TextView) view.findViewById(R.id.ns_document_item_name);
        TextView info = (TextView) view.findViewById(R.id.ns_document_item_info);
        view.findViewById(R.id.ns_document_item_more).setVisibility(View.GONE);
        view.findViewById(R.id.ns_document_item_check).setVisibility(View.GONE);
        view.findViewById(R.id.ns_document_item_share).setVisibility(View.GONE);
        NSBaseBundleInfo item = mData.get(position);
        if (item instanceof NSFolder) {
            icon.setImageResource(R.drawable.ns_document_create_folder);
            name.setText(((NSFolder) item).foldername);
            info.setVisibility(View.GONE);
        } else {
            NSDocument document = (NSDocument) item;
            icon.setImageResource(NSFileUtils.getFileResourceByName(document.documentname));
            name.setText(document.documentname);
            info.setText(document.getCreateTimeAndSizeString());
            info.setVisibility(showTime ? View.VISIBLE : View.GONE);
        }
        return view;
    }
}
