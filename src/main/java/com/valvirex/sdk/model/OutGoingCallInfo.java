package com.valvirex.sdk.model;

/**
 * The call being placed: the number and password the user gave, and the call URL the cloud
 * resolved the number to.
 */
public class OutGoingCallInfo {

    private final String callNumber;
    private final String password;
    /**
     * Not final because it is set after construction, once the cloud has resolved the number.
     */
    private String callUrl;

    public OutGoingCallInfo(String callNumber, String password) {
        this.callNumber = callNumber;
        this.password = password;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getPassword() {
        return password;
    }

    public String getCallUrl() {
        return callUrl;
    }

    public void setCallUrl(String callUrl) {
        this.callUrl = callUrl;
    }

    @Override
    public String toString() {
        // The password is left out so that this string can go to logs.
        return "OutGoingCallInfo{callNumber='" + callNumber + "', callUrl='" + callUrl + "'}";
    }
}
