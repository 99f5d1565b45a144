package com.obvivex.appnest.base.event.message;

/**
 * Posted when the policy's admin-session settings change, so the session list can be rebuilt.
 */
public class NSAdminsessionflagChangeEvent {
}
