/*
 * Lists the departments already chosen in the selector, each row showing the name and a delete
 * control. Tapping delete removes the item from the adapter's own list, passes its department info
 * to the listener and refreshes. setData replaces the list wholesale, and setShowWatermark picks
 * between two row background colours, taking effect at the next bind.
 */
package com.obvivex.appnest.contact.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.adapter.data.NSBaseItemData;
import com.obvivex.appnest.contact.adapter.data.NSDepartmentData;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门选择器已选列表适配器
 *
 */
public class NSDepartmentSelectorSelectedAdapter extends RecyclerView.Adapter<NSDepartmentSelectorSelectedAdapter.DepartmentViewHolder> {
    private List<NSDepartmentData> data = new ArrayList<>();
    private boolean showWatermark;
    private OnActionListener fragmentCallback;

    public void setData(List<NSDepartmentData> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setShowWatermark(boolean showWatermark) {
        this.showWatermark = showWatermark;
    }

    public void setListener(OnActionListener fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
    }

    @Override
    public DepartmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 6 is handled, so every item given to setData must report 6 from
        // getViewType or row creation throws.
        switch (viewType) {
            // 可删除的已选部门条目
            case 6:
                return new DepartmentViewHolder(parent);
            default:
                throw new RuntimeException("Unknown view type.");
        }
    }

    @Override
    public void onBindViewHolder(DepartmentViewHolder holder, int position) {
        holder.bindView(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getViewType();
    }

    /**
     * Removes the first equal item from this adapter's list, then notifies the listener with that
     * item's department info even if it was not found.
     */
    void removeDepartment(NSDepartmentData data) {
        this.data.remove(data);
        if (fragmentCallback != null) {
            fragmentCallback.onRemoveSelected(data.getDepartmentInfo());
        }
        notifyDataSetChanged();
    }

    public interface OnActionListener {
        void onRemoveSelected(NSDepartmentInfo item);
    }

    class DepartmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        NSDepartmentData departmentData;
        /**
         * Field initialisers run after the super constructor has set itemView, so these lookups
         * see the inflated layout.
         */
        private TextView name = itemView.findViewById(R.id.tv_department_name);
        private View delete = itemView.findViewById(R.id.iv_delete);

        public DepartmentViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_contact_item_selected_delete_department, parent, false));
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // departmentData is null until the first bind, so a tap before then does nothing.
            if (departmentData != null) {
                removeDepartment(departmentData);
            }
        }

        /**
         * The background is set on every bind so recycled rows follow the current watermark flag.
         */
        void bindView(NSBaseItemData data) {
            if (showWatermark) {
                itemView.setBackgroundResource(R.color.ns_sdk_white_with_alpha);
            } else {
                itemView.setBackgroundResource(R.color.ns_sdk_white);
            }
            // The cast assumes every item is an NSDepartmentData.
            this.departmentData = (NSDepartmentData) data;
            this.name.setText(departmentData.getDepartmentInfo().getDepartmentName());
        }
    }
}
