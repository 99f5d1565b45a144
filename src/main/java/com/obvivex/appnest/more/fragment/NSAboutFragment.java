/*
 * About page. onCreateView inflates the layout, sets up the title bar, fills in the app name and
 * "V" plus the version name, and connects two rows to router paths for feedback and developer
 * options. It returns the view wrapped by attachToSwipeBack.
 */
package com.obvivex.appnest.more.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSActivityUtil;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.more.R;

/**
 * About page (/more/appnest/more/about/fragment): the app's name and version (from its package
 * info), and the entries to feedback and to the developer options.
 */
public class NSAboutFragment extends NSBaseBackFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_about_fragment, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(R.string.ns_more_about);

        TextView name = view.findViewById(R.id.ns_more_about_app_name);
        // Read from mActivity, so this needs the fragment to be attached when the view is created.
        name.setText(NSUtils.getApplicationName(mActivity));
        TextView version = view.findViewById(R.id.ns_more_about_version);
        // For example, a versionName of 2.3.1 shows as "V2.3.1".
        version.setText("V" + NSActivityUtil.getVersionName(mActivity));
        view.findViewById(R.id.ns_more_about_feedback_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates by path string with no bundle; the path must match the feedback page's
                // route exactly, or nothing opens.
                NSRouter.navigateToFragment("/more/appnest/more/about/feedback/fragment", null);
            }
        });
        view.findViewById(R.id.ns_more_about_develop_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the feedback row, but for the developer options route.
                NSRouter.navigateToFragment("/more/appnest/more/about/develop/fragment", null);
            }
        });
        // Returns the wrapper from attachToSwipeBack instead of the inflated view itself.
        return attachToSwipeBack(view);
    }
}
