/*
 * Shows members in a RecyclerView, each with a check box. The adapter reads and writes the
 * selection set the page hands in, not a copy, so every toggle lands directly in the page's set.
 * setData swaps both the list and set references without notifying. A touch-down on any row fires
 * onItemTouched before the click. A click toggles the member in the set, redraws that row and
 * reports its position through onItemSelect.
 */
package com.obvivex.appnest.document.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;
import com.obvivex.appnest.document.R;
import com.obvivex.appnest.document.fragment.NSFolderMemberSelectFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 可勾选的人员列表；勾选直接写入页面传入的选中集合
 */
public class NSFolderMemberSelectAdapter extends RecyclerView.Adapter<NSFolderMemberSelectAdapter.Holder> {

    /**
     * onItemTouched fires on every ACTION_DOWN; onItemSelect fires after a click has already
     * toggled the selection.
     */
    public interface OnItemClickListener {
        void onItemTouched();

        void onItemSelect(int position);
    }

    private final NSFolderMemberSelectFragment mFragment;
    private List<NSGetMemberRspInfo> mAll = new ArrayList<>();
    private Set<NSGetMemberRspInfo> mSelected = new HashSet<>();
    private OnItemClickListener mListener;

    public NSFolderMemberSelectAdapter(NSFolderMemberSelectFragment fragment) {
        mFragment = fragment;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setData(List<NSGetMemberRspInfo> all, Set<NSGetMemberRspInfo> selected) {
        mAll = all;
        mSelected = selected;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Hides the more and share widgets once per created holder, since binding never touches
        // them again.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_document_listitem_file, parent, false);
        view.findViewById(R.id.ns_document_item_more).setVisibility(View.GONE);
        view.findViewById(R.id.ns_document_item_share).setVisibility(View.GONE);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final NSGetMemberRspInfo member = mAll.get(position);
        holder.name.setText(member.getUsername());
        holder.info.setText(member.getLoginId());
        holder.check.setVisibility(View.VISIBLE);
        // The check state comes from set membership, so the member type's equals and hashCode
        // decide which members count as selected.
        holder.check.setChecked(mSelected.contains(member));
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    mListener.onItemTouched();
                }
                // Returning false leaves the touch unconsumed, so the click listener still fires.
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the member was absent, so the pair toggles: a present
                // member is removed and an absent one is added.
                if (!mSelected.remove(member)) {
                    mSelected.add(member);
                }
                // Uses the holder's current adapter position rather than the bound one, which can
                // be stale after inserts or removals.
                notifyItemChanged(holder.getAdapterPosition());
                if (mListener != null) {
                    mListener.onItemSelect(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAll == null ? 0 : mAll.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView info;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.ns_document_item_name);
            info = (TextView) itemView.findViewById(R.id.ns_document_item_info);
            check = (CheckBox) itemView.findViewById(R.id.ns_document_item_check);
        }
    }
}
