/*
 * Binds a category title row by setting the item's category name on the title view. Nothing is
 * cached between binds, so each bind simply overwrites the text. The adapter gives this row the
 * full grid width.
 */
package com.obvivex.appnest.worktable.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.obvivex.appnest.worktable.R;
import com.obvivex.appnest.worktable.adapter.NSWorktableItemAdapter;
import com.obvivex.appnest.worktable.adapter.data.NSCategoryItem;
import com.obvivex.appnest.worktable.adapter.data.NSWorktableItem;

public class NSCategoryHolder extends NSWorktableVH {
    private TextView titleView;

    public NSCategoryHolder(View itemView, NSWorktableItemAdapter adapter) {
        super(itemView, adapter);
        titleView = itemView.findViewById(R.id.title);
    }

    @Override
    public void bindView(NSWorktableItem worksheetItem, int position) {
        // The cast requires any item with TYPE_CATEGORY to be an NSCategoryItem.
        NSCategoryItem categoryItem = (NSCategoryItem) worksheetItem;
        titleView.setText(categoryItem.getCategoryName());
    }
}
