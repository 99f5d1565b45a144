/*
 * Carries one content-sharing report as four strings and two ints, all set in the constructor with
 * no setters or getters, so outside this class the values can be seen only through toString.
 */
package com.valvirex.module.call.data;

/**
 * State of content sharing (screen/picture share) in a call, as the engine reports it.
 */
public class ContentStateInfo {

    private String contentState;
    private String contentResourceId;
    private String contentKey;
    private String restUrl;
    private int callIndex;
    private int clientId;

    public ContentStateInfo(String contentState, String contentResourceId, String contentKey, String restUrl,
                            int callIndex, int clientId) {
        this.contentState = contentState;
        this.contentResourceId = contentResourceId;
        this.contentKey = contentKey;
        this.restUrl = restUrl;
        this.callIndex = callIndex;
        this.clientId = clientId;
    }

    @Override
    public String toString() {
        // String fields are printed inside single quotes, so a null one appears as 'null'.
        return "ContentStateInfo{contentState='" + contentState + "', contentResourceId='" + contentResourceId
                + "', contentKey='" + contentKey + "', restUrl='" + restUrl + "', callIndex=" + callIndex
                + ", clientId=" + clientId + "}";
    }
}
