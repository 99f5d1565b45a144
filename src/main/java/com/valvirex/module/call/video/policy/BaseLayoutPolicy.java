/*
 * Stores the inputs a layout policy needs: roster info, a locked layout id, conference management
 * info and a LayoutBuilder. Each setter returns this, so the inputs can be set in a chain before
 * build. Subclasses read the protected fields directly. resetLayout clears all four inputs, so
 * they must be set again before the next build can use them.
 */
package com.valvirex.module.call.video.policy;

import com.valvirex.sdk.otf.ConfMgmtInfo;
import com.valvirex.sdk.otf.LayoutPolicy;

import vulture.module.call.sdk.CallSdkJniListener;

public abstract class BaseLayoutPolicy implements LayoutPolicy {

    protected CallSdkJniListener.PostRosterInfo rosterInfo;
    /**
     * 0 is both the default and the value resetLayout restores.
     */
    protected int lockLayoutId;
    protected ConfMgmtInfo confMgmtInfo;
    protected LayoutBuilder layoutBuilder;

    @Override
    public LayoutPolicy setRosterInfo(CallSdkJniListener.PostRosterInfo rosterInfo) {
        this.rosterInfo = rosterInfo;
        return this;
    }

    @Override
    public LayoutPolicy setLockLayout(int lockLayoutId) {
        this.lockLayoutId = lockLayoutId;
        return this;
    }

    @Override
    public LayoutPolicy setConfMgmtInfo(ConfMgmtInfo confMgmtInfo) {
        this.confMgmtInfo = confMgmtInfo;
        return this;
    }

    @Override
    public LayoutPolicy setLayoutBuilder(LayoutBuilder builder) {
        this.layoutBuilder = builder;
        return this;
    }

    @Override
    public LayoutBuilder getLayoutBuilder() {
        return layoutBuilder;
    }

    @Override
    public ConfMgmtInfo getConfMgmtInfo() {
        return confMgmtInfo;
    }

    @Override
    public int getLockLayoutId() {
        return lockLayoutId;
    }

    @Override
    public CallSdkJniListener.PostRosterInfo getRosterInfo() {
        return rosterInfo;
    }

    @Override
    public void resetLayout() {
        // After this, the roster and builder are null, so DefaultLayoutPolicy.build skips
        // computing layout infos until both are set again.
        rosterInfo = null;
        lockLayoutId = 0;
        confMgmtInfo = null;
        layoutBuilder = null;
    }

}
