package com.valvirex.sdk.model;

/**
 * Audio peak level of one source, an entry of {@link AudioMeterInfo}.
 */
public class AudioMeter {

    private String sourceId;
    private int level;

    @Override
    public String toString() {
        // The fields are private and have no getters, so only toString reads them.
        return "AudioMeter{sourceId='" + sourceId + "', level=" + level + "}";
    }
}
