/*
 * Mutable holder for the conference control state of one call. callIndex and operation are set at
 * construction, while role and the disabled flags start at 0 and false until their setters run.
 * Fields are public as well as exposed through getters and setters, so they can change by either
 * path. toString lists all seven for logging.
 */
package com.valvirex.module.call.data;

public class ConferenceMuteStateInput {

    public int callIndex;
    public String operation;

    public int confRole;
    public boolean  muteIsDisabled;
    public boolean feccIsDisabled; // 遥控器是否disable
    public boolean contentIsDisabled; //辅流是否disable
    /**
     * The field keeps the "is" prefix, so its accessors are isChairmanMode and setChairmanMode
     * rather than the pattern the other flags use.
     */
    public boolean isChairmanMode;

    public ConferenceMuteStateInput(int callIndex, String operation){
        this.callIndex = callIndex;
        this.operation = operation;
    }

    public int getCallIndex() {
        return callIndex;
    }

    public void setCallIndex(int callIndex) {
        this.callIndex = callIndex;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public int getConfRole() {
        return confRole;
    }

    public void setConfRole(int confRole) {
        this.confRole = confRole;
    }

    public boolean isContentIsDisabled() {
        return contentIsDisabled;
    }

    public void setContentIsDisabled(boolean contentIsDisabled) {
        this.contentIsDisabled = contentIsDisabled;
    }

    public boolean isFeccIsDisabled() {
        return feccIsDisabled;
    }

    public void setFeccIsDisabled(boolean feccIsDisabled) {
        this.feccIsDisabled = feccIsDisabled;
    }

    public boolean isChairmanMode() {
        return isChairmanMode;
    }

    public void setChairmanMode(boolean chairmanMode) {
        isChairmanMode = chairmanMode;
    }

    public boolean isMuteIsDisabled() {
        return muteIsDisabled;
    }

    public void setMuteIsDisabled(boolean muteIsDisabled) {
        this.muteIsDisabled = muteIsDisabled;
    }

    @Override
    public String toString() {
        // Order here differs from declaration order: isChairmanMode is printed right after
        // operation.
        return "ConferenceMuteStateInput{" +
                "callIndex=" + callIndex +
                ", operation='" + operation + '\'' +
                ", isChairmanMode=" + isChairmanMode +
                ", confRole=" + confRole +
                ", muteIsDisabled=" + muteIsDisabled +
                ", feccIsDisabled=" + feccIsDisabled +
                ", contentIsDisabled=" + contentIsDisabled +
                '}';
    }
}
