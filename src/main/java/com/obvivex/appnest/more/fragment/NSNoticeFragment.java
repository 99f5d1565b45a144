/*
 * Shows three notification switches backed by the global settings object. Each change updates that
 * object and saves it at once. The push switch also enables or disables the other two through
 * enableDetails. The initial states are set before any listener is attached, so loading the screen
 * writes nothing.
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
 * New message notifications (/more/appnest/more/notice/fragment): push on/off, sound and
 * vibration, kept in the settings file. Sound and vibration only apply while push is on.
 */
public class NSNoticeFragment extends NSBaseBackFragment {

    /**
     * Kept as fields so enableDetails can reach them from the push listener.
     */
    private ToggleButton voice;
    private ToggleButton vibration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_notice_fragment, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(R.string.ns_more_notice_title);
        final NSOaSetInfo oaSetInfo = NSGlobal.getInstance().getOaSetInfo();
        ToggleButton push = view.findViewById(R.id.ns_more_notice_push_switch);
        voice = view.findViewById(R.id.ns_more_notice_voice_switch);
        vibration = view.findViewById(R.id.ns_more_notice_vibration_switch);
        // Without settings the switches keep their layout defaults and have no listeners, so
        // toggling them changes nothing.
        if (oaSetInfo == null) {
            return attachToSwipeBack(view);
        }
        push.setChecked(oaSetInfo.isPush());
        voice.setChecked(oaSetInfo.isVoice());
        vibration.setChecked(oaSetInfo.isVibration());
        // The enabled state must match the stored push flag before the user touches anything.
        enableDetails(oaSetInfo.isPush());
        // Listeners are attached only after setChecked, so the initial values are not saved back.
        push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The object is updated, the dependent switches follow, then the whole settings
                // object is saved.
                oaSetInfo.setPush(isChecked);
                enableDetails(isChecked);
                NSGlobal.getInstance().saveSettingInfo(oaSetInfo);
            }
        });
        voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                oaSetInfo.setVoice(isChecked);
                NSGlobal.getInstance().saveSettingInfo(oaSetInfo);
            }
        });
        vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                oaSetInfo.setVibration(isChecked);
                NSGlobal.getInstance().saveSettingInfo(oaSetInfo);
            }
        });
        return attachToSwipeBack(view);
    }

    /**
     * Only the enabled state changes. The checked values of sound and vibration stay as they are,
     * so turning push back on restores them.
     */
    private void enableDetails(boolean pushOn) {
        voice.setEnabled(pushOn);
        vibration.setEnabled(pushOn);
    }
}
