package com.valvirex.sdk.model;

/**
 * AI face recognition result of a participant (remote) or of the local camera, parsed from the
 * engine's JSON.
 */
public class AIParam {

    private String participantId;
    private String callUri;
    private String faces;

    @Override
    public String toString() {
        // The fields are private and have no getters, so only toString reads them.
        return "AIParam{participantId='" + participantId + "', callUri='" + callUri + "', faces=" + faces + "}";
    }
}
