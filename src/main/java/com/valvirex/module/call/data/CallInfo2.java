/*
 * Holds the changing state of one call. The index, remote and direction are fixed when the object
 * is built, while the state, mode, detail and reason are updated through setters as the call goes
 * on. toString prints the fixed values together with the current values of these updated fields.
 */
package com.valvirex.module.call.data;

import java.util.HashSet;
import java.util.Set;

public class CallInfo2 {
    public final int callIndex;
    public final String remote;
    public final int direction;
    private String callState;
    private int callMode;
    private String callDetail;
    private String reason;
    private String extra = "";
    private final Set<Object> observers;
    private boolean flagOne;
    private boolean flagTwo;
    private boolean flagThree = false;
    private int slotIndex;

    public CallInfo2(int callIndex, String remote, int direction, int callMode) {
        this.callIndex = callIndex;
        this.remote = remote;
        this.direction = direction;
        this.callMode = callMode;
        observers = new HashSet<>();
        // slotIndex starts at -1 rather than the int default of 0, so a call can be told apart
        // from one placed in slot 0.
        slotIndex = -1;
    }

    public void setCallState(String callState) {
        this.callState = callState;
    }

    public String getCallState() {
        return callState;
    }

    public int getCallMode() {
        return callMode;
    }

    public void setCallMode(int callMode) {
        this.callMode = callMode;
    }

    public void setCallDetail(String callDetail) {
        this.callDetail = callDetail;
    }

    public String getCallDetail() {
        return callDetail;
    }

    public void setFlagThree(boolean flagThree) {
        this.flagThree = flagThree;
    }

    public void setFlagOne(boolean flag) {
        this.flagOne = flag;
    }

    public void setFlagTwo(boolean flag) {
        this.flagTwo = flag;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        // Only index, state, remote, mode, direction and reason are printed; extra, the three
        // flags, the slot index and the observers set are left out.
        return "callIndex= " + callIndex + " callState= " + callState + " remote= " + remote
                + " callMode= " + callMode + " direction= " + direction + " reason= " + reason;
    }
}
