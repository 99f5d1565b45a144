package com.obvivex.appnest.imsdk.event;

/**
 * EventBus event: The presence of the login user (PC online, mute) changed.
 */
public class NSUserStatusChangeEvent {
    /**
     * No fields: the new presence is not carried by the event.
     */
    public NSUserStatusChangeEvent() {
    }
}
