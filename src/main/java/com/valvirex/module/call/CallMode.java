package com.valvirex.module.call;

/**
 * Media mode of a call; sent to the engine by name. The values follow Enums.CALL_MODE_*.
 */
public enum CallMode {
    /**
     * Renaming a constant changes what the engine is sent, since it goes by name.
     */
    CallMode_AudioVideo(0),
    CallMode_AudioOnly(1),
    CallMode_Observer(2),
    CallMode_Observed(3),
    CallMode_Tel(4),
    CallMode_Emergency(5),
    CallMode_ContentOnly(6),
    CallMode_AVInactive(7);

    private final int value;

    CallMode(int value) {
        this.value = value;
    }

    /** The mode of that value; audio-video for an unknown one. */
    public static CallMode fromValue(int value) {
        for (CallMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        // An unknown value such as 9 yields audio-video.
        return CallMode_AudioVideo;
    }
}
