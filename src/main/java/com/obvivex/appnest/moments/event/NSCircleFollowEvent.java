package com.obvivex.appnest.moments.event;

/**
 * Posted when the user's followed circles changed elsewhere; circle lists reload.
 */
public class NSCircleFollowEvent {
}
