package com.obvivex.appnest.base.event;

/**
 * Asks every open pop-up window to close.
 */
public class NSPopWindowDismissEvent {
}
