/*
 * Requests the category list once, when the page is set up, and turns each category into one
 * inflated TextView in categoryLayout, tagged with its category object. The first category is then
 * loaded as if it were clicked. Loading a category marks its row selected and requests that
 * category's applications, whose list goes to showApps. A failure of either request runs the
 * observer's default error handling and then shows the error message as a toast.
 */
package com.obvivex.appnest.worktable.appmanage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.worktable.R;
import com.obvivex.appnest.worktable.net.NSAppCategory;
import com.obvivex.appnest.worktable.net.NSGetAppCategoryListReqEvent;
import com.obvivex.appnest.worktable.net.NSGetAppCategoryListRsp;
import com.obvivex.appnest.worktable.net.NSGetAppListByCategoryReqEvent;
import com.obvivex.appnest.worktable.net.NSGetApplistRsp;

import java.util.List;

/**
 * App categories: the server's categories (getAppCategoryList) as a row of names with their app
 * counts above the list; choosing one lists its applications (getAppListByCategory). The first
 * category is chosen at start.
 */
public class NSWorktableAppCategoryFragment extends NSAppListPageFragment {

    /**
     * Row of category items. Each child's tag is the NSAppCategory it shows, which loadCategory
     * compares by reference to mark the chosen row.
     */
    private ViewGroup categoryLayout;

    @Override
    protected void initPage(View view) {
        titleBar.title.setText(R.string.ns_worktable_appstore_category);
        categoryLayout = view.findViewById(R.id.ns_worktable_appstore_category_layout);
        categoryLayout.setVisibility(View.VISIBLE);
        NSHttpHandler.getInstance().request(new NSGetAppCategoryListReqEvent(), new NSGetAppCategoryListRsp(), mActivity)
                .compose(this.<NSGetAppCategoryListRsp>bindToDestroy())
                .subscribe(new NSObserver<NSGetAppCategoryListRsp>() {
                    @Override
                    public void onNext(NSGetAppCategoryListRsp rsp) {
                        showCategories(rsp.categories);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        NSToast.show(e.getMessage());
                    }
                });
    }

    private void showCategories(List<NSAppCategory> categories) {
        // Clears the rows of an earlier call so they are not doubled.
        categoryLayout.removeAllViews();
        for (final NSAppCategory category : categories) {
            TextView item = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.ns_worktable_appcategory_item, categoryLayout, false);
            // For example, appcategoryname "Office" and appcount 12 give "Office (12)".
            item.setText(category.appcategoryname + " (" + category.appcount + ")");
            // The tag holds this same object, and the click below passes the same object to
            // loadCategory, so the reference check there finds this row.
            item.setTag(category);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCategory(category);
                }
            });
            categoryLayout.addView(item);
        }
        // With no categories, nothing is requested and showApps gets null.
        if (categories.size() > 0) {
            loadCategory(categories.get(0));
        } else {
            showApps(null);
        }
    }

    private void loadCategory(NSAppCategory category) {
        for (int i = 0; i < categoryLayout.getChildCount(); i++) {
            // Uses ==, not equals, so only the row whose tag is this exact object is selected and
            // every other row is unselected.
            categoryLayout.getChildAt(i).setSelected(categoryLayout.getChildAt(i).getTag() == category);
        }
        // Each choice sends a new request with the category's id, and its reply replaces the whole
        // list shown.
        NSHttpHandler.getInstance().request(new NSGetAppListByCategoryReqEvent(category.appcategoryid), new NSGetApplistRsp(1305), mActivity)
                .compose(this.<NSGetApplistRsp>bindToDestroy())
                .subscribe(new NSObserver<NSGetApplistRsp>() {
                    @Override
                    public void onNext(NSGetApplistRsp rsp) {
                        showApps(rsp.nsGetApplistRspInfo.applicationInfos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        NSToast.show(e.getMessage());
                    }
                });
    }
}
