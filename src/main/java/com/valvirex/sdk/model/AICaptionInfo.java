package com.valvirex.sdk.model;

/**
 * An AI caption (subtitle) line broadcast in the meeting, parsed from the engine's JSON.
 */
public class AICaptionInfo {

    private String content;
    private String name;
    private String language;
    private long time;

    @Override
    public String toString() {
        // The fields are private and have no getters, so only toString reads them.
        return "AICaptionInfo{name='" + name + "', content='" + content + "', language='" + language + "', time=" + time + "}";
    }
}
