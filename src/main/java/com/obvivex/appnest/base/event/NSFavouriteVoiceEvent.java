package com.obvivex.appnest.base.event;

import android.widget.ImageView;

/**
 * Asks the voice player to start or stop playing a favourite voice message. voiceFileCode is the
 * file id of the recording; iconView is the speaker icon to animate while it plays.
 */
public class NSFavouriteVoiceEvent {

    /**
     * START plays the recording named by voiceFileCode and animates iconView. STOP ends it.
     */
    public enum ACTION {
        START,
        STOP
    }

    private final String voiceFileCode;
    /**
     * A view reference keeps its Activity reachable for as long as the event is held.
     */
    private final ImageView iconView;
    private final ACTION action;

    public NSFavouriteVoiceEvent(String voiceFileCode, ImageView iconView, ACTION action) {
        this.voiceFileCode = voiceFileCode;
        this.iconView = iconView;
        this.action = action;
    }
}
