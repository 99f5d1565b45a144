/*
 * Stand-in for LFilePicker (com.leon:lfilepicker, JitPack; not in the Maven registry).
 */
package com.leon.lfilepickerlibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.leon.lfilepickerlibrary.R;
import com.leon.lfilepickerlibrary.filter.LFileFilter;
import com.leon.lfilepickerlibrary.ui.SDCardFilePickerFragment;
import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.base.view.NSToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the file picker: folders and files with icon, name and size. In multi mode a file row
 * has a check box showing whether its path is among the chosen ones; a file larger than fileSize
 * cannot be chosen.
 */
public class PathAdapter extends RecyclerView.Adapter<PathAdapter.PathViewHolder> {

    public interface OnItemClickListener {
        void click(int position);
    }

    private List<File> mListData;
    private final SDCardFilePickerFragment mFragment;
    private final LFileFilter mFileFilter;
    private final boolean mMutilyMode;
    private final long mFileSize;
    private final int mMaxNum;
    private int mIconStyle;
    private ArrayList<String> mSelected;
    private OnItemClickListener mListener;

    public PathAdapter(List<File> listData, SDCardFilePickerFragment fragment, LFileFilter fileFilter,
                       boolean mutilyMode, long fileSize, int maxNum) {
        mListData = listData;
        mFragment = fragment;
        mFileFilter = fileFilter;
        mMutilyMode = mutilyMode;
        mFileSize = fileSize;
        mMaxNum = maxNum;
        mSelected = fragment.mListNumbers;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The style is stored but never read in this stub, so every row gets the same icons. In
     * LFilePicker the icon style picks which folder icon set the rows use.
     */
    public void setmIconStyle(int iconStyle) {
        mIconStyle = iconStyle;
    }

    public void setmListData(List<File> listData, ArrayList<String> selectedPaths) {
        mListData = listData;
        mSelected = selectedPaths;
    }

    /** Redraws every row (check boxes follow the chosen paths). */
    public void updateAllSelelcted(boolean isAllSelected) {
        notifyDataSetChanged();
    }

    @Override
    public PathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lfile_listitem, parent, false);
        return new PathViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PathViewHolder holder, int position) {
        final File file = mListData.get(position);
        holder.name.setText(file.getName());
        if (file.isDirectory()) {
            holder.icon.setImageResource(R.drawable.ns_document_create_folder);
            holder.detail.setText("");
            holder.check.setVisibility(View.GONE);
        } else {
            holder.icon.setImageResource(NSFileUtils.getFileResourceByName(file.getName()));
            holder.detail.setText(NSFileUtils.formatFileSize(file.length()));
            holder.check.setVisibility(mMutilyMode ? View.VISIBLE : View.GONE);
            holder.check.setChecked(mSelected != null && mSelected.contains(file.getAbsolutePath()));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                if (file.isFile()) {
                    boolean chosen = mSelected != null && mSelected.contains(file.getAbsolutePath());
                    if (!chosen && mFileSize > 0 && file.length() > mFileSize) {
                        NSToast.show(R.string.OutSize);
                        return;
                    }
                }
                if (mListener != null) {
                    mListener.click(pos);
                }
                notifyItemChanged(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListData == null ? 0 : mListData.size();
    }

    static class PathViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView detail;
        final CheckBox check;

        PathViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.lfile_item_icon);
            name = (TextView) itemView.findViewById(R.id.lfile_item_name);
            detail = (TextView) itemView.findViewById(R.id.lfile_item_detail);
            check = (CheckBox) itemView.findViewById(R.id.lfile_item_check);
        }
    }
}
