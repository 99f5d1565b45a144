/*
 * Shows department search results as a checkable list, highlighting the search text in each name
 * and applying single- or multi-select rules when a row or its checkbox is tapped. setData
 * replaces the items and the search text together, and the inner holder sends both kinds of tap to
 * onDepartmentSelect. That method flips the item's checked flag and reports the change through
 * OnActionListener. In multi-select mode a new selection must first pass checkMaxSelection, while
 * in single-select mode checking one item unchecks every other checkable item. The checked state
 * lives on the item objects themselves, so the holder reads it back on every bind.
 */
package com.obvivex.appnest.contact.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.util.NSColorUtils;
import com.obvivex.appnest.base.util.NSPinYinUtil;
import com.obvivex.appnest.contact.adapter.data.NSBaseItemData;
import com.obvivex.appnest.contact.adapter.data.NSDepartmentData;
import com.obvivex.appnest.contact.adapter.holder.NSBaseViewHolder;
import com.obvivex.appnest.contact.adapter.holder.NSDepartmentHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门选择器搜索结果适配器
 *
 */
public class NSDepartmentSelectorSearchAdapter extends NSContactBaseAdapter {
    /**
     * The adapter's own list: setData clears and refills it rather than keeping the caller's list.
     */
    private List<NSDepartmentData> data = new ArrayList<>();
    private String searchText;
    private boolean multiSelect;
    private OnActionListener fragmentCallback;

    /**
     * A null list leaves the adapter empty; searchText is kept for highlighting in bindView on
     * every later bind.
     */
    public void setData(List<NSDepartmentData> data, String searchText) {
        this.searchText = searchText;
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setListener(OnActionListener fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
    }

    @Override
    public NSBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchDepartmentViewHolder(parent, this);
    }

    @Override
    public void onBindViewHolder(NSBaseViewHolder holder, int position) {
        holder.bindView(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Items that are not checkable ignore taps entirely; selected is the state the item would move
     * to.
     */
    private void onDepartmentSelect(NSDepartmentData item) {
        if (!item.isCheckable()) {
            return;
        }
        boolean selected = !item.isChecked();
        if (multiSelect) {
            if (fragmentCallback != null) {
                // Only adding a selection asks the listener for room, passing 1 as the number
                // being added; unchecking is never vetoed, and with no listener there is no limit.
                if (selected && !fragmentCallback.checkMaxSelection(1)) {
                    return;
                }
            }
            item.setChecked(selected);
            if (fragmentCallback != null) {
                fragmentCallback.onDepartmentSelectChanged(item);
            }
        } else {
            item.setChecked(selected);
            // Unchecking leaves the others alone; checking clears every other checkable item, e.g.
            // A checked, tap B: B becomes checked and A unchecked, while non-checkable items keep
            // their state.
            if (selected) {
                for (NSDepartmentData i : data) {
                    if (i != item) {
                        if (i.isCheckable()) {
                            i.setChecked(false);
                        }
                    }
                }
            }
            if (fragmentCallback != null) {
                fragmentCallback.onDepartmentSelectUpdate(item);
            }
        }
        // A full refresh is used because single-select can change rows other than the tapped one.
        notifyDataSetChanged();
    }

    public interface OnActionListener {
        void onDepartmentSelectUpdate(NSDepartmentData item);

        void onDepartmentSelectChanged(NSDepartmentData item);

        /**
         * Returns false to stop a new selection; size is how many items would be added.
         */
        boolean checkMaxSelection(int size);
    }

    private class SearchDepartmentViewHolder extends NSDepartmentHolder {

        public SearchDepartmentViewHolder(ViewGroup parent, NSContactBaseAdapter adapter) {
            super(parent, adapter);
        }

        @Override
        protected void onDepartmentClicked(NSDepartmentData data) {
            onDepartmentSelect(data);
        }

        @Override
        protected void onOptionClicked(NSDepartmentData data) {
            onDepartmentSelect(data);
        }

        @Override
        public void bindView(NSBaseItemData data) {
            super.bindView(data);
            // Search rows hide the size text and arrow and always show the checkbox, mirroring the
            // item's checked and checkable flags.
            sizeText.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
            optionLayout.setVisibility(View.VISIBLE);
            option.setChecked(departmentData.isChecked());
            option.setEnabled(departmentData.isCheckable());
            NSDepartmentInfo departmentInfo = departmentData.getDepartmentInfo();
            // Highlighting runs only for non-empty search text, matching against the name, its
            // pinyin head characters, its full pinyin and its pinyin description.
            if (!TextUtils.isEmpty(searchText)) {
                NSColorUtils.highlightWithPinyin(searchText, departmentInfo.getDepartmentName(),
                        NSPinYinUtil.getPinYinHeadChar(departmentInfo.getDepartmentName()),
                        departmentInfo.getPinYin(), departmentInfo.getPinYinDescription(),
                        NSColorUtils.getHighlightColor(itemView.getContext()), nameText);
            }
        }
    }
}
