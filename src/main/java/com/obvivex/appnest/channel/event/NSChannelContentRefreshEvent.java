package com.obvivex.appnest.channel.event;

/**
 * Posted after the local channel content table changed; open content pages reload.
 */
public class NSChannelContentRefreshEvent {
}
