package com.valvirex.sdk.module.biz.model;

/**
 * Error body of the video cloud (HTTP 400): {"errorCode":int,"userMessage":"..."}.
 */
public class RestMessage {

    public int errorCode;
    public String userMessage;

    /** A failure status without such a body: the status code stands in the errorCode. */
    public static RestMessage notExpectedResponse(int httpStatus) {
        RestMessage msg = new RestMessage();
        // errorCode then holds the HTTP status, for example 502, not a code from the server.
        msg.errorCode = httpStatus;
        msg.userMessage = "not expected response, http status " + httpStatus;
        return msg;
    }

    @Override
    public String toString() {
        return "RestMessage{errorCode=" + errorCode + ", userMessage='" + userMessage + "'}";
    }
}
