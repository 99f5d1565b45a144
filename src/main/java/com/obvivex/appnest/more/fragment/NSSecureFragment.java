/*
 * Builds the account security page: a title bar, a change-password row shown or hidden by the
 * global policy, and a login-records row. Each row's click opens its own route, and the finished
 * view is handed to the swipe-back wrapper from the base fragment.
 */
package com.obvivex.appnest.more.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.more.R;

/**
 * Security (/more/appnest/more/secure/fragment, the older entry): change password (hidden when
 * the policy forbids it) and login records.
 */
public class NSSecureFragment extends NSBaseBackFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_secure_fragment, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(R.string.ns_more_account_setting_title);
        View modify = view.findViewById(R.id.ns_more_secure_modifypwd_rl);
        // A policy value of exactly 0 hides the row; any other value (for example 1 or 2) shows
        // it, and the value is read once, when the view is created.
        modify.setVisibility(NSGlobalSet.getInstance().getPolicy().getIsAllowModifyPwd() == 0 ? View.GONE : View.VISIBLE);
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password page as an activity, so it needs the host activity.
                NSRouter.navigateToActivity(mActivity, "/more/appnest/more/modifypwd/activity");
            }
        });
        view.findViewById(R.id.ns_more_secure_login_logs_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the records page as a fragment with no bundle, so no activity is passed.
                NSRouter.navigateToFragment("/more/appnest/more/loginrecords/fragment", null);
            }
        });
        // The wrapped view is returned rather than the inflated one, so the page can be closed by
        // swiping.
        return attachToSwipeBack(view);
    }
}
