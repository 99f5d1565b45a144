package com.obvivex.appnest.channel.event;

/**
 * Posted when the user unsubscribed a channel; its open pages close.
 */
public class NSCancelChannelEvent {
}
