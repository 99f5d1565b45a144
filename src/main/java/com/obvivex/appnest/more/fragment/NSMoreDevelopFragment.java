/*
 * Shows one switch for the developer flag in the global settings object and writes each change
 * back through NSGlobal's saveSettingInfo.
 */
package com.obvivex.appnest.more.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSOaSetInfo;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.more.R;

/**
 * Developer options (/more/appnest/more/about/develop/fragment): the developer mode flag of the
 * settings file.
 */
public class NSMoreDevelopFragment extends NSBaseBackFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_develop_fragment, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(R.string.ns_more_develop_title);
        ToggleButton develop = view.findViewById(R.id.ns_more_develop_switch);
        // Captured once when the view is built; the listener changes and saves this same object.
        final NSOaSetInfo oaSetInfo = NSGlobal.getInstance().getOaSetInfo();
        // With no settings the switch shows off.
        develop.setChecked(oaSetInfo != null && oaSetInfo.isDevelop());
        // The listener is set after setChecked, so loading the initial state does not trigger a
        // save.
        develop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With no settings the switch still moves, but nothing is stored.
                if (oaSetInfo != null) {
                    oaSetInfo.setDevelop(isChecked);
                    NSGlobal.getInstance().saveSettingInfo(oaSetInfo);
                }
            }
        });
        return attachToSwipeBack(view);
    }
}
