/*
 * Builds a CustomLayout marked immediate and forced, with mode "1+N". Layout infos are computed
 * only when both roster info and a builder are set. Otherwise the layout is returned with only
 * those three settings.
 */
package com.valvirex.module.call.video.policy;

import android.log.L;

import com.valvirex.sdk.otf.CustomLayout;

public class DefaultLayoutPolicy extends BaseLayoutPolicy {

    @Override
    public CustomLayout build() {
        CustomLayout customLayout = new CustomLayout();
        customLayout.setImmediate(true);
        customLayout.setForceUpdate(true);
        customLayout.setLayoutMode("1+N");
        if (rosterInfo != null && layoutBuilder != null) {
            // The pids are read only for the log line below and are not used in computing the
            // layout.
            int contentPid = rosterInfo.getContentSenderPid();
            int activeSpeakerPid = rosterInfo.getActiveSpeakerPid();
            L.i("DefaultLayoutPolicy", ", lockLayoutId : " + lockLayoutId
                    + ", contentPid : " + contentPid + ", activeSpeakerPid : " + activeSpeakerPid
                    + ", confMgmtInfo : " + confMgmtInfo);
            // Passes this policy so the builder can read the roster, lock id and management info
            // through the getters.
            customLayout.setLayoutInfos(layoutBuilder.compute(this));
        }
        return customLayout;
    }
}
