/*
 * Carries two call indexes, callIndex and oldCallIndex, together with mode, meeting id and remote
 * URI strings. All of them are final and set once in the constructor.
 */
package com.valvirex.module.call.model;

public class CallReplaceEvent {
    public final int callIndex;
    public final int oldCallIndex;
    public final String callMode;
    public final String meetingId;
    public final String remoteUri;

    public CallReplaceEvent(int callIndex, int oldCallIndex, String callMode, String meetingId, String remoteUri) {
        this.callIndex = callIndex;
        this.oldCallIndex = oldCallIndex;
        this.callMode = callMode;
        this.meetingId = meetingId;
        this.remoteUri = remoteUri;
    }
}
