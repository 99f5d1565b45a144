/*
 * Fluent contract for producing a CustomLayout, where each setter returns the policy for chaining.
 * A LayoutBuilder's compute receives the policy itself, so it can read the stored lock id,
 * conference data and roster data when it produces the element list.
 */
package com.valvirex.sdk.otf;

import java.util.List;

import vulture.module.call.sdk.CallSdkJniListener;

public interface LayoutPolicy {
    interface LayoutBuilder {
        List<LayoutElement> compute(LayoutPolicy icp);
    }

    int getLockLayoutId();

    LayoutPolicy setLockLayout(int id);

    LayoutPolicy setLayoutBuilder(LayoutBuilder layoutBuilder);

    LayoutPolicy setConfMgmtInfo(ConfMgmtInfo confInfo);

    LayoutPolicy setRosterInfo(CallSdkJniListener.PostRosterInfo rosterInfo);

    LayoutBuilder getLayoutBuilder();

    ConfMgmtInfo getConfMgmtInfo();

    CallSdkJniListener.PostRosterInfo getRosterInfo();

    void resetLayout();

    CustomLayout build();

}
