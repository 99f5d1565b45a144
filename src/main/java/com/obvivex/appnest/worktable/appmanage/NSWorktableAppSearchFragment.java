/*
 * initPage shows the search bar and wires two triggers to search: the button click and the
 * keyboard's search action. search trims the keyword and, if anything is left, closes the keyboard
 * and requests the matching applications, whose list goes to showApps. A failed request runs the
 * observer's default error handling and then shows the error message as a toast.
 */
package com.obvivex.appnest.worktable.appmanage;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.worktable.R;
import com.obvivex.appnest.worktable.net.NSGetAppListForKeywordReqEvent;
import com.obvivex.appnest.worktable.net.NSGetApplistRsp;

/**
 * App search: the applications whose name has the keyword (getAppListForKeyword). An empty
 * keyword searches nothing and empties the list.
 */
public class NSWorktableAppSearchFragment extends NSAppListPageFragment {

    private EditText keywordEdit;

    @Override
    protected void initPage(View view) {
        titleBar.title.setText(R.string.ns_worktable_appstore_search);
        // searchLayout comes from the base page and is made visible only on this page.
        searchLayout.setVisibility(View.VISIBLE);
        keywordEdit = view.findViewById(R.id.ns_worktable_appstore_search_edit);
        view.findViewById(R.id.ns_worktable_appstore_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any other editor action returns false, so the editor's default handling still
                // applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        // Trimmed first: "  mail " searches "mail", and a keyword of only spaces counts as empty.
        String keyword = keywordEdit.getText().toString().trim();
        // An empty keyword sends no request and passes null to showApps.
        if (keyword.isEmpty()) {
            showApps(null);
            return;
        }
        // The keyboard is closed only when a request is sent.
        hideSoftInput();
        NSHttpHandler.getInstance().request(new NSGetAppListForKeywordReqEvent(keyword), new NSGetApplistRsp(1306), mActivity)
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
