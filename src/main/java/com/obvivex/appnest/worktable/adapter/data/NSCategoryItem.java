package com.obvivex.appnest.worktable.adapter.data;

import com.obvivex.appnest.worktable.adapter.NSWorktableItemAdapter;

/**
 * List item for a category heading (full row) above the category's desk apps.
 */
public class NSCategoryItem extends NSWorktableItem {
    private String categoryId;
    private String categoryName;

    public NSCategoryItem(String categoryId, String categoryName) {
        // The view type is fixed to TYPE_CATEGORY; the id and name are set once and never change.
        super(NSWorktableItemAdapter.TYPE_CATEGORY);
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
