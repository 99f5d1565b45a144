package com.obvivex.appnest.more.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.more.R;

/**
 * About page (/more/appnest/more/about/fragment): the app's name and version, and the entry to
 * feedback.
 */
public class NSAboutFragment extends NSBaseBackFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_about_fragment, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(R.string.ns_more_about);

        TextView name = view.findViewById(R.id.ns_more_about_app_name);
        name.setText(NSUtils.getApplicationName(mActivity));
        TextView version = view.findViewById(R.id.ns_more_about_version);
        version.setText(versionName());
        view.findViewById(R.id.ns_more_about_feedback_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NSRouter.navigateToFragment("/more/appnest/more/about/feedback/fragment", null);
            }
        });
        return attachToSwipeBack(view);
    }

    private String versionName() {
        try {
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            return info.versionName == null ? "" : "V" + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
